/*
 * Fragment listing recently viewed Partida entries. onCreateView opens the "asp_camovil" database,
 * builds a WHERE clause from the codes stored as rec_1 to rec_5 in the "datos" preferences and
 * fills a MyAdapter with the matching rows. Tapping a row loads its extra data through
 * get_info_sac and get_info_tlc the first time, then shows it through Info_partida in the currency
 * saved under "moneda".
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

import androidx.fragment.app.Fragment;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.db.ManejadorDB;
import com.example.desarrollo2.aspconsultas.db.SQLHelper;
import com.example.desarrollo2.aspconsultas.lo.Estatico;
import com.example.desarrollo2.aspconsultas.lo.Info_partida;
import com.example.desarrollo2.aspconsultas.lo.MyAdapter;
import com.example.desarrollo2.aspconsultas.lo.Partida;
import com.example.desarrollo2.aspconsultas.lo.clickListener;

public class Recientes extends Fragment {
    private static final String ARG_PARAM1 = "db";

    private OnFragmentInteractionListener mListener;
    private ManejadorDB db;
    private ListView _lvPartidas;
    private clickListener listenerClick;
    private MyAdapter adaptador;
    private View myFragmentView;
    private SharedPreferences p_get;
    private SharedPreferences.Editor p_set;

    public static Recientes newInstance() {

        Recientes fragment = new Recientes();
        return fragment;
    }

    public Recientes() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myFragmentView = inflater.inflate(R.layout.fragment_recientes, container, false);
        db = new ManejadorDB(new SQLHelper(getContext(), "asp_camovil", null, 1),getContext());
        // MyAdapter sets actual to the tapped row's Partida and passes a null parent, so actual is
        // the usual source; the parent lookup is used only when actual is null.
        listenerClick = new clickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Partida p = actual;
                if (actual == null) {
                    p = (Partida) parent.getItemAtPosition(position);
                }

                // Skips the "Sin resultados" placeholder row that MyAdapter's filter adds when
                // nothing matches.
                if (!p.codigo.equals("Sin resultados")) {
                    // Extra data is loaded only for a Partida not yet marked inicializada, so
                    // repeat taps on the same object reuse what was loaded.
                    if (!p.inicializada) {
                        p.inicializar(getContext());
                        db.get_info_sac(p);
                        db.get_info_tlc(p);
                    }
                    mostrarInfo(p);
                }
            }
        };

        p_get = getContext().getSharedPreferences("datos", Context.MODE_PRIVATE);
        p_set = p_get.edit();

        _lvPartidas = myFragmentView.findViewById(R.id.rec_lvPartidas);
        _lvPartidas.setOnItemClickListener(listenerClick);

        // Comillas simples duplicadas para no romper la consulta SQL
        String where = "where  codigo = '"+p_get.getString("rec_1", "0").replace("'", "''")+"'";
        where += " or codigo = '"+p_get.getString("rec_2", "0").replace("'", "''")+"'";
        where += " or codigo = '"+p_get.getString("rec_3", "0").replace("'", "''")+"'";
        where += " or codigo = '"+p_get.getString("rec_4", "0").replace("'", "''")+"'";
        where += " or codigo = '"+p_get.getString("rec_5", "0").replace("'", "''")+"'";

        // Missing keys default to "0", so with no history the query asks only for code '0'; the
        // five conditions are joined with or, e.g. "where  codigo = 'a' or codigo = 'b' ...", and
        // a repeated code just repeats a condition.
        adaptador = new MyAdapter(getContext(), db.get_partidas(getContext().getResources().getString(R.string.app_name), where), listenerClick);
        _lvPartidas.setAdapter(adaptador);

        return myFragmentView;
    }

    private void mostrarInfo(Partida p) {
        // The currency falls back to Estatico.QUETZAL when "moneda" has never been saved.
        Info_partida.mostrarInfo(getContext(), db, p, getActivity().getLayoutInflater(), p_get.getString("moneda", Estatico.QUETZAL), null);
    }

    /**
     * Forwards the uri only while mListener is set; onDetach clears it.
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

    /**
     * Inclusive on both ends: between(5, 1, 5) is true, between(6, 1, 5) is false.
     */
    private boolean between(int i, int minValueInclusive, int maxValueInclusive) {
        if (minValueInclusive <= i && i <= maxValueInclusive)
            return true;

        return false;
    }
}
