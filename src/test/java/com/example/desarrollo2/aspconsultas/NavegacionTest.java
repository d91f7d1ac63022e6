/*
 * Robolectric UI tests that drive the Main activity through helpers inherited from BaseApp. Each
 * test starts with the Guatemala radio button and switches drawer sections. It then taps either a
 * whole list row (tocarFila) or the button inside a row (dli_boton), and those two taps do
 * different things. The index test walks down from sections to one inciso and climbs back through
 * the "..." row. Another follows the "Ver Incisos" intent into DetalleInciso. The last stores two
 * personal descriptions and then lists, filters, opens and deletes them under Mis clasificaciones.
 */
package com.example.desarrollo2.aspconsultas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.desarrollo2.aspconsultas.gui.DetalleInciso;
import com.example.desarrollo2.aspconsultas.gui.Main;
import com.example.desarrollo2.aspconsultas.lo.ListaIncisoArancelario;
import com.example.desarrollo2.aspconsultas.lo.Partida;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Jobs 7, 8 and 10: Índice, "Ver Incisos" and Mis clasificaciones. */
public class NavegacionTest extends BaseApp {

    /**
     * Clicks the row's own button rather than the row. esperar gets a condition that is true at
     * once, so it serves only for whatever settling esperar does before its first check.
     */
    private static void boton(ListView lista, String codigo) {
        fila(lista, codigo).findViewById(R.id.dli_boton).performClick();
        esperar(() -> true);
    }

    @Test
    public void indiceBajaHastaUnIncisoYVuelve() throws Exception {
        Main main = iniciar(R.id.radioGT);
        // Drawer position 1 is Índice, per the order PaisesTest checks: 0 Inicio, 1 Índice, 2
        // Recientes, 3 Mis clasificaciones, 4 Información.
        elegirSeccion(main, 1);
        ListView lista = main.findViewById(R.id.indice_lvItem);
        TextView ruta = main.findViewById(R.id.indice_tvDirect);
        // At the top level the rows are sections by roman numeral and the breadcrumb is empty. The
        // row button reads "Capitulos" because it opens the next level down.
        assertEquals(List.of("I", "II", "IV"), codigos(lista));
        assertEquals("Capitulos", ((Button) fila(lista, "I").findViewById(R.id.dli_boton)).getText().toString());
        assertEquals("", ruta.getText().toString());

        // Every level below the top starts with a "..." row. Each button press appends one segment
        // to the breadcrumb, so "I" gives "Sección I" and "01" gives "Sección I / Capítulo 01".
        boton(lista, "I");
        assertEquals(List.of("...", "01", "02"), codigos(lista));
        assertEquals("Sección I", ruta.getText().toString());
        boton(lista, "01");
        assertEquals(List.of("...", "0101", "0102"), codigos(lista));
        assertEquals("Sección I / Capítulo 01", ruta.getText().toString());
        boton(lista, "0101");
        // Partida 0101 lists a five-digit code and the six-digit sub-partidas together. The
        // breadcrumb shows the partida by its last two digits (0101 gives "Partida 01"), and the
        // next step shows 010121 as "Sub-partida 21".
        assertEquals(List.of("...", "01012", "010121", "010129"), codigos(lista));
        assertEquals("Sección I / Capítulo 01 / Partida 01", ruta.getText().toString());
        boton(lista, "010121");
        assertEquals(List.of("...", "01012100"), codigos(lista));
        assertEquals("Sección I / Capítulo 01 / Partida 01 / Sub-partida 21", ruta.getText().toString());

        // At inciso level a plain row tap opens a dialog titled with the code plus " (Inciso)"
        // instead of descending.
        tocarFila(lista, "01012100");
        assertEquals("01012100 (Inciso)", shadowOf(ultimoDialogo()).getTitle());
        ultimoDialogo().dismiss();

        // "..." goes up exactly one level and restores both the list and the breadcrumb of that
        // level.
        tocarFila(lista, "...");
        assertEquals(List.of("...", "01012", "010121", "010129"), codigos(lista));
        assertEquals("Sección I / Capítulo 01 / Partida 01", ruta.getText().toString());
        tocarFila(lista, "...");
        assertEquals(List.of("...", "0101", "0102"), codigos(lista));

        // A partida without sub-partidas opens its incisos, and "..." goes back to the partidas.
        boton(lista, "0102");
        // Because 0102 has no sub-partidas, its button jumps straight to the incisos. Its "..."
        // row is a Partida whose descripcion says it returns to partida selection.
        assertEquals(List.of("...", "01022100", "01022900"), codigos(lista));
        assertEquals("Ir a selección de partida.", ((Partida) lista.getAdapter().getItem(0)).descripcion);
        tocarFila(lista, "...");
        assertEquals(List.of("...", "0101", "0102"), codigos(lista));
        // The first tap goes from partidas to chapters, the second from chapters to sections.
        tocarFila(lista, "...");
        tocarFila(lista, "...");
        assertEquals(List.of("I", "II", "IV"), codigos(lista));
        assertEquals("", ruta.getText().toString());
    }

