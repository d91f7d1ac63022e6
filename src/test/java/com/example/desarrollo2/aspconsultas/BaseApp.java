/*
 * Gives each Robolectric test a fresh app. Before each test, a local HTTP server starts on a free
 * port with the JVM's HTTP proxy properties pointed at it; after it, the server is stopped and
 * ManejadorDB's static connection is closed and cleared. The helpers drive the app the way a user
 * would: from the launcher through the country choice and disclaimer to Main, then drawer
 * sections, rows and dialogs. esperar runs the main looper between checks, since work posted back
 * to it does not run otherwise, and the helpers that click run the looper afterwards.
 */
package com.example.desarrollo2.aspconsultas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.desarrollo2.aspconsultas.db.ManejadorDB;
import com.example.desarrollo2.aspconsultas.gui.Main;
import com.example.desarrollo2.aspconsultas.gui.PaisesActivity;
import com.example.desarrollo2.aspconsultas.lo.Partida;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import servicios.ServidorServicios;

/** Starts the app as a launcher would, with the stand-in services behind Java's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseApp {
    protected HttpServer servidor;

    @Before
    public void iniciarServicios() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back; the data path
        // is relative to the working directory of the test run.
        servidor = ServidorServicios.iniciar(0, Paths.get("stubs/servicios/datos"));
        // These properties are JVM-wide, so plain-HTTP requests sent through HttpURLConnection go
        // to the local server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
    }

    /** ManejadorDB keeps its connection in a static field; each test gets its own database. */
    @After
    public void cerrar() throws Exception {
        servidor.stop(0);
        // Reflection reaches the private field; it is nulled after closing so no closed handle is
        // left in it for the next test.
        Field campo = ManejadorDB.class.getDeclaredField("_db");
        campo.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) campo.get(null);
        if (db != null && db.isOpen()) db.close();
        campo.set(null, null);
    }

    protected static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String hoy() {
        // Formats today as dd/MM/yyyy; abrirMain waits until TipoCambioF holds exactly this
        // string.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    protected static void esperar(BooleanSupplier condicion) {
        // Each round advances the main looper by 20 ms of its clock, checks the condition, then
        // sleeps 20 ms of real time so other threads can progress; after 30 s of wall time the
        // test fails. esperar(() -> true) is therefore a single 20 ms pump.
        long fin = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) fail("la condición no se cumplió a tiempo");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The launcher activity of the manifest, started from the launcher intent. */
    @SuppressWarnings("unchecked")
    protected static Activity lanzar() throws Exception {
        // The intent is null when the manifest declares no launcher activity, and the assertion
        // turns that into a test failure.
        Intent intent = contexto().getPackageManager().getLaunchIntentForPackage(contexto().getPackageName());
        assertNotNull(intent);
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** Taps the country's radio button and Ingresar, and returns the disclaimer dialog. */
    protected static AlertDialog elegirPais(PaisesActivity paises, int radio) {
        paises.findViewById(radio).performClick();
        paises.findViewById(R.id.ingresar).performClick();
        // Runs the tasks the clicks posted, so the disclaimer is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Ticks the disclaimer's box, accepts it and opens the Main that PaisesActivity starts. */
    protected static Main aceptar(PaisesActivity paises, AlertDialog disclaimer) {
        ((CheckBox) disclaimer.findViewById(R.id.checkbox_disclaimer)).setChecked(true);
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric only records the intent PaisesActivity started; Main is built from that
        // intent here.
        return abrirMain(shadowOf(paises).getNextStartedActivity());
    }

    protected static Main abrirMain(Intent intent) {
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        ListView lista = main.findViewById(R.id.inicio_lvPartidas);
        // Waits for Inicio's list to get its adapter and for the most recent dialog, the loading
        // one, to close; this needs some dialog to have been shown.
        esperar(() -> lista.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        // Only for Guatemala, it also waits until the exchange-rate date saved under TipoCambioF
        // is today.
        if (contexto().getSharedPreferences("datos", 0).getString("pais", "").equals("GT"))
            esperar(() -> hoy().equals(contexto().getSharedPreferences("datos", 0).getString("TipoCambioF", "")));
        return main;
    }

    /** First launch through to Main with the given country's radio button. */
    protected static Main iniciar(int radio) throws Exception {
        PaisesActivity paises = (PaisesActivity) lanzar();
        return aceptar(paises, elegirPais(paises, radio));
    }

    /** Picks a row of Main's navigation drawer. */
    protected static void elegirSeccion(Main main, int posicion) {
        // The drawer fragment's view is the ListView that NavigationDrawerFragment.onCreateView
        // returns.
        ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // performItemClick reaches the drawer's OnItemClickListener, which runs selectItem; the
        // pump that follows lets the resulting screen change take effect.
        drawer.performItemClick(drawer.getAdapter().getView(posicion, null, drawer), posicion, posicion);
        esperar(() -> true);
    }

    /**
     * Returns the framework AlertDialog type, unlike the androidx one that elegirPais casts to.
     */
    protected static android.app.AlertDialog ultimoDialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String texto(android.app.Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    protected static Fragment pantalla(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static int posicion(ListView lista, String codigo) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((Partida) lista.getAdapter().getItem(i)).codigo.equals(codigo)) return i;
        }
        // fail throws, so the return is never reached.
        fail("no está en la lista: " + codigo);
        return -1;
    }

    protected static List<String> codigos(ListView lista) {
        List<String> codigos = new ArrayList<String>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            codigos.add(((Partida) lista.getAdapter().getItem(i)).codigo);
        return codigos;
    }

    /** Taps a list row as a user does, on the row's code text. */
    protected static void tocarFila(ListView lista, String codigo) {
        // Clicks the code text rather than using performItemClick, since the row's own views
        // notify the listener.
        fila(lista, codigo).findViewById(R.id.tvField).performClick();
        esperar(() -> true);
    }

    /** A row as MyAdapter draws it; its code text and its button notify the screen's listener. */
    protected static View fila(ListView lista, String codigo) {
        // A null convertView makes the adapter build a fresh row outside the ListView, with its
        // click listeners still wired.
        return lista.getAdapter().getView(posicion(lista, codigo), null, lista);
    }
}
