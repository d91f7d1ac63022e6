/*
 * Robolectric tests for choosing the country and for the Main drawer, using BaseApp helpers. A
 * fresh launch shows a per-country disclaimer whose accept button follows its checkbox. Accepting
 * writes the SharedPreferences file "datos", and later launches read it to skip the choice. Drawer
 * position 5 leads back to PaisesActivity, where choosing Honduras switches the stored country,
 * the currency and the catalog Main shows.
 */
package com.example.desarrollo2.aspconsultas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.desarrollo2.aspconsultas.gui.Indice;
import com.example.desarrollo2.aspconsultas.gui.Informacion;
import com.example.desarrollo2.aspconsultas.gui.Inicio;
import com.example.desarrollo2.aspconsultas.gui.Main;
import com.example.desarrollo2.aspconsultas.gui.MisClasificaciones;
import com.example.desarrollo2.aspconsultas.gui.PaisesActivity;
import com.example.desarrollo2.aspconsultas.gui.Recientes;
import com.example.desarrollo2.aspconsultas.lo.DrawerListAdapter;

import org.junit.Test;

/** Jobs 1, 2 and 14: country choice with its disclaimer, the drawer, and the change of country. */
public class PaisesTest extends BaseApp {

    /**
     * This file works with the appcompat AlertDialog, unlike the other tests' android.app one, so
     * the cast and getButton refer to that class.
     */
    private static String disclaimer(AlertDialog dialogo) {
        return ((TextView) dialogo.findViewById(R.id.tvDisclaimerText)).getText().toString();
    }

    @Test
    public void primeraVezEligePaisYAceptaElDescargo() throws Exception {
        PaisesActivity paises = (PaisesActivity) lanzar();
        SharedPreferences datos = paises.getSharedPreferences("datos", 0);

        // Cancelling leaves no trace: "seleccionado" is never written and no activity is started.
        AlertDialog dialogo = elegirPais(paises, R.id.radioHN);
        assertTrue(disclaimer(dialogo).contains("SARAH"));
        Button aceptar = dialogo.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(aceptar.isEnabled());
        CheckBox casilla = dialogo.findViewById(R.id.checkbox_disclaimer);
        casilla.setChecked(true);
        assertTrue(aceptar.isEnabled());
        casilla.setChecked(false);
        assertFalse(aceptar.isEnabled());
        dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialogo.isShowing());
        assertFalse(datos.contains("seleccionado"));
        assertNull(shadowOf(paises).getNextStartedActivity());

        // Guatemala chosen by tapping its button shows Guatemala's text.
        dialogo = elegirPais(paises, R.id.radioGT);
        assertTrue(disclaimer(dialogo).contains("SAT"));
        // Accepting stores prefPais "GT" and seleccionado 1, finishes PaisesActivity and opens
        // Main on Inicio.
        Main main = aceptar(paises, dialogo);
        assertEquals("GT", datos.getString("prefPais", ""));
        assertEquals(1, datos.getInt("seleccionado", 0));
        assertTrue(paises.isFinishing());
        assertTrue(pantalla(main) instanceof Inicio);

        // A later launch goes straight to Main.
        PaisesActivity otra = (PaisesActivity) lanzar();
        assertTrue(otra.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cadaSeccionDelDrawerMuestraSuPantallaYTitulo() throws Exception {
        Main main = iniciar(R.id.radioGT);
        assertEquals("Inicio", main.getSupportActionBar().getTitle());
        Class<?>[] pantallas = {Inicio.class, Indice.class, Recientes.class, MisClasificaciones.class, Informacion.class};
        String[] titulos = {"Inicio", "Índice", "Recientes", "Mis clasificaciones", "Información"};
        // The loop runs backwards, from Información down to Inicio. Main starts on Inicio, so a
        // forward loop would begin by picking the screen already shown. Each pick must also move
        // DrawerListAdapter.selected to its position.
        for (int i = pantallas.length - 1; i >= 0; i--) {
            elegirSeccion(main, i);
            assertTrue(pantallas[i].isInstance(pantalla(main)));
            assertEquals(titulos[i], main.getSupportActionBar().getTitle());
            // The drawer fragment's root view is the ListView that holds the adapter.
            ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
            assertEquals(i, ((DrawerListAdapter) drawer.getAdapter()).selected);
        }
    }

    @Test
    public void cambioDePaisVuelveALaEleccionYCambiaElCatalogo() throws Exception {
        Main main = iniciar(R.id.radioGT);
        // Position 5, past the five screens, is the change of country: Main finishes and starts
        // PaisesActivity.
        elegirSeccion(main, 5);
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PaisesActivity.class.getName(), intent.getComponent().getClassName());

        // Built from Main's intent, PaisesActivity stays open although seleccionado is set, unlike
        // a cold launch. It names the previous country and pre-checks its radio.
        PaisesActivity paises = org.robolectric.Robolectric.buildActivity(PaisesActivity.class, intent).setup().get();
        assertFalse(paises.isFinishing());
        assertEquals("País seleccionado: Guatemala", ((TextView) paises.findViewById(R.id.paisAnterior)).getText().toString());
        assertTrue(((RadioButton) paises.findViewById(R.id.radioGT)).isChecked());

        // Honduras brings its own currency code and catalog: 19 partidas on Inicio. posicion is
        // called only to find a ten-digit code, whereas the Guatemala codes in the other tests
        // have eight digits.
        main = aceptar(paises, elegirPais(paises, R.id.radioHN));
        SharedPreferences datos = main.getSharedPreferences("datos", 0);
        assertEquals("HN", datos.getString("prefPais", ""));
        assertEquals("HNL", datos.getString("moneda", ""));
        ListView lista = main.findViewById(R.id.inicio_lvPartidas);
        assertEquals(19, lista.getAdapter().getCount());
        posicion(lista, "2203000010");
    }
}