    @Test
    public void verIncisosAbreLaListaYElDetalle() throws Exception {
        Main main = iniciar(R.id.radioGT);
        ListView inicio = main.findViewById(R.id.inicio_lvPartidas);
        // On Inicio, the default screen, the row button starts another activity instead of
        // changing the list.
        Button verIncisos = fila(inicio, "0101").findViewById(R.id.dli_boton);
        assertEquals("Ver Incisos", verIncisos.getText().toString());
        verIncisos.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetalleInciso.class.getName(), intent.getComponent().getClassName());

        // The shadow only records the intent, so the test builds DetalleInciso from it. This
        // checks that the intent alone carries enough to show the partida.
        DetalleInciso detalle = Robolectric.buildActivity(DetalleInciso.class, intent).setup().get();
        assertEquals("0101", ((TextView) detalle.findViewById(R.id.tvSubpartida)).getText().toString());
        assertEquals("Caballos, asnos, mulos y burdéganos, vivos.", ((TextView) detalle.findViewById(R.id.tvDescripcion)).getText().toString());
        // Despite its tv prefix this is a ListView. Its items are ListaIncisoArancelario, whose
        // codigo field is read directly.
        ListView incisos = detalle.findViewById(R.id.tvIncisos);
        List<String> codigos = new ArrayList<String>();
        for (int i = 0; i < incisos.getAdapter().getCount(); i++)
            codigos.add(((ListaIncisoArancelario) incisos.getAdapter().getItem(i)).codigo);
        assertEquals(List.of("01012100", "01012900", "01013000"), codigos);

        // Position 1 selects 01012900; a fresh row view is made for the click, and the id argument
        // is also 1.
        incisos.performItemClick(incisos.getAdapter().getView(1, null, incisos), 1, 1);
        esperar(() -> true);
        AlertDialog resumen = ultimoDialogo();
        assertEquals("01012900 (Inciso)", shadowOf(resumen).getTitle());
        assertEquals("Valor agregado: 12.0%", texto(resumen, R.id.info2_tvImpuestos));
    }

    /**
     * Order matters: the summary is kept in a variable before the Mis button opens the edit
     * dialog, which then becomes ultimoDialogo. The negative button is the one that saves, as the
     * listing in the test below shows.
     */
    private static void agregarDescripcion(ListView inicio, String codigo, String descripcion) {
        tocarFila(inicio, codigo);
        AlertDialog resumen = ultimoDialogo();
        resumen.findViewById(R.id.info2_ibMis).performClick();
        esperar(() -> true);
        AlertDialog edicion = ultimoDialogo();
        ((EditText) edicion.findViewById(R.id.edit_desc)).setText(descripcion);
        edicion.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        resumen.dismiss();
        esperar(() -> true);
    }

    @Test
    public void misClasificacionesListaBuscaAbreYElimina() throws Exception {
        Main main = iniciar(R.id.radioGT);
        ListView inicio = main.findViewById(R.id.inicio_lvPartidas);
        agregarDescripcion(inicio, "01012900", "Caballo de exhibición");
        agregarDescripcion(inicio, "09011100", "Café de altura");

        elegirSeccion(main, 3);
        ListView mis = main.findViewById(R.id.mis_lvPartidas);
        // Both saved codes appear, in the order they were added, which is also ascending code
        // order.
        assertEquals(List.of("01012900", "09011100"), codigos(mis));
        assertEquals("ELIMINAR", ((Button) fila(mis, "01012900").findViewById(R.id.dli_boton)).getText().toString());

        ((SearchView) main.findViewById(R.id.mis_svBusqueda)).setQuery("altura", false);
        esperar(() -> mis.getAdapter().getCount() == 1);
        assertEquals(List.of("09011100"), codigos(mis));

        tocarFila(mis, "09011100");
        AlertDialog resumen = ultimoDialogo();
        // The summary shows the personal description in tvDescripcion0 above the catalog one.
        assertEquals("Café de altura", texto(resumen, R.id.info2_tvDescripcion0));
        assertEquals("Café oro sin descafeinar", texto(resumen, R.id.info2_tvDescripcion));
        resumen.dismiss();

        boton(mis, "09011100");
        AlertDialog confirmacion = ultimoDialogo();
        assertEquals("09011100 (Inciso)", shadowOf(confirmacion).getTitle());
        // "No" only closes the question; "Si" deletes and rebuilds the list.
        confirmacion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> true);
        // The positive button is the "No" answer: the dialog closes and the list keeps its row.
        assertFalse(confirmacion.isShowing());
        assertEquals(List.of("09011100"), codigos(mis));
        boton(mis, "09011100");
        // The negative button is "Si", so the row goes and only 01012900 remains.
        ultimoDialogo().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar(() -> true);
        assertEquals(List.of("01012900"), codigos(mis));
    }
}
