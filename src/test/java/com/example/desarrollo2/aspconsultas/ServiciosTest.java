/*
 * Tests for the parts that use the network: the daily exchange rate, the Información screen and
 * the catalog sync. They run against servidor from BaseApp, which a test stops with stop(0) to cut
 * the connection. Results are read back from the "datos" SharedPreferences, from the calculator
 * and summary dialogs, and from the latest toast. sincronizar and inicio wait for the asynchronous
 * result before the assertions that follow. Sync state is kept per country, under keys ending in
 * _gt or _hn.
 */
package com.example.desarrollo2.aspconsultas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.example.desarrollo2.aspconsultas.gui.Main;
import com.example.desarrollo2.aspconsultas.lo.DrawerItem;
import com.example.desarrollo2.aspconsultas.lo.Partida;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11, 12 and 13: the exchange rate, Información and the catalog sync, through the stand-ins. */
public class ServiciosTest extends BaseApp {

    private static String textoDe(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads the same preference file the app writes, through the application context, so no
     * activity is needed.
     */
    private static SharedPreferences datos() {
        return contexto().getSharedPreferences("datos", 0);
    }

    /**
     * Clearing the toasts first keeps an earlier sync's message from ending the wait too soon. The
     * wait lasts until the newest toast text equals mensaje.
     */
    private static void sincronizar(Main main, String mensaje) {
        ShadowToast.reset();
        main.findViewById(R.id.info_ibSinc).performClick();
        esperar(() -> mensaje.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Going back to section 0 rebuilds Inicio, whose adapter is set later, hence the wait before
     * returning the list.
     */
    private static ListView inicio(Main main) {
        elegirSeccion(main, 0);
        ListView lista = main.findViewById(R.id.inicio_lvPartidas);
        esperar(() -> lista.getAdapter() != null);
        return lista;
    }

    /**
     * The dialog is dismissed before its rate list is read; the ListView reference stays usable.
     * Each DrawerItem name holds the whole label, such as "DAI: 0.0%", and only an exact match
     * counts.
     */
    private static boolean tieneTasa(ListView lista, String codigo, String tasa) {
        tocarFila(lista, codigo);
        ListView tasas = ultimoDialogo().findViewById(R.id.info2_lvAforo);
        ultimoDialogo().dismiss();
        for (int i = 0; i < tasas.getAdapter().getCount(); i++)
            if (((DrawerItem) tasas.getAdapter().getItem(i)).getName().equals(tasa)) return true;
        return false;
    }

    @Test
    public void tipoDeCambioDelDiaYSuActualizacion() throws Exception {
        Main main = iniciar(R.id.radioGT);
        // Starting with GT fetches the rate and records today's date next to it in TipoCambioF.
        assertEquals("7.6487", datos().getString("TipoCambio", ""));
        assertEquals(hoy(), datos().getString("TipoCambioF", ""));

        // The calculator's button fetches it again.
        datos().edit().putString("TipoCambio", "7.1").commit();
        tocarFila(main.findViewById(R.id.inicio_lvPartidas), "01012100");
        ultimoDialogo().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        esperar(() -> true);
        AlertDialog calculo = ultimoDialogo();
        assertEquals("7.1", texto(calculo, R.id.msj_etCambio));
        calculo.findViewById(R.id.msj_ibActTC).performClick();
        esperar(() -> texto(calculo, R.id.msj_etCambio).equals("7.6487"));
        assertEquals("TIPO DE CAMBIO (" + hoy() + ")", texto(calculo, R.id.msj_tvTituloCambio));

        // Once a day: with today's rate stored, Inicio asks for none.
        servidor.stop(0);
        datos().edit().putString("TipoCambio", "7.2").commit();
        abrirMain(new Intent(contexto(), Main.class));
        assertEquals("7.2", datos().getString("TipoCambio", ""));
    }

    @Test
    public void hondurasUsaElTipoDeCambioFijo() throws Exception {
        // The server is stopped before start, yet a rate and today's date are stored: Honduras
        // gets 22.5700 without any request.
        servidor.stop(0);
        iniciar(R.id.radioHN);
        assertEquals("22.5700", datos().getString("TipoCambio", ""));
        assertEquals(hoy(), datos().getString("TipoCambioF", ""));
    }

    @Test
    public void informacionMuestraRevisionPaisDescargoYEnlaces() throws Exception {
        Main main = iniciar(R.id.radioGT);
        elegirSeccion(main, 4);
        // Opening Información shows the disclaimer at once. The cast needs the appcompat class by
        // full name because this file imports android.app.AlertDialog.
        androidx.appcompat.app.AlertDialog descargo = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(descargo.isShowing());
        assertTrue(((TextView) descargo.findViewById(R.id.tvDisclaimerText)).getText().toString().contains("www.sat.gob.gt"));
        descargo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(descargo.isShowing());

        // These are the revision, date, label and flag values before any sync.
        assertEquals("121", textoDe(main, R.id.info_tvVersion));
        assertEquals("01/10/2024", textoDe(main, R.id.info_tvFecha));
        assertEquals("Versión Guatemala", textoDe(main, R.id.info_tvFlag));
        assertEquals(R.drawable.flag_gt, shadowOf(main.findViewById(R.id.info_ibFlag).getBackground()).getCreatedFromResId());

        // Tapping tvDescargo opens a second disclaimer dialog, distinct from the one dismissed
        // above.
        main.findViewById(R.id.tvDescargo).performClick();
        esperar(() -> true);
        assertTrue(ShadowDialog.getLatestDialog() != descargo && ShadowDialog.getLatestDialog().isShowing());

        // The buttons and the expected links are paired by index; each click must start an
        // ACTION_VIEW intent for its link.
        int[] botones = {R.id.info_ibFb, R.id.info_ibTw, R.id.info_ibYt, R.id.info_ibLogo};
        String[] enlaces = {"https://touch.facebook.com/androiddevs", "https://twitter.com/#!/ejemplosoft",
                "https://www.youtube.com/watch?v=123", "http://www.ejemplosoft.example"};
        for (int i = 0; i < botones.length; i++) {
            main.findViewById(botones[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(enlaces[i], intent.getDataString());
        }
    }

    @Test
    public void sincronizaElCatalogoUnaVez() throws Exception {
        Main main = iniciar(R.id.radioGT);
        elegirSeccion(main, 4);
        // The first sync stores the new revision and date under the _gt keys and refreshes the
        // screen. The second finds nothing left to apply.
        sincronizar(main, "Actualización finalizada.");
        assertEquals("125", datos().getString("db_rev_gt", ""));
        assertEquals("15/12/2026", datos().getString("db_fecha_gt", ""));
        assertEquals("125", textoDe(main, R.id.info_tvVersion));
        assertEquals("15/12/2026", textoDe(main, R.id.info_tvFecha));
        sincronizar(main, "Sin actualizaciones pendientes.");

        // The synced catalog adds 09012200, changes the description of 01013000, and drops
        // 01022900 and 01011000. tieneTasa then checks which preferential rates came with it.
        ListView lista = inicio(main);
        posicion(lista, "09012200");
        assertEquals("- Asnos y burdéganos", ((Partida) lista.getAdapter().getItem(posicion(lista, "01013000"))).descripcion);
        assertFalse(codigos(lista).contains("01022900"));
        assertFalse(codigos(lista).contains("01011000"));
        assertTrue(tieneTasa(lista, "01013000", "DAI: 0.0%"));
        assertTrue(tieneTasa(lista, "09011100", "TLC El Salvador: 0.0%"));
        assertTrue(tieneTasa(lista, "01012100", "TLC Estados Unidos: 0.0%"));
        assertFalse(tieneTasa(lista, "02011000", "TLC República Dominicana: 0.0%"));
    }

    @Test
    public void sincronizaHonduras() throws Exception {
        Main main = iniciar(R.id.radioHN);
        elegirSeccion(main, 4);
        sincronizar(main, "Actualización finalizada.");
        // Honduras keeps its revision under db_rev_hn, separate from Guatemala's.
        assertEquals("124", datos().getString("db_rev_hn", ""));
        ListView lista = inicio(main);
        posicion(lista, "0901120000");
        assertTrue(tieneTasa(lista, "0101290090", "DAI: 0.0%"));
        assertFalse(tieneTasa(lista, "2203000010", "TLC Chile: 0.0%"));
    }

    @Test
    public void errorDelServidorYSinConexion() throws Exception {
        Main main = iniciar(R.id.radioGT);
        elegirSeccion(main, 4);
        // The sync reads the "pais" entry, not prefPais. With SV it ends in the first failure
        // message, and the stored revision stays unchanged.
        datos().edit().putString("pais", "SV").commit();
        sincronizar(main, "No se puede conectar con el servidor.");
        assertEquals("121", datos().getString("db_rev_gt", ""));

        datos().edit().putString("pais", "GT").commit();
        // With the server stopped, the failure has a different message, so the two cases can be
        // told apart.
        servidor.stop(0);
        sincronizar(main, "No hay conexión al servidor.");
        assertEquals("121", datos().getString("db_rev_gt", ""));
    }
}
