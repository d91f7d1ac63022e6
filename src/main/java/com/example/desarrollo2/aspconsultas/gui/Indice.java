/*
 * Lets the user browse the tariff tree (section, chapter, heading, subheading, item) in a single
 * ListView. Each level keeps its last MyAdapter in a field, so a forward step (level number other
 * than -1) queries ManejadorDB and builds a new adapter, while a back step (-1) puts the stored
 * adapter back in the list. The strings seccion, capitulo, partida and sub_partida hold the path
 * taken; each setear_ method clears its own level, and set_directorio turns the rest into the
 * breadcrumb text. One shared clickListener tells a row's button from a tap on the row itself
 * through the view's tag.
 */
package com.example.desarrollo2.aspconsultas.gui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.db.ManejadorDB;
import com.example.desarrollo2.aspconsultas.db.SQLHelper;
import com.example.desarrollo2.aspconsultas.lo.Info_partida;
import com.example.desarrollo2.aspconsultas.lo.MyAdapter;
import com.example.desarrollo2.aspconsultas.lo.Partida;
import com.example.desarrollo2.aspconsultas.lo.clickListener;

public class Indice extends Fragment {
    public static Indice newInstance() {
        return new Indice();
    }
    private static final String ARG_PARAM1 = "db";
    private OnFragmentInteractionListener mListener;
    private ListView _lvItem;
    private TextView _tvDirect;
    private View myFragmentView;
    private SharedPreferences.Editor p_set;
    private SharedPreferences p_get;
    /**
     * Adapters cached per level; a back step reuses the one built by the last forward step at that
     * level.
     */
    private MyAdapter secciones;
    private MyAdapter capitulos;
    private MyAdapter partidas;
    private MyAdapter sub_partidas;
    private MyAdapter incisos;
    private ManejadorDB db;
    /**
     * Codes along the current path; null means that level has not been entered, and set_directorio
     * leaves it out.
     */
    private String seccion;
    private String capitulo;
    private String partida;
    private String sub_partida;
    private clickListener listenerClick;



