/*
 * Shows one tariff subheading passed in the intent extras (its code and description) and lists the
 * items under it, read from the local database. onCreate fills the header and wires the list's
 * click handler, then CargarIncisos queries the table that matches the saved country and binds the
 * rows through MyDetailAdapter. Tapping a row builds a Partida from that row's two text views,
 * loads its sac and tlc data through MostrarInfoPartida, and opens the info view in the saved
 * currency.
 */
package com.example.desarrollo2.aspconsultas.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.db.ManejadorDB;
import com.example.desarrollo2.aspconsultas.db.SQLHelper;
import com.example.desarrollo2.aspconsultas.lo.Info_partida;
import com.example.desarrollo2.aspconsultas.lo.ListaIncisoArancelario;
import com.example.desarrollo2.aspconsultas.lo.MyDetailAdapter;
import com.example.desarrollo2.aspconsultas.lo.Partida;
import com.example.desarrollo2.aspconsultas.lo.clickListener;

import java.util.ArrayList;

public class DetalleInciso extends AppCompatActivity {
    private SharedPreferences.Editor p_set;
    private SharedPreferences p_get;
    ListaIncisoArancelario listaInciso =  new ListaIncisoArancelario();
    ArrayList<ListaIncisoArancelario> alIncisos = new ArrayList<ListaIncisoArancelario>();
    clickListener listenerClick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_inciso);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvSubpartida, tvDescripcion;
        ListView tvIncisos;
        Intent intent = getIntent();
        // The preferences must be read before CargarIncisos runs, because it takes the country
        // from "prefPais".
        p_get = getBaseContext().getSharedPreferences("datos", MODE_PRIVATE);
        Bundle extras = intent.getExtras();
        String subpartida = extras.getString("SUBPARTIDA");
        String descripcion = extras.getString("DESCRIPCION");
        tvSubpartida = findViewById(R.id.tvSubpartida);
        tvDescripcion = findViewById(R.id.tvDescripcion);
        tvIncisos = findViewById(R.id.tvIncisos);
        // The click handler rebuilds the selection from the row's visible text (tvField and
        // tvContent), not from the adapter's data at that position.
        tvIncisos.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvField = view.findViewById(R.id.tvField);
                TextView tvContent = view.findViewById(R.id.tvContent);
                String field = tvField.getText().toString();
                String content = tvContent.getText().toString();
                Partida part = new Partida(field,content);
                part.inicializar(getBaseContext());
                MostrarInfoPartida(part);
            }
        });

        tvSubpartida.setText(subpartida);
        tvDescripcion.setText(descripcion);
        // The subheading's length sets how many leading characters of each code must match it, so
        // subheadings of any length work.
        CargarIncisos(subpartida,subpartida.length(),tvIncisos);

    }

    /**
     * Selects codes whose first nSub characters equal the subheading and that are longer than it,
     * ordered by code; for example "010121" with nSub 6 matches "01012100" in sac_gt (length 8 >
     * 7).
     */
    private void CargarIncisos(String Subpartida,int nSub,ListView tvIncisos){
        ManejadorDB db = new ManejadorDB( new SQLHelper(getBaseContext()
                ,"asp_camovil", null, 1),getBaseContext() );
        // se escapan las comillas simples para que el literal SQL no se rompa
        String codigo = Subpartida.replace("'", "''");
        // Guatemala codes are kept when longer than 7 characters and Honduras codes when longer
        // than 8, so each country's query skips the shorter, higher-level codes.
        String queryGT ="SELECT codigo, descripcion FROM sac_gt where " +
                "substr(codigo,1, "+nSub+") = '"+ codigo+"' and length(codigo) > 7 order by codigo;";
        String queryHN = "SELECT codigo, descripcion FROM sac_hn where " +
                "substr(codigo,1, "+nSub+") = '"+ codigo+"' and length(codigo) > 8 order by codigo;";
        alIncisos.clear();
        if(alIncisos.isEmpty()){
            // Only "GT" picks sac_gt; any other value, including the empty default when the
            // preference is missing, queries sac_hn.
            String stPais = p_get.getString("prefPais","");
            Cursor c_partida = db.selectQuery(stPais.equals("GT")?queryGT:queryHN);
            // With no rows, the list is still given an adapter over the cleared, empty list.
            if (c_partida != null && c_partida.getCount() != 0){
                if (c_partida.moveToFirst()){
                    do{
                        listaInciso = new ListaIncisoArancelario();
                        listaInciso.setCodigo(c_partida.getString(0));
                        listaInciso.setDescripcion(c_partida.getString(1));
                        alIncisos.add(listaInciso);
                    } while( c_partida.moveToNext() );
                }
            }
            c_partida.close();
            db.CerrarConexion();
            // The cursor and connection are closed before the adapter is set, so the adapter works
            // only from the copied ListaIncisoArancelario objects.
            tvIncisos.setAdapter(new MyDetailAdapter(getBaseContext(),alIncisos));
        }
    }
    /**
     * Each call opens its own database handler; the sac and tlc lookups must fill p_select before
     * mostrarInfo shows it, and the currency defaults to "GTQ".
     */
    private void MostrarInfoPartida(Partida p_select){
        ManejadorDB db = new ManejadorDB( new SQLHelper(getBaseContext()
                ,"asp_camovil",  null, 1),getBaseContext() );
        db.get_info_sac(p_select);
        db.get_info_tlc(p_select);
        Info_partida.mostrarInfo(this, db, p_select,
                this.getLayoutInflater(), p_get.getString("moneda", "GTQ"),
                null);
    }

}
