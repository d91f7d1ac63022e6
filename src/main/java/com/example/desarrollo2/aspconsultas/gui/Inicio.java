/*
 * Builds the start screen: it seeds per-country defaults in the "datos" preferences, refreshes the
 * stored exchange rate when its date differs from today, and fills a searchable list of Partida
 * rows that a background task loads from the local database. The setup code, the web-service
 * callback and mostrarInfo all read and write those preferences through p_get and p_set. Tapping a
 * row loads that row's extra data through db once, opens the detail dialog and moves the row's
 * code to the front of five recent slots. Two toggle buttons are kept mutually exclusive, and
 * unchecking the checked one re-checks it.
 */
package com.example.desarrollo2.aspconsultas.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.db.ManejadorDB;
import com.example.desarrollo2.aspconsultas.db.SQLHelper;
import com.example.desarrollo2.aspconsultas.lo.Info_partida;
import com.example.desarrollo2.aspconsultas.lo.MyAdapter;
import com.example.desarrollo2.aspconsultas.lo.Partida;
import com.example.desarrollo2.aspconsultas.lo.clickListener;
import com.example.desarrollo2.aspconsultas.ws_tcGT.IWsdl2CodeEvents;
import com.example.desarrollo2.aspconsultas.ws_tcGT.InfoVariable;
import com.example.desarrollo2.aspconsultas.ws_tcGT.TipoCambio;
import com.example.desarrollo2.aspconsultas.ws_tcGT.VarDolar;
import com.example.desarrollo2.aspconsultas.ws_tcGT.VectorVarDolar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Inicio extends Fragment {

    private OnFragmentInteractionListener mListener;

    /**
     * Created inside TareaCarga's background step, so it stays null until that step runs;
     * listenerClick only uses it on row clicks after loading.
     */
    private ManejadorDB db;
    /**
     * Assigned by the load task; the search listener filters through it.
     */
    private MyAdapter adaptador;
    private SearchView _svBusqueda;
    private ListView _lvPartidas;
    private clickListener listenerClick;

    private static final String ARG_PARAM1 = "db";

    private ToggleButton tbPartida,tbDesc;

    private SharedPreferences p_get;
    private SharedPreferences.Editor p_set;

    private View myFragmentView;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Inicio.
     */
    public static Inicio newInstance() {
        Inicio fragment = new Inicio();
        return fragment;
    }

    public Inicio() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myFragmentView = inflater.inflate(R.layout.fragment_inicio, container, false);

        // Main also writes to this "datos" file, so keys written here are visible on other
        // screens.
        p_get = getContext().getSharedPreferences("datos", Context.MODE_PRIVATE);
        p_set = p_get.edit();

        // Any prefPais other than "GT" takes the Honduras branch, including a missing key read as
        // "". The revision and date keys are written only when absent, so stored values survive.
        // pais and moneda are overwritten every time the view is created.
        if(p_get.getString("prefPais","").equals("GT")) {
            if (!p_get.contains("db_rev_gt"))
                p_set.putString("db_rev_gt", "121");
            if (!p_get.contains("db_fecha_gt"))
                p_set.putString("db_fecha_gt", "01/10/2024");

            p_set.putString("pais","GT");
            p_set.putString("moneda","GTQ");
        }
        else{
            if (!p_get.contains("db_rev_hn"))
                p_set.putString("db_rev_hn", "121");
            if (!p_get.contains("db_fecha_hn"))
                p_set.putString("db_fecha_hn", "01/10/2024");

            p_set.putString("pais","HN");
            p_set.putString("moneda","HNL");
        }

        // This commit must come before "pais" is read below, because values put into an editor are
        // not visible through p_get until they are committed.
        p_set.commit();

        // The stored TipoCambioF is compared with today's date in this dd/MM/yyyy form. Any
        // mismatch triggers a refresh, including the default value used when the key is missing.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        //Verificamos si las fecha es diferente guardada para actualizarla
        if(!p_get.getString("TipoCambioF", "01/10/2024").equals(format.format(new Date()))) {
            //Agarramos el cambio
            if(p_get.getString("pais","GT").equals("GT")){
                try {
                    // For GT the rate comes from the TipoCambio web service. The request is
                    // asynchronous, so the view is built without waiting and the preferences
                    // change later, in this callback.
                    TipoCambio ws_tc = new TipoCambio(new IWsdl2CodeEvents() {
                        @Override
                        public void Wsdl2CodeStartedRequest() {

                        }

                        @Override
                        public void Wsdl2CodeFinished(String methodName, Object Data) {
                            try {
                                // Only the TipoCambioDia result is handled. The first VarDolar in
                                // cambioDolar supplies referencia as TipoCambio and fecha as
                                // TipoCambioF. If totalItems is zero or the vector is empty,
                                // nothing is stored and the next view creation tries again.
                                if (methodName.equals("TipoCambioDia")) {
                                    InfoVariable info = (InfoVariable) Data;
                                    if (info.totalItems > 0) {
                                        VectorVarDolar var = info.cambioDolar;
                                        if (var.getPropertyCount() > 0) {
                                            VarDolar cambio = (VarDolar) var.getProperty(0);
                                            p_set.putString("TipoCambio", "" + cambio.referencia);
                                            p_set.putString("TipoCambioF", cambio.fecha);
                                            p_set.commit();

                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                // Any exception while unpacking the result, such as a failed cast,
                                // becomes a short toast instead of propagating.
                                Toast.makeText(getContext(), "No hay conexión al servidor.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Wsdl2CodeFinishedWithException(Exception ex) {

                        }

                        @Override
                        public void Wsdl2CodeEndedRequest() {

                        }
                    });

                    // Starts the request. Exceptions thrown while setting it up are caught below
                    // and only logged, so the previously stored rate stays in place.
                    ws_tc.TipoCambioDiaAsync();


                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.v("Log", String.valueOf(ex.getMessage()));
                }
            }
            else {
                //Tipo de cambio Fijado para Honduras
                p_set.putString("TipoCambio","22.5700");
                // Honduras uses a fixed rate. Stamping today's date makes the check above skip
                // rewriting it until the date changes.
                p_set.putString("TipoCambioF",""+format.format(new Date()));
                p_set.commit();
            }

        }

        //Asignamos la tarea a los elementos de la lista
        listenerClick = new clickListener() {
            // When the listener's actual field is set, that Partida takes precedence over the
            // tapped row.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Partida p;
                if (actual == null) //Vincula a un item y obtiene la posicion
                    p = (Partida) parent.getItemAtPosition(position);
                else
                    p=actual;

                // The placeholder row with code "Sin resultados" is ignored. The inicializada flag
                // gates inicializar and the get_info_sac and get_info_tlc lookups, so a Partida
                // loads its extra data only on its first tap and later taps reuse it.
                if(!p.codigo.equals("Sin resultados")) {
                    if (p.inicializada == false) {
                        p.inicializar(getContext());
                        db.get_info_sac(p);
                        db.get_info_tlc(p);
                    }
                    mostrarInfo(p);
                }
            }
        };

        //Se instancian los componentes
        _svBusqueda = myFragmentView.findViewById(R.id.inicio_svBusqueda);
        _lvPartidas = myFragmentView.findViewById(R.id.inicio_lvPartidas);
        tbPartida = myFragmentView.findViewById(R.id.inicio_tbPartida);
        tbDesc = myFragmentView.findViewById(R.id.inicio_tbDesc);

        // Checking one toggle unchecks the other, and unchecking the only checked one re-checks
        // it. The nested setChecked call fires the other listener, but at that point its partner
        // is already checked, so nothing further happens.
        tbPartida.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    tbDesc.setChecked(false);
                else
                if(!tbDesc.isChecked()){
                    tbPartida.setChecked(true);
                }
            }
        });

        // Same rule as the tbPartida listener, with the two roles swapped.
        tbDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    tbPartida.setChecked(false);
                else
                if(!tbPartida.isChecked())
                    tbDesc.setChecked(true);

            }
        });

        //Se lanza la opción
        _lvPartidas.setOnItemClickListener(listenerClick);

        //Se asigna un texto ilustrativo
        _svBusqueda.setQueryHint("Partida/Descripción...");
        _svBusqueda.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //Si hay token se inicia la consulta de filtros
                if(newText != null) {
                    try {
                        // adaptador is assigned only when the load task's background step runs.
                        // Text typed before loading finishes throws here, the catch drops it, and
                        // nothing is filtered.
                        adaptador.getFilter().filter(newText);
                        //Se fuerza a posición 0 la lista
                        _lvPartidas.setSelection(0);
                    } catch (Exception ex) {
                    }
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        // The load task starts once listenerClick and _lvPartidas exist: its background step
        // reads the first and its result goes to the second.
        //Cargamos en un thread aparte todo el proceso de carga
        new TareaCarga(getContext(), null).execute();

        return myFragmentView;
    }

    /**
     * Shows the detail dialog for p with the current moneda and no refresh callback, then records
     * p.codigo in the recent slots rec_1 (newest) to rec_5. Every read goes through p_get, which
     * keeps showing committed values while the editor collects the shifts. That way each slot
     * receives its neighbour's old value rather than one already shifted.
     */
    private void mostrarInfo(Partida p) {
        Info_partida.mostrarInfo(getContext(), db, p, getActivity().getLayoutInflater(), p_get.getString("moneda","GTQ"),null);

        //Actualizamos recientes
        String[] recData = {"rec_1","rec_2","rec_3","rec_4","rec_5"};
        // -1 means the code is in no slot; missing slots read as "0".
        int posRepetido=-1;

        //Comprobamos si esta en los recientes
        for(int x=0;x<recData.length;x++){
            if(p_get.getString(recData[x],"0").equals(p.codigo)) {
                posRepetido = x;
                break;
            }
        }

        //Se hace una jugada si no se ha encontrado coincidencia
        if(posRepetido+1==0){

            //corremos a la derecha
            p_set.putString(recData[4], p_get.getString("rec_4", "0"));
            p_set.putString(recData[3], p_get.getString("rec_3", "0"));
            p_set.putString(recData[2], p_get.getString("rec_2", "0"));
            p_set.putString(recData[1], p_get.getString("rec_1", "0"));
            p_set.putString(recData[0], p.codigo);
            p_set.commit();

        }
        //Se hace una jugada diferente dependiendo del caso
        else{

            //Se mueve el elemento repetido al inicio y se corren los anteriores
            switch (posRepetido+1){
                // A code already in slot n moves to rec_1, slots 1 to n-1 shift down by one, and
                // later slots stay put. Example: A,B,C,D,E with D tapped (case 4) gives D,A,B,C,E.
                // A code already in rec_1 matches no case, so nothing is written.
                case 5: // ultimo elemento
                    String temp = p_get.getString(recData[4], "0");
                    p_set.putString(recData[4], p_get.getString("rec_4", "0"));
                    p_set.putString(recData[3], p_get.getString("rec_3", "0"));
                    p_set.putString(recData[2], p_get.getString("rec_2", "0"));
                    p_set.putString(recData[1], p_get.getString("rec_1", "0"));
                    p_set.putString(recData[0], temp);
                    p_set.commit();
                    break;

                case 4: // Pasa por medio
                    temp = p_get.getString(recData[3], "0");
                    p_set.putString(recData[3], p_get.getString("rec_3", "0"));
                    p_set.putString(recData[2], p_get.getString("rec_2", "0"));
                    p_set.putString(recData[1], p_get.getString("rec_1", "0"));
                    p_set.putString(recData[0], temp);
                    p_set.commit();
                    break;

                case 3: // pasa por medio
                    temp = p_get.getString(recData[2], "0");
                    p_set.putString(recData[2], p_get.getString("rec_2", "0"));
                    p_set.putString(recData[1], p_get.getString("rec_1", "0"));
                    p_set.putString(recData[0], temp);
                    p_set.commit();
                    break;

                case 2: // segundo elemento
                    temp = p_get.getString(recData[1], "0");
                    p_set.putString(recData[1], p_get.getString("rec_1", "0"));
                    p_set.putString(recData[0], temp);
                    p_set.commit();
                    break;

            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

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

    /**
     * Creates the database manager and the list adapter off the UI thread, behind a progress
     * dialog the user cannot cancel, then binds the result on the UI thread.
     */
    private class TareaCarga extends AsyncTask<Void,Void,MyAdapter> {
        Context context;
        String like;
        ProgressDialog pDialog;

        public TareaCarga(Context cont,String like){
            this.context=cont;
            this.like=like;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setTitle("Procesando data");
            pDialog.setMessage("Por favor espere unos segundos...");
            pDialog.setIcon(R.mipmap.ic_wait);
            pDialog.setCancelable(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setProgress(0);
            pDialog.show();
        }

        @Override
        protected MyAdapter doInBackground(Void... params) {
            // Crear un administrador para la base de datos
            db = new ManejadorDB(new SQLHelper(getContext(), "asp_camovil", null, 1,pDialog),getContext());
            try {
                Thread.sleep(10);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // correer_script is called before get_partidas builds the rows for the adapter.
            db.correer_script();
            // The adapter receives listenerClick, which onCreateView assigns before starting this
            // task.
            adaptador = new MyAdapter(getContext(),db.get_partidas("",null),listenerClick);
            return adaptador;
        }

        @Override
        protected void onPostExecute(MyAdapter adapter) {
            super.onPostExecute(adapter);
            // Runs on the UI thread, the only thread allowed to touch the ListView. The progress
            // is set to 100 just before the dialog is dismissed.
            _lvPartidas.setAdapter(adapter);
            pDialog.setProgress(100);
            pDialog.dismiss();
        }
    }
}
