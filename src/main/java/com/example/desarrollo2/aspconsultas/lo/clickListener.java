package com.example.desarrollo2.aspconsultas.lo;

import android.widget.AdapterView;

/**
 * actual stays null until a selected Partida is assigned.
 */
public abstract class clickListener implements AdapterView.OnItemClickListener{
    /*Árbol CLICK*/
    public Partida actual = null; /*La partida que seleccionamos para obtener la información*/
}
