/*
 * Checks the catalog built on first launch for Guatemala and Honduras, Inicio's search box and the
 * rolling list of recently opened codes. Every test starts from an empty app through
 * BaseApp.iniciar. comprobarCarga asserts that a progress dialog was shown and has closed. It then
 * checks that Inicio lists the expected number of codes, with the expected first and last entry.
 */
package com.example.desarrollo2.aspconsultas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.SearchView;

import com.example.desarrollo2.aspconsultas.gui.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 3, 4 and 9: the bundled catalog, Inicio's search and the recent codes. */
public class CatalogoTest extends BaseApp {

    private static void comprobarCarga(Main main, int total, String primero, String ultimo) {
        boolean progreso = false;
        // The |= keeps the flag once any closed ProgressDialog is seen; one that is still showing
        // does not count.
        for (Dialog d : ShadowDialog.getShownDialogs())
            progreso |= d instanceof ProgressDialog && !d.isShowing();
        assertTrue(progreso);
        List<String> codigos = codigos(main.findViewById(R.id.inicio_lvPartidas));
        assertEquals(total, codigos.size());
        assertEquals(primero, codigos.get(0));
        assertEquals(ultimo, codigos.get(total - 1));
    }

    @Test
    public void primerInicioConstruyeElCatalogoDeGuatemala() throws Exception {
        // Guatemala has 21 codes, from 0101 to the eight-digit inciso 22030000.
        comprobarCarga(iniciar(R.id.radioGT), 21, "0101", "22030000");
    }

    @Test
    public void unaFilaRepetidaDelScriptNoDeshaceElCatalogo() throws Exception {
        // A permiso row already in place makes the bundled script's first permiso insert fail.
        SQLiteDatabase previa = contexto().openOrCreateDatabase("asp_camovil", 0, null);
        // The schema, and with it the composite key on partida and desc_permiso, must match the
        // bundled script's for the clash to happen.
        previa.execSQL("CREATE TABLE permiso(partida TEXT, id_permiso TEXT, desc_permiso TEXT, id_emisor TEXT, desc_emisor TEXT, PRIMARY KEY (partida, desc_permiso))");
        previa.execSQL("INSERT INTO permiso VALUES (?, ?, ?, NULL, NULL)", new Object[]{"0101", "CZI", "Certificado zoosanitario de importación"});
        // Closed so that the app opens the file itself on launch.
        previa.close();
        comprobarCarga(iniciar(R.id.radioGT), 21, "0101", "22030000");
    }

    @Test
    public void primerInicioConstruyeElCatalogoDeHonduras() throws Exception {
        // Honduras has 19 codes and ten-digit incisos, ending at 2203000090.
        comprobarCarga(iniciar(R.id.radioHN), 19, "0101", "2203000090");
    }

    @Test
    public void buscaPorCodigoYPorDescripcion() throws Exception {
        Main main = iniciar(R.id.radioGT);
        ListView lista = main.findViewById(R.id.inicio_lvPartidas);
        SearchView busqueda = main.findViewById(R.id.inicio_svBusqueda);

        // With submit set to false the query is not submitted, so the list must react to the text
        // alone; the six matches all begin with 0901 and come parent before child.
        busqueda.setQuery("0901", false);
        esperar(() -> lista.getAdapter().getCount() == 6);
        assertEquals(List.of("0901", "09011", "090111", "09011100", "09012", "09012100"), codigos(lista));

        busqueda.setQuery("CERVEZA", false);
        // CERVEZA matches no code, so both rows come from the description search.
        esperar(() -> lista.getAdapter().getCount() == 2);
        assertEquals(List.of("2203", "22030000"), codigos(lista));
        // The inciso's row reuses the view that showed 09011 with "Ver Incisos"; it has no button.
        assertFalse(lista.getChildAt(1).findViewById(R.id.dli_boton).isShown());
        tocarFila(lista, "22030000");
        android.app.AlertDialog detalle = ultimoDialogo();
        assertEquals("22030000 (Inciso)", org.robolectric.Shadows.shadowOf(detalle).getTitle());

        busqueda.setQuery("zzz", false);
        esperar(() -> lista.getAdapter().getCount() == 1);
        // When nothing matches, the list holds one placeholder row whose codigo is the message
        // itself.
        assertEquals(List.of("Sin resultados"), codigos(lista));
        tocarFila(lista, "Sin resultados");
        // Tapping the placeholder opens nothing, so the latest alert is still the 22030000 detail.
        assertSame(detalle, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void abrirCodigosLosGuardaEntreLosRecientes() throws Exception {
        Main main = iniciar(R.id.radioGT);
        ListView lista = main.findViewById(R.id.inicio_lvPartidas);
        // 02011000 is opened twice. rec_1 to rec_3 go 01012100; then 02011000, 01012100; then
        // 09011100, 02011000, 01012100. The second 02011000 moves back to the front rather than
        // being added again.
        for (String codigo : new String[]{"01012100", "02011000", "09011100", "02011000"}) {
            tocarFila(lista, codigo);
            assertTrue(ultimoDialogo().isShowing());
            assertEquals(codigo + " (Inciso)", org.robolectric.Shadows.shadowOf(ultimoDialogo()).getTitle());
            ultimoDialogo().dismiss();
        }
        SharedPreferences datos = main.getSharedPreferences("datos", 0);
        assertEquals("02011000", datos.getString("rec_1", ""));
        assertEquals("09011100", datos.getString("rec_2", ""));
        assertEquals("01012100", datos.getString("rec_3", ""));
        // A fourth slot is either absent or holds "0"; both read as "0" here.
        assertEquals("0", datos.getString("rec_4", "0"));

        // Position 2 is the third drawer row, title_section2.
        elegirSeccion(main, 2);
        ListView recientes = main.findViewById(R.id.rec_lvPartidas);
        // Recientes lists the codes in ascending order, not in rec_ order.
        assertEquals(List.of("01012100", "02011000", "09011100"), codigos(recientes));
        tocarFila(recientes, "09011100");
        assertEquals("09011100 (Inciso)", org.robolectric.Shadows.shadowOf(ultimoDialogo()).getTitle());
        // Opening a code from Recientes does not move it to rec_1.
        assertFalse(datos.getString("rec_1", "").equals("09011100"));
    }
}
