/*
 * Follows a first launch from the manifest's launcher intent to Main, checking the activity type
 * at each step and printing the path to standard output.
 */
package com.example.desarrollo2.aspconsultas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.example.desarrollo2.aspconsultas.gui.Inicio;
import com.example.desarrollo2.aspconsultas.gui.Main;
import com.example.desarrollo2.aspconsultas.gui.PaisesActivity;

import org.junit.Test;

/** The app's start: the launcher activity, a country accepted, and Main with Inicio. */
public class ArranqueTest extends BaseApp {

    @Test
    public void arrancaDesdeElLanzadorHastaInicio() throws Exception {
        Activity inicio = lanzar();
        assertTrue(inicio instanceof PaisesActivity);
        System.out.println("Arranque: " + inicio.getClass().getSimpleName());

        // Picks Guatemala and accepts the disclaimer; abrirMain returns only after Inicio's list
        // is filled and the loading dialog is gone.
        Main main = aceptar((PaisesActivity) inicio, elegirPais((PaisesActivity) inicio, R.id.radioGT));
        assertTrue(pantalla(main) instanceof Inicio);
        ListView lista = main.findViewById(R.id.inicio_lvPartidas);
        // 21 is the size of the Guatemala catalog, the same count CatalogoTest expects.
        assertEquals(21, lista.getAdapter().getCount());
        System.out.println("Arranque: " + main.getClass().getSimpleName() + " > "
                + main.getSupportActionBar().getTitle() + " con " + lista.getAdapter().getCount() + " códigos de "
                + main.getSharedPreferences("datos", 0).getString("prefPais", ""));
    }
}
