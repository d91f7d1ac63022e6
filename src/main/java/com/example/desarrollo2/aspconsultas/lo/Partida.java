/*
 * Partida models one tariff code entry with its description, tax rates and country, and turns them
 * into display text and drawer items. Call inicializar with a Context before the other methods: it
 * stores the context, reads the country from the "datos" preferences, sets tipo from the code
 * length, and creates the rate lists and maps that addTasa fills. adaptador_tasas then reads those
 * lists to build flag items, while getCapitulo, getPartida and getSeccion split the code and
 * section number into display parts.
 */
package com.example.desarrollo2.aspconsultas.lo;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.desarrollo2.aspconsultas.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Partida extends Estatico {
    public String codigo;
    public String descripcion;
    public Float iva, sel, prod, std;
    public String unidadM;
    public String pais;
    public Integer cantidadI;

    /*Control para ver si es sección, inciso o subinciso*/
    public String tipo;
    /**
     * Must be non-null before getSeccion is called, because the switch unboxes it.
     */
    public Integer seccion;

    /*Si tiene incisos en su interior*/
    public int tieneIncisos = 0;
    public String texto_boton = null;

    public int tipo_partida = 0;

    /*Listas para los simboles de los paises*/
    public ArrayList<String> list_tasas;
    /**
     * Keyed by the same label strings stored in list_tasas; adding a repeated label appends a
     * second list entry but overwrites the map value.
     */
    public HashMap<String, Float> mapa_tasas;
    public HashMap<String, String> mapa_banderas;

    private SharedPreferences p_get; /*Shared preferences "datos"*/
    private SharedPreferences.Editor p_set;
    private Context contexto = null; /*Contexto del activity en el que se llama la función*/
    public boolean inicializada;


    public Partida(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;

        inicializada = false;
    }

    public Partida() {
        inicializada = false;
    }

    /**
     * Resets every tax field to null and recreates the rate collections, so any rates added before
     * this call are lost.
     */
    public void inicializar(Context contexto) {
        this.contexto = contexto;
        p_get = contexto.getSharedPreferences("datos", Context.MODE_PRIVATE);
        p_set = p_get.edit();
        pais = p_get.getString("pais", "GT");

        /*Sección, capítulo, etc*/
        if (tipo != "Sección") {
            tipo = "Inciso";
            // Honduran codes may run to 8 digits and still count as Sub-partída, other countries
            // to 7. For example, with pais "GT", length 2 gives Capítulo, length 4 gives Partída,
            // length 6 gives Sub-partída, and length 8 stays Inciso.
            int len_max = pais.equals("HN") ? 8 : 7;

            if (between(codigo.length(), 0, 2))
                tipo = "Capítulo";
            else if (between(codigo.length(), 3, 4))
                tipo = "Partída";
            else if (between(codigo.length(), 5, len_max))
                tipo = "Sub-partída";
        }

        unidadM = null;
        sel = null;
        prod = null;
        iva = null;
        std = null;
        cantidadI = null;
        list_tasas = new ArrayList<String>();
        mapa_tasas = new HashMap<String, Float>();/*Nombre, valor*/
        mapa_banderas = new HashMap<String, String>();/*Nombre, bandera*/

        inicializada = true;
    }

    /**
     * The lists are created only in inicializar, so this must come after it. For example, nombre
     * "gt" with tasa 5 builds the key "gt: 5.0%", which is used in all three collections.
     */
    public void addTasa(String nombre, Float tasa, String bandera) {
        /*Ej. (gt) tasa agregado 5 = 5% --> CLAVE*/
        list_tasas.add(nombre + ": " + tasa + "%");

        /*VALOR*/
        mapa_tasas.put(nombre + ": " + tasa + "%", tasa);
        mapa_banderas.put(nombre + ": " + tasa + "%", bandera);
    }

    public ArrayList<DrawerItem> adaptador_tasas() {
        ArrayList<DrawerItem> list_drawer = new ArrayList<DrawerItem>();

        DrawerItem item;

        int id_bandera;

        for (int j = 0; j < list_tasas.size(); j++) {
            // Every label in list_tasas needs a non-null flag code in mapa_banderas, since it is
            // lowercased here.
            String pic_name = mapa_banderas.get(list_tasas.get(j)).toLowerCase();

            // El recurso de la bandera "do" se llama "doo"
            if (pic_name.equals("do")) {
                pic_name = "doo";
            }

            /**
             * res resources request prefix
             */
            String PACKAGE_RESOURCES = "drawable/";

            pic_name = PACKAGE_RESOURCES + pic_name;
            id_bandera = 0;

            // Without a context, the item gets id 0 and no fallback flag.
            if (contexto != null) {
                // getIdentifier returns 0 when no drawable has that name, which triggers the
                // fallback below.
                id_bandera = contexto.getResources().getIdentifier(pic_name, null, contexto.getPackageName());

                // Si no se pudo obtener la bandera, ocupamos una por defecto
                if (id_bandera == 0) {
                    id_bandera = R.drawable._unknown;
                }
            }

            item = new DrawerItem(list_tasas.get(j), id_bandera);

            list_drawer.add(item);
        }

        return list_drawer;
    }

    /**
     * Other country codes return an empty string. For HN with iva null and sel 15, the text starts
     * with a newline: "\nSelectivo consumo: 15.0%".
     */
    public String getInfoImpuestos(String codpais) {
        String text = "";

        if (codpais.equals("GT")) {
            if (iva != null)
                text = "Valor agregado: " + iva + "%";
        } else if (codpais.equals("HN")) {
            if (iva != null)
                text = "Sobre ventas: " + iva + "%";
            if (sel != null)
                text += "\nSelectivo consumo: " + sel + "%";
            if (prod != null)
                text += "\nProduccion consumo: " + prod + "%";
        }

        return text;
    }

    /*Número romano de la sección*/
    public String getSeccion() {
        String num = "--";

        // Values outside 1 to 21 keep "--".
        switch (seccion) {
            case 1:
                num = "I";
                break;
            case 2:
                num = "II";
                break;
            case 3:
                num = "III";
                break;
            case 4:
                num = "IV";
                break;
            case 5:
                num = "V";
                break;
            case 6:
                num = "VI";
                break;
            case 7:
                num = "VII";
                break;
            case 8:
                num = "VIII";
                break;
            case 9:
                num = "IX";
                break;
            case 10:
                num = "X";
                break;
            case 11:
                num = "XI";
                break;
            case 12:
                num = "XII";
                break;
            case 13:
                num = "XIII";
                break;
            case 14:
                num = "XIV";
                break;
            case 15:
                num = "XV";
                break;
            case 16:
                num = "XVI";
                break;
            case 17:
                num = "XVII";
                break;
            case 18:
                num = "XVIII";
                break;
            case 19:
                num = "XIX";
                break;
            case 20:
                num = "XX";
                break;
            case 21:
                num = "XXI";
                break;
        }

        return num;
    }

    public String getCapitulo() {
        String cap = "--";

        // The first two digits form the chapter, and a single digit is zero-padded. For example,
        // "1" gives "01", "847130" gives "84", and an empty code gives "--".
        switch (codigo.length()) {
            case 0:
                break;
            case 1:
                cap = "0" + codigo;
                break;
            case 2:
                cap = codigo;
                break;
            default:
                cap = codigo.substring(0, 2);
        }

        return cap;
    }

    public String getPartida() {
        String part = "--";

        if (codigo.length() < 4)
            return part;

        // Digits 3 and 4 of the code give the heading, so "847130" gives "71".
        part = codigo.substring(2, 4);

        return part;
    }

    /**
     * Both bounds are inclusive.
     */
    private boolean between(int num, int min, int max) {
        boolean b = false;

        if (min <= num && num <= max)
            b = true;

        return b;
    }
} //Clase
