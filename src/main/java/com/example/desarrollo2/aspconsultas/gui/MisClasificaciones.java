/*
 * Shows the user's own classifications from db.get_partidasMis in a filterable list, where each
 * entry can be viewed or deleted. The proceso Runnable rebuilds the adapter from the database and
 * rebinds the list. It runs when the view is created, after a deletion, and when the detail dialog
 * from Info_partida.mostrarInfo invokes it. Unlike the start screen, the database manager is
 * created synchronously in onCreateView, so db and the adapter exist before the view is returned.
 */
package com.example.desarrollo2.aspconsultas.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.db.ManejadorDB;
import com.example.desarrollo2.aspconsultas.db.SQLHelper;
import com.example.desarrollo2.aspconsultas.lo.Info_partida;
import com.example.desarrollo2.aspconsultas.lo.MyAdapter;
import com.example.desarrollo2.aspconsultas.lo.Partida;
import com.example.desarrollo2.aspconsultas.lo.clickListener;

public class MisClasificaciones extends Fragment {

    private SearchView _svBusqueda;
    private ListView _lvPartidas;
    private MyAdapter adaptador;
    private ManejadorDB db;
    private clickListener listenerClick;

    private View myFragmentView;

    private OnFragmentInteractionListener mListener;

    private SharedPreferences p_get;
    private SharedPreferences.Editor p_set;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MisClasificaciones.
     */
    public static MisClasificaciones newInstance() {
        MisClasificaciones fragment = new MisClasificaciones();
        return fragment;
    }

    public MisClasificaciones() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myFragmentView = inflater.inflate(R.layout.fragment_mis_clasificaciones, container, false);

        // Crear un administrador para la base de datos
        db = new ManejadorDB(new SQLHelper(getContext(), "asp_camovil", null, 1),getContext());

        p_get = getContext().getSharedPreferences("datos", Context.MODE_PRIVATE);
        p_set = p_get.edit();

        _svBusqueda = myFragmentView.findViewById(R.id.mis_svBusqueda);
        _lvPartidas = myFragmentView.findViewById(R.id.mis_lvPartidas);

        //listener para el click en los elementos de la lista
        listenerClick = new clickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Partida p;
                if(actual == null) {
                    p = (Partida) parent.getItemAtPosition(position);
                }
                else
                    p=actual;

                // The placeholder row "Sin resultados" is ignored. On its first tap a Partida gets
                // tipo_partida set to 1 before the get_info_sac and get_info_tlc lookups; later
                // taps skip all of this.
                if(!p.codigo.equals("Sin resultados")) {
                    if (p.inicializada == false) {
                        p.inicializar(getContext());
                        p.tipo_partida=1;
                        db.get_info_sac(p);
                        db.get_info_tlc(p);
                    }

                    // A click whose view is tagged "boton" asks for confirmation. Its "Si" button
                    // calls baja_mis and then proceso, so the deleted entry disappears from the
                    // list, while "No" only closes the dialog. Any other click opens the detail
                    // dialog with proceso as its callback.
                    if (view.getTag().equals("boton")) {
                        final Partida finalP = p;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setIcon(R.mipmap.ic_search);
                        builder.setMessage("¿Realmente quiere eliminar la clasificación personalizada?").setTitle(finalP.codigo + " ("+ finalP.tipo+")").setNegativeButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                db.baja_mis(finalP);
                                proceso.run();
                            }
                        }).setPositiveButton("No", null);
                        builder.show();
                    } else {
                        final Partida finalP = p;
                        Info_partida.mostrarInfo(getContext(), db, finalP, getActivity().getLayoutInflater(), p_get.getString("moneda","GTQ"),proceso);
                    }
                }
            }
        };


        _lvPartidas.setOnItemClickListener(listenerClick);
        _svBusqueda.setQueryHint("Partída/Mi descripción...");
        _svBusqueda.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // adaptador is already set when this runs, because proceso.run() assigns it before
            // onCreateView returns and before any typing can happen.
            @Override
            public boolean onQueryTextChange(String newText) {
                //Se inicia la consulta de filtros
                adaptador.getFilter().filter(newText);
                //Se fuerza a posición 0 la lista
                _lvPartidas.setSelection(0);
                return false;
            }
        });

        // Must run after db, _lvPartidas and listenerClick are assigned, since proceso reads all
        // three.
        proceso.run();

        return  myFragmentView;
    }

    /**
     * An instance field, so it exists from construction, but its body reads db, _lvPartidas and
     * listenerClick only when run. Each run queries get_partidasMis again and binds a new
     * MyAdapter, so the list reflects the database at that moment.
     */
    final Runnable proceso = new Runnable() {
        @Override
        public void run() {
            adaptador = new MyAdapter(getContext(),db.get_partidasMis(),listenerClick);
            _lvPartidas.setAdapter(adaptador);
        }
    };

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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