    public Indice() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_indice, container, false);
        // The path is reset every time the view is created, so a recreated view starts again at
        // the section list with an empty breadcrumb.
        seccion = null;
        capitulo = null;
        partida = null;
        sub_partida = null;
        db = new ManejadorDB(new SQLHelper(getContext(),
                "asp_camovil", null, 1), getContext());
        /*
        el mismo listview se reutiliza para los cinco niveles
        (sección, capítulo, partida, sub-partida e inciso).
         */
        listenerClick = new clickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                se usa el objeto actual si ya existe y se evita que el
                texto de no resultados se procese como un item de la lista
                 */
                Partida item = this.actual;
                // The listener's actual item takes priority; the clicked position is read only
                // when actual is null.
                if (item == null){
                    item = (Partida) parent.getItemAtPosition(position);
                }
                if (!item.codigo.equals("Sin resultados")) {
                    // Sac and tlc data are loaded only while item.inicializada is false, so an
                    // item that is already initialized is not queried again.
                    if (!item.inicializada){
                        item.inicializar(getContext());
                        db.get_info_sac(item);
                        db.get_info_tlc(item);
                    }
                    /*
                        este tag es para identificar que se quiere hacer
                        la accion del boton y mostrar la lista correspondiente
                        en ves de navegar directamente en busca de informacion.
                     */
                    if (view.getTag().equals("boton")) {
                                    /*
                                             se inicializa las variables de la indexacion
                                             cada que se entra a una partida y a sus items
                                    */
                                    if (item.tipo == "Sección") {
                                        setear_capitulos(item.seccion);
                                        seccion = item.getSeccion();
                                    } else if (item.tipo == "Capítulo") {
                                        // A chapter with seccion -1 is the entry that leads back,
                                        // so its button returns to the cached section list instead
                                        // of going deeper.
                                        if(item.seccion != -1) {
                                            setear_partidas(item.seccion, item.codigo);
                                            capitulo = item.getCapitulo();
                                        } else {
                                            setear_secciones(-1);
                                        }
                                    } else if (item.tipo == "Partída") {
                                        if(item.seccion != -1) {
                                            /*
                                            dentro del item.codigo aparece el código del capítulo
                                            al inicio, entonces para la indexacion se toma a partir
                                            del tercer carácter.
                                         */
                                            setear_subPartidas(item.seccion, item.codigo);
                                            // For example, code "0101" is stored as partida "01".
                                            partida = item.codigo.substring(2, item.codigo.length());
                                        }else {
                                            setear_capitulos(-1);
                                        }
                                    } else if (item.tipo == "Sub-partída") {
                                        if(item.seccion != -1) {
                                            setear_incisos(item.seccion, item.codigo, false);
                                            // For example, code "010121" is stored as sub_partida
                                            // "21"; false marks a normal forward step, unlike the
                                            // true passed when a heading has only one subheading.
                                            sub_partida = item.codigo.substring(4, item.codigo.length());
                                        }else {
                                            setear_partidas(-1,"");
                                        }
                                    }
                                    else if (item.tipo == "Inciso") {
                                        // An item's button always steps back to the cached
                                        // subheadings, which may in turn skip to the headings when
                                        // that list had one entry.
                                        setear_subPartidas(-1,"");
                                    }

                            // The breadcrumb is rebuilt after the level change, because each
                            // setear_ call has cleared its own path string.
                            set_directorio();
                } else {
                    // A tap on the row of a real item opens its info, while a row with seccion -1
                    // steps up one level like the back button.
                    if(item.seccion != -1) {
                        mostrarInfo(item);
                    }else{
                        /*
                            con seccion -1 se retrocede al nivel anterior
                            mostrando de nuevo la lista ya cargada de ese nivel
                        */
                        if(item.tipo == "Capítulo") {
                            setear_secciones(-1);
                        } else if(item.tipo == "Partída") {
                            setear_capitulos(-1);
                        }
                        else if(item.tipo == "Sub-partída") {
                            setear_partidas(-1, "");
                        }
                        else if(item.tipo == "Inciso") {
                            setear_subPartidas(-1, "");
                        }
                        set_directorio();
                    }
                }
                }
            }
        };
        _lvItem = myFragmentView.findViewById(R.id.indice_lvItem);
        _tvDirect = myFragmentView.findViewById(R.id.indice_tvDirect);
        // Runs while every path string is null, so the breadcrumb starts empty.
        set_directorio();
        // p_get is set here and used later by mostrarInfo to read the currency.
        p_get = getContext().getSharedPreferences("datos",Context.MODE_PRIVATE);
        p_set = p_get.edit();
        _lvItem.setOnItemClickListener(listenerClick);
        // Any value other than -1 loads the sections from the database; 0 is used for the first
        // load.
        setear_secciones(0);
        return myFragmentView;
    }

    /**
     * The currency comes from the "moneda" preference and defaults to "GTQ".
     */
    private void mostrarInfo(Partida item){
        Info_partida.mostrarInfo(getContext(),db,item,getActivity().getLayoutInflater(),
                p_get.getString("moneda","GTQ"),null);
    }

    /**
     * Joins the path in order; for example, seccion "I", capitulo "01" and partida "01" give
     * "Sección I / Capítulo 01 / Partida 01".
     */
    private void set_directorio(){
        String directorio ="";
        if (seccion != null){
            directorio+="Sección "+seccion;
        }
        if (capitulo != null){
            directorio+=" / Capítulo "+capitulo;
        }
        if (partida != null){
            directorio+=" / Partida "+partida;
        }
        /*
            si se ha pasado por una subpartida se concatena al final
            del directorio para indicar la estructura al usuario.
        */
        if (sub_partida != null){
            directorio+=" / Sub-partida "+sub_partida;
        }
        _tvDirect.setText(directorio);
    }

    /**
     * fin is passed straight to get_incisos; it is true only when setear_subPartidas found a
     * single subheading and skipped its list.
     */
    private void setear_incisos (int parte,String codigo,boolean fin){
        if(parte != -1){
            incisos = new MyAdapter(getContext(),
                    db.get_incisos(parte,codigo,fin),listenerClick);
        }
        _lvItem.setAdapter(incisos);
    }

    /**
     * When the database returns a single subheading, that list is skipped and its items are shown
     * directly. On the way back, the same count of 1 sends the user on to the headings, so the
     * one-entry list never appears.
     */
    private void setear_subPartidas (int parte,String codigo){
        sub_partida = null;
        if(parte != -1) {
            sub_partidas = new MyAdapter(getContext(),
                    db.get_subPartida(parte,codigo),listenerClick);
            if(sub_partidas.getCount()==1){
                setear_incisos(parte, codigo, true);
                return;
            }
        }
        if (sub_partidas.getCount() == 1){
            setear_partidas(-1,"");
            return;
        }
        _lvItem.setAdapter(sub_partidas);
    }

    /**
     * Clears partida so the breadcrumb ends at the chapter while the headings are shown.
     */
    private void setear_partidas (int parte,String codigo){
        partida = null;
        if(parte != -1) {
            partidas = new MyAdapter(getContext(),
                    db.get_partida(parte, codigo), listenerClick);
        }
        _lvItem.setAdapter(partidas);
    }
    /**
     * The same -1 rule as the other levels: -1 restores the cached chapters and any other number
     * queries the chapters of that section.
     */
    private void setear_capitulos(int seccion_num){
        capitulo = null;
        if(seccion_num != -1) {
            capitulos = new MyAdapter(getContext(),
                    db.get_capitulos(seccion_num), listenerClick);
        }
        _lvItem.setAdapter(capitulos);
    }

    /**
     * get_secciones takes no argument; seccion_num only decides whether to query again (any value
     * but -1) or reuse the cached list.
     */
    private void setear_secciones(int seccion_num){
        seccion = null;
        if(seccion_num != -1) {
            secciones = new MyAdapter(getContext(),
                    db.get_secciones(), listenerClick);
        }
        _lvItem.setAdapter(secciones);
    }

    /**
     * The event is forwarded only when a listener is set; onDetach clears it again.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
