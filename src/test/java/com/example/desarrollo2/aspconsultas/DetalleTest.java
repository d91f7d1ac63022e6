/*
 * Drives the dialogs that open from a row of Inicio: the summary of an inciso, the hierarchy of
 * its code, the import calculator and the editor of own descriptions, and finally MilesWatcher on
 * a bare EditText. Chains are followed by pressing a dialog button and taking the newest framework
 * AlertDialog, so each step relies on the press opening at most one new dialog. The calculator
 * cases check freight, insurance, CIF and each tax against values traced by hand from the inputs.
 */
package com.example.desarrollo2.aspconsultas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.desarrollo2.aspconsultas.gui.Main;
import com.example.desarrollo2.aspconsultas.lo.DrawerItem;
import com.example.desarrollo2.aspconsultas.lo.MilesWatcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Jobs 5, 6, 10 and 15: the detail dialogs, the calculator, own descriptions and MilesWatcher. */
public class DetalleTest extends BaseApp {

    /**
     * Returns the dialog the tap opened, or the previous latest one if the tap opened none.
     */
    private static AlertDialog abrir(Main main, String codigo) {
        tocarFila(main.findViewById(R.id.inicio_lvPartidas), codigo);
        return ultimoDialogo();
    }

    /**
     * For a button that only closes its dialog, the result is that same closed dialog.
     */
    private static AlertDialog pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        esperar(() -> true);
        return ultimoDialogo();
    }

    private static String html(AlertDialog dialogo, int id) {
        // Reads the HTML last handed to loadData.
        return shadowOf((WebView) dialogo.findViewById(id)).getLastLoadData().data;
    }

    /** The notes go in as plain text, so a "%" or "#" in them is not read as URL encoding. */
    private static String notas(AlertDialog dialogo, int id) {
        return shadowOf((WebView) dialogo.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Rate rows reuse DrawerItem with the _unknown icon, and each name reads as label: rate%.
     */
    private static List<String> tasas(ListView lista) {
        List<String> tasas = new ArrayList<String>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            DrawerItem item = (DrawerItem) lista.getAdapter().getItem(i);
            assertEquals(R.drawable._unknown, item.getIconId());
            tasas.add(item.getName());
        }
        return tasas;
    }

    @Test
    public void resumenDeIncisoYSuJerarquia() throws Exception {
        Main main = iniciar(R.id.radioGT);
        AlertDialog resumen = abrir(main, "01012100");
        assertEquals("Reproductores de raza pura", texto(resumen, R.id.info2_tvDescripcion));
        assertEquals("u", texto(resumen, R.id.info2_tvUnidad));
        assertEquals("Valor agregado: 12.0%", texto(resumen, R.id.info2_tvImpuestos));
        List<String> tasas = tasas(resumen.findViewById(R.id.info2_lvAforo));
        assertEquals("DAI: 0.0%", tasas.get(0));
        // DAI comes first; the order of the treaty rates is not fixed, so they are compared as a
        // set.
        assertEquals(Set.of("TLC El Salvador: 0.0%", "TLC México: 0.0%"), Set.copyOf(tasas.subList(1, tasas.size())));
        String permisos = texto(resumen, R.id.info2_tvPermisos);
        assertTrue(permisos, permisos.contains("(CZI) Certificado zoosanitario de importación: MAGA"));
        assertTrue(permisos, permisos.contains("(PIE) Permiso de importación de equinos"));
        // The count of own descriptions saved for this code.
        assertEquals("0", texto(resumen, R.id.info2_tvDescP));

        // The summary's negative button opens the hierarchy dialog.
        AlertDialog mas = pulsar(resumen, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("I", texto(mas, R.id.mas_tvTSeccion));
        assertEquals("Animales vivos y productos del reino animal", texto(mas, R.id.mas_tvSeccion));
        assertEquals("Animales vivos", texto(mas, R.id.mas_tvCapitulo));
        // 01012100 splits as chapter 01, partida 01, first subpartida 2, second subpartida 1 and
        // inciso 00.
        assertEquals("01", texto(mas, R.id.mas_tvTPartida));
        assertEquals("Caballos, asnos, mulos y burdéganos, vivos.", texto(mas, R.id.mas_tvPartida));
        assertEquals("2", texto(mas, R.id.mas_tvTSubPartida1));
        assertEquals("- Caballos:", texto(mas, R.id.mas_tvSubPartida1));
        assertEquals("1", texto(mas, R.id.mas_tvTSubPartida2));
        assertEquals("00", texto(mas, R.id.mas_tvTInciso));
        assertEquals("Reproductores de raza pura", texto(mas, R.id.mas_tvInciso));
        assertTrue(texto(mas, R.id.mas_tvPermisos).contains("Emisor: (MAGA) Ministerio de Agricultura"));
        // Line breaks in the notes arrive as <br> in the loaded text.
        assertTrue(notas(mas, R.id.mas_wvNotasSec).contains("animales jóvenes.<br>2. Salvo"));
        assertTrue(notas(mas, R.id.mas_wvNotasCap).contains("excepto:<br>a) los peces"));

        // Volver leads back to the summary.
        AlertDialog vuelta = pulsar(mas, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("01012100 (Inciso)", shadowOf(vuelta).getTitle());
        assertEquals("u", texto(vuelta, R.id.info2_tvUnidad));
    }

    @Test
    public void unaPartidaAbreLaJerarquiaDirectamente() throws Exception {
        Main main = iniciar(R.id.radioGT);
        AlertDialog mas = abrir(main, "0101");
        // A four-digit partida skips the summary and opens the hierarchy at once.
        assertEquals("0101 (Partída)", shadowOf(mas).getTitle());
        assertEquals("Caballos, asnos, mulos y burdéganos, vivos.", texto(mas, R.id.mas_tvPartida));
        // A partida has no subpartida, so that section is collapsed to zero height.
        assertEquals(0, mas.findViewById(R.id.mas_llSubPartida).getLayoutParams().height);
        pulsar(mas, AlertDialog.BUTTON_NEGATIVE);
        // Volver closes the dialog, and no summary sits behind it.
        assertFalse(mas.isShowing());
    }

    private static void escribir(AlertDialog dialogo, int id, String valor) {
        ((EditText) dialogo.findViewById(id)).setText(valor);
    }

    @Test
    public void calculoDeGuatemala() throws Exception {
        Main main = iniciar(R.id.radioGT);
        // The summary's neutral button opens the calculator.
        AlertDialog calculo = pulsar(abrir(main, "01022900"), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("CIF GTQ", texto(calculo, R.id.msj_tvTituloCif));
        assertEquals("5.00", texto(calculo, R.id.msj_etCustomPorcFlete));
        assertEquals("1.50", texto(calculo, R.id.msj_customPorcSeguro));
        escribir(calculo, R.id.msj_etCambio, "7.5");
        escribir(calculo, R.id.msj_etFob, "1000");
        assertEquals("1,000", texto(calculo, R.id.msj_etFob));
        // FOB 1,000 at the preset 5.00% freight and 1.50% insurance gives 50.00 and 15.00, so CIF
        // is 1,065.00, and 1,065.00 × 7.5 = 7,987.50 GTQ.
        assertEquals("50.00", texto(calculo, R.id.msj_etFlete));
        assertEquals("15.00", texto(calculo, R.id.msj_etSeguro));
        assertEquals("1,065.00", texto(calculo, R.id.msj_etCifU));
        assertEquals("7,987.50", texto(calculo, R.id.msj_etCifM));
        String tabla = html(calculo, R.id.msj_wvDetalle);
        // DAI is 10% of the local CIF: 7,987.50 × 0.10 = 798.75.
        assertTrue(tabla, tabla.contains("<td>DAI</td>   <td align=\"center\">10.0%</td>   <td align=\"right\">798.75</td>"));
        // Valor agregado is charged on CIF plus DAI: (7,987.50 + 798.75) × 0.12 = 1,054.35, and
        // the total adds the two to get 1,853.10.
        assertTrue(tabla, tabla.contains("<td>Valor agregado</td>   <td align=\"center\">12.0%</td>   <td align=\"right\">1,054.35</td>"));
        assertTrue(tabla, tabla.contains("<td>TOTAL</td>   <td align=\"center\">--</td>   <td align=\"right\">1,853.10</td>"));
        // There is no STD row for Guatemala; the Honduras case has one.
        assertFalse(tabla.contains("STD"));

        // A lone "." in flete keeps the totals; clearing FOB clears flete and seguro and recalculates.
        escribir(calculo, R.id.msj_etFlete, ".");
        assertEquals("7,987.50", texto(calculo, R.id.msj_etCifM));
        escribir(calculo, R.id.msj_etFob, "");
        assertEquals("", texto(calculo, R.id.msj_etFlete));
        assertEquals("", texto(calculo, R.id.msj_etSeguro));
        // With no FOB the CIF falls to 0.00, and the table total follows.
        assertEquals("0.00", texto(calculo, R.id.msj_etCifM));
        assertTrue(html(calculo, R.id.msj_wvDetalle).contains("<td>TOTAL</td>   <td align=\"center\">--</td>   <td align=\"right\">0.00</td>"));

        // Volver returns to the summary.
        assertEquals("01022900 (Inciso)", shadowOf(pulsar(calculo, AlertDialog.BUTTON_NEGATIVE)).getTitle());
    }

    @Test
    public void calculoDeHondurasConLaTasaElegida() throws Exception {
        Main main = iniciar(R.id.radioHN);
        AlertDialog calculo = pulsar(abrir(main, "2203000010"), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("CIF HNL", texto(calculo, R.id.msj_tvTituloCif));
        // The quantity field is shown for this Honduras inciso.
        assertEquals(View.VISIBLE, calculo.findViewById(R.id.msj_etCantidad).getVisibility());
        // Honduras comes with the exchange rate already filled in, unlike Guatemala, where the
        // test types it.
        assertEquals("22.5700", texto(calculo, R.id.msj_etCambio));
        escribir(calculo, R.id.msj_etFob, "1000");
        // Freight and insurance come out at 10% and 2%, so 100.00 and 20.00, giving CIF 1,120.00 ×
        // 22.57 = 25,278.40.
        assertEquals("100.00", texto(calculo, R.id.msj_etFlete));
        assertEquals("20.00", texto(calculo, R.id.msj_etSeguro));
        assertEquals("1,120.00", texto(calculo, R.id.msj_etCifU));
        assertEquals("25,278.40", texto(calculo, R.id.msj_etCifM));
        String tabla = html(calculo, R.id.msj_wvDetalle);
        assertTrue(tabla, tabla.contains("<td>DAI</td>   <td align=\"center\">15.0%</td>   <td align=\"right\">3,791.76</td>"));
        // The taxes stack: selectivo is 20% of CIF plus DAI (29,070.16 × 0.20), and sobre ventas
        // is 18% of that sum plus selectivo (34,884.19 × 0.18).
        assertTrue(tabla, tabla.contains("<td>Selectivo consumo</td>   <td align=\"center\">20.0%</td>   <td align=\"right\">5,814.03</td>"));
        assertTrue(tabla, tabla.contains("<td>Sobre ventas</td>   <td align=\"center\">18.0%</td>   <td align=\"right\">6,279.15</td>"));
        assertTrue(tabla, tabla.contains("<td>STD</td>   <td align=\"center\">--</td>   <td align=\"right\">108.93</td>"));
        // The rows as shown add to 15,993.87, so the total is summed before each row is rounded to
        // cents.
        assertTrue(tabla, tabla.contains("<td>TOTAL</td>   <td align=\"center\">--</td>   <td align=\"right\">15,993.88</td>"));

        Spinner tasas = calculo.findViewById(R.id.msj_spAforo);
        // Choosing TLC Panamá replaces the 15% DAI, giving 25,278.40 × 0.10 = 2,527.84, and the
        // later taxes recompute from it.
        for (int i = 0; i < tasas.getCount(); i++)
            if (((DrawerItem) tasas.getItemAtPosition(i)).getName().equals("TLC Panamá: 10.0%")) tasas.setSelection(i);
        // One pump lets the spinner's selection listener redraw the table.
        esperar(() -> true);
        tabla = html(calculo, R.id.msj_wvDetalle);
        assertTrue(tabla, tabla.contains("<td>DAI</td>   <td align=\"center\">10.0%</td>   <td align=\"right\">2,527.84</td>"));
        assertTrue(tabla, tabla.contains("<td>TOTAL</td>   <td align=\"center\">--</td>   <td align=\"right\">14,204.17</td>"));
    }

    @Test
    public void descripcionPropiaVaciaRepetidaYNueva() throws Exception {
        Main main = iniciar(R.id.radioGT);
        AlertDialog resumen = abrir(main, "01012900");
        resumen.findViewById(R.id.info2_ibMis).performClick();
        esperar(() -> true);
        AlertDialog edicion = ultimoDialogo();
        escribir(edicion, R.id.edit_desc, "Caballo de exhibición");
        // The negative button saves the typed description.
        edicion.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar(() -> true);
        assertFalse(edicion.isShowing());
        assertEquals("Descripción agregada con éxito.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", texto(resumen, R.id.info2_tvDescP));

        resumen.findViewById(R.id.info2_ibMis).performClick();
        esperar(() -> true);
        edicion = ultimoDialogo();
        assertEquals("Caballo de exhibición", ((ListView) edicion.findViewById(R.id.edit_lvAgregadas)).getAdapter().getItem(0));
        // This differs only in letter case, accented letter included, and it is refused with the
        // dialog kept open.
        escribir(edicion, R.id.edit_desc, "caballo de EXHIBICIÓN");
        edicion.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar(() -> true);
        assertTrue(edicion.isShowing());
        assertEquals("Ya existe descripción.", ShadowToast.getTextOfLatestToast());

        // Spaces only: the dialog closes and nothing is added.
        escribir(edicion, R.id.edit_desc, "   ");
        edicion.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar(() -> true);
        assertFalse(edicion.isShowing());
        assertEquals("1", texto(resumen, R.id.info2_tvDescP));
    }

    @Test
    public void milesWatcherAgrupaLosDigitosConComas() throws Exception {
        // The Main from iniciar only serves as the Context for the field.
        EditText campo = new EditText(iniciar(R.id.radioGT));
        campo.addTextChangedListener(new MilesWatcher(campo));
        campo.setText("1234567");
        assertEquals("1,234,567", campo.getText().toString());
        campo.append("8");
        assertEquals("12,345,678", campo.getText().toString());
        // The cursor stays at the end of the regrouped text, all 10 characters.
        assertEquals(10, campo.getSelectionEnd());
        campo.setText("1234.5");
        // Text with a decimal point is left ungrouped.
        assertEquals("1234.5", campo.getText().toString());
    }
}
