/*
 * Shows an information screen with the selected country's catalog revision and date, social-media
 * buttons and a disclaimer dialog, and runs a manual catalog sync with the server. The "prefPais"
 * preference picks the country: "GT" selects the Guatemala keys and texts, and any other value
 * selects the Honduras ones. Tapping the sync button asks the web service for the current
 * revision. Each reply comes back through the single Wsdl2CodeFinished callback, which starts the
 * next request, so the order is revision, then SAC catalog, then TLC catalog. Rows go to the local
 * database inside transactions, and only after the TLC step are the new revision and date saved
 * and shown.
 */
package com.example.desarrollo2.aspconsultas.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.db.ManejadorDB;
import com.example.desarrollo2.aspconsultas.db.SQLHelper;
import com.example.desarrollo2.aspconsultas.ws_aspradco.IWsdl2CodeEvents;
import com.example.desarrollo2.aspconsultas.ws_aspradco.ws_aspradco;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through newInstance with no arguments; all of its state is set up in onCreateView, not in
 * onCreate.
 */
public class Informacion extends Fragment {

    private View myFragmentView;
    private TextView tvVersion;
    private TextView tvFecha;
    private TextView tvFlag;
    private TextView tvInfo;
    private TextView tvDisclaimer;
    private ImageButton ibLogo;
    private ImageButton ibFb;
    private ImageButton ibTw;
    private ImageButton ibYt;
    private ImageButton ibFlag;
    private ImageButton ibSinc;

    /**
     * Opened in onCreateView on the "asp_camovil" database at version 1; the sync callback writes
     * catalog rows through it.
     */
    private ManejadorDB db;
    /**
     * Editor over the same "datos" preferences that p_get reads; it stores the revision and date
     * after the TLC step, and commit writes them synchronously before the labels are refreshed
     * from p_get.
     */
    private SharedPreferences.Editor p_set;
    /**
     * Filled from the get_revision reply and held here until the TLC step stores them, so a
     * revision reply must arrive in the same sync before that step runs.
     */
    private String rev_nueva;
    private String fecha_rev_nueva;
    private SharedPreferences p_get;

    /**
     * All replies from this client go to the one listener built in onCreateView, which picks the
     * step by method name.
     */
    private ws_aspradco wsa;
    /**
     * Created only when the server reports a newer revision, then reused by the SAC and TLC steps,
     * which move its bar from 0 to 100.
     */
    private ProgressDialog pDialog;

    /**
     * Cleared in onDetach; onButtonPressed forwards only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Tapping this text opens the disclaimer dialog again at any time.
     */
    private TextView tvDescargoResponsabilidad;

    public Informacion() {
    }


    public static Informacion newInstance() {
        Informacion fragment = new Informacion();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        myFragmentView = inflater.inflate(R.layout.fragment_informacion, container, false);

        db = new ManejadorDB(new SQLHelper(getContext(), "asp_camovil", null, 1), getContext());
        // p_get must be assigned here, before the showDisclaimerDialog call further down, because
        // the dialog reads the country from it.
        p_get = getContext().getSharedPreferences("datos", Context.MODE_PRIVATE);
        p_set = p_get.edit();
        tvVersion = myFragmentView.findViewById(R.id.info_tvVersion);
        tvFecha = myFragmentView.findViewById(R.id.info_tvFecha);
        tvFlag = myFragmentView.findViewById(R.id.info_tvFlag);
        tvInfo = myFragmentView.findViewById(R.id.info_tvInfo);
        tvDisclaimer = myFragmentView.findViewById(R.id.tvDisclaimer);
        ibLogo = myFragmentView.findViewById(R.id.info_ibLogo);
        ibFb = myFragmentView.findViewById(R.id.info_ibFb);
        ibTw = myFragmentView.findViewById(R.id.info_ibTw);
        ibYt = myFragmentView.findViewById(R.id.info_ibYt);
        ibFlag = myFragmentView.findViewById(R.id.info_ibFlag);
        ibSinc = myFragmentView.findViewById(R.id.info_ibSinc);

        tvDescargoResponsabilidad = myFragmentView.findViewById(R.id.tvDescargo);
        tvDescargoResponsabilidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisclaimerDialog(); // Llama al método que muestra el diálogo de descargo de responsabilidad
            }
        });


        tvInfo.setText("Desarrollado por Ejemplo Soft, S.A.\nTodos los derechos reservados.\nv1.2.3");

        // Labels fall back to fixed default strings when the revision or date key has never been
        // written, as on a first run before any sync.
        if(p_get.getString("prefPais","").equals("GT")){
            tvVersion.setText(p_get.getString("db_rev_gt", "121"));
            tvFecha.setText(p_get.getString("db_fecha_gt", "01/10/2024"));
            tvDisclaimer.setText("Información para consultas arancelarias de Guatemala. No somos una fuente oficial, consulte los canales oficiales de información por parte de SAT y MINECO.");
        }else {
            tvVersion.setText(p_get.getString("db_rev_hn", "121"));
            tvFecha.setText(p_get.getString("db_fecha_hn", "01/10/2024"));
            tvDisclaimer.setText("Información para consultas arancelarias de Honduras. No somos una fuente oficial, consulte los canales oficiales de información por parte de SARAH.");
        }

        // Shown every time the view is created, in addition to taps on the disclaimer text.
        showDisclaimerDialog();


        // Same country test as above: "GT" selects the Guatemala flag and label, and anything
        // else, including a missing preference, selects Honduras.
        if (p_get.getString("prefPais", "").equals("GT")) {
            tvFlag.setText("Versión Guatemala");
            ibFlag.setBackgroundResource(R.drawable.flag_gt);
        } else {
            tvFlag.setText("Versión Honduras");
            ibFlag.setBackgroundResource(R.drawable.flag_hn);
        }

        // Each of the four buttons asks getOpenFacebookIntent for an intent by key and starts it
        // only if one is returned.
        ibFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = getOpenFacebookIntent("fb");
                if (intent2 != null)
                    startActivity(intent2);
            }
        });

        ibTw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = getOpenFacebookIntent("tw");
                if (intent3 != null)
                    startActivity(intent3);
            }
        });

        ibYt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent4 = getOpenFacebookIntent("yt");
                if (intent4 != null)
                    startActivity(intent4);
            }
        });

        ibLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent5 = getOpenFacebookIntent("asp");
                if (intent5 != null)
                    startActivity(intent5);
            }
        });

//**********************************************************************************
//*****************SINCRONIZACIÓN DE DATOS******************************************
//**********************************************************************************

        wsa = new ws_aspradco(new IWsdl2CodeEvents() {
            @Override
            public void Wsdl2CodeStartedRequest() {

            }

            // Receives each finished request with its method name and raw Data, whose string form
            // must be a JSON object with an integer "resultado". A resultado of -1 stops the whole
            // chain with a toast and closes any open progress dialog.
            @Override
            public void Wsdl2CodeFinished(String methodName, Object Data) {
                int modo = -1;
                JSONObject object;
                try {
                    object = new JSONObject(Data.toString());
                    Log.d("JSONObject.object", object.toString());
                    if (object.getInt("resultado") == -1) {
                        Toast.makeText(getContext(), "No se puede conectar con el servidor." , Toast.LENGTH_SHORT).show();
                        if(pDialog != null)
                            pDialog.dismiss();
                        return;
                    }
                    // Maps the method name to a step number; an unknown name leaves modo at -1,
                    // which matches no case below, so that reply is ignored.
                    switch (methodName){
                        case "get_revision":
                            modo = 0;
                            break;
                        case "get_catSac":
                            modo = 1;
                            break;
                        case "get_catEspeciales":
                            modo = 2;
                            break;
                        case "get_catTlc":
                            modo = 3;
                            break;
                    }

                    switch (modo){
                        case 0:
                            // Only a "datos" array with exactly one element is used; any other
                            // length does nothing, so no dialog and no toast appear.
                            JSONArray ja1 = object.optJSONArray("datos");
                            if(ja1.length() == 1){
                                // Reads the revision and date of that single element into the
                                // fields; a missing key throws a JSONException, which is handled
                                // by the catch below.
                                JSONObject ja_rev = ja1.getJSONObject(0);
                                rev_nueva = ja_rev.getString("revision_actual");
                                fecha_rev_nueva = ja_rev.getString("fecha");

                                if(p_get.getString("prefPais","").equals("GT")){
                                // Revisions are compared as integers. A stored "120" against a
                                // server "125" starts the update, while an equal or lower server
                                // value only shows the no-updates toast; a non-numeric value
                                // throws and lands in the generic catch.
                                if(Integer.parseInt(p_get.getString("db_rev_gt","121")) < Integer.parseInt(rev_nueva)){
                                    // Not cancelable, so the user cannot leave it while the
                                    // chained SAC and TLC requests are pending; it is dismissed in
                                    // the TLC step or in an error path.
                                    pDialog = new ProgressDialog(myFragmentView.getContext());
                                    pDialog.setTitle("Actualizando...");
                                    pDialog.setMessage("Por favor espere unos segundos...");
                                    pDialog.setIcon(R.mipmap.ic_wait);
                                    pDialog.setCancelable(false);
                                    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    pDialog.show();
                                    try {
                                        pDialog.setProgress(0);
                                        pDialog.setMessage("Catalogo SAC...");
                                        // Starts step 1, whose reply comes back to this same
                                        // callback as get_catSac; the stored revision is sent, and
                                        // here it defaults to "1" rather than the display default.
                                        wsa.get_catSacAsync(p_get.getString("pais", "GT"), p_get.getString("db_rev_gt", "1"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    Toast.makeText(getContext(), "Sin actualizaciones pendientes.", Toast.LENGTH_SHORT).show();
                                }
                                }else{
                                    // The Honduras branch mirrors the Guatemala one, reading and
                                    // later writing the _hn keys instead.
                                    if(Integer.parseInt(p_get.getString("db_rev_hn","121")) < Integer.parseInt(rev_nueva)){
                                        pDialog = new ProgressDialog(myFragmentView.getContext());
                                        pDialog.setTitle("Actualizando...");
                                        pDialog.setMessage("Por favor espere unos segundos...");
                                        pDialog.setIcon(R.mipmap.ic_wait);
                                        pDialog.setCancelable(false);
                                        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        pDialog.show();
                                        try {
                                            pDialog.setProgress(0);
                                            pDialog.setMessage("Catalogo SAC...");
                                            wsa.get_catSacAsync(p_get.getString("pais", "HN"), p_get.getString("db_rev_hn", "1"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        Toast.makeText(getContext(), "Sin actualizaciones pendientes.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;
                        case 1:
                            // A resultado above zero leads to applying the "datos" rows; zero or
                            // less skips the database work but still moves on to the TLC request.
                            if(object.getInt("resultado") > 0){
                                pDialog.setProgress(10);
                                JSONArray ja2 = object.optJSONArray("datos");
                                // All SAC rows are applied in one transaction. It is marked
                                // successful only after the loop, so an exception inside the loop
                                // skips the successful mark, and ending it unmarked rolls it back.
                                db.IniciarTransaccion();
                                try {
                                    for(int i=0;i<ja2.length();i++){
                                        JSONObject jo = ja2.getJSONObject(i);
                                        // A row whose revision is -1 is passed to baja_sac by code
                                        // alone; any other row goes to alta_sac with its eight
                                        // string fields.
                                        if(jo.getInt("revision")==-1) db.baja_sac(jo.getString("codigo"));
                                        else db.alta_sac(jo.getString("codigo"),jo.getString("descripcion"),
                                                jo.getString("tarifa"), jo.getString("tarifa_sel"),
                                                jo.getString("tarifa_pro"), jo.getString("tarifa_ven"),
                                                jo.getString("activo"), jo.getString("unidad_medida"));
                                        // Spreads the loop over 10 to 99 percent. With 200 rows, i
                                        // = 100 gives 100*90/200 + 10 = 55, and the last row, i =
                                        // 199, gives 17910/200 = 89 by integer division, plus 10,
                                        // so 99; the full 100 is set after the commit.
                                        int pro = ((i*90)/ja2.length()) + 10;
                                        pDialog.setProgress(pro);
                                    }
                                    db.EstablecerTransaccionExitosa();
                                } finally {
                                    db.FinalizarTransaccion();
                                }
                                // Reached only when the loop finishes; an exception inside it
                                // skips this and goes to the catch blocks at the end.
                                pDialog.setProgress(100);
                            }
                            // Runs whether or not SAC rows were applied, so a SAC reply without
                            // resultado -1 always leads on to the TLC request.
                            try{
                                pDialog.setProgress(0);
                                pDialog.setMessage("Catalogo TLC... 2/2");
                                if(p_get.getString("prefPais","").equals("GT")){
                                wsa.get_catTlcAsync(p_get.getString("pais","GT"), p_get.getString("db_rev_gt", "1"));
                                }else{
                                    wsa.get_catTlcAsync(p_get.getString("pais","HN"), p_get.getString("db_rev_hn", "1"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            if(object.getInt("resultado") > 0){
                                pDialog.setProgress(100);
                            }
                            try{
                                pDialog.setProgress(0);
                                pDialog.setMessage("Catalogo SAC... 1/2");
                                if(p_get.getString("prefPais","").equals("GT")){
                                    wsa.get_catSacAsync(p_get.getString("pais","GT"), p_get.getString("db_rev_gt", p_get.getString("db_rev_gt", "1")));
                                }else{
                                    wsa.get_catSacAsync(p_get.getString("pais","HN"), p_get.getString("db_rev_hn", p_get.getString("db_rev_hn", "1")));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            Log.d("Informacion.get_catTlc", object.toString());
                            // Same transaction pattern as the SAC step: the transaction is marked
                            // successful only after every row has been applied.
                            if(object.getInt("resultado") > 0) {
                                pDialog.setProgress(10);
                                JSONArray ja3 = object.optJSONArray("datos");
                                db.IniciarTransaccion();
                                try {
                                    for(int i=0;i<ja3.length();i++){
                                        JSONObject jo = ja3.getJSONObject(i);
                                        // TLC rows are identified by code and id_pais together;
                                        // revision -1 sends them to baja_tlc, and other rows go to
                                        // alta_tlc with four fields.
                                        if(jo.getInt("revision")==-1) db.baja_tlc(jo.getString("codigo"), jo.getString("id_pais"));
                                        else db.alta_tlc(jo.getString("codigo"), jo.getString("id_pais"),
                                                jo.getString("tarifa"), jo.getString("activo"));
                                        // Same 10 to 99 percent mapping as the SAC loop, using the
                                        // TLC row count.
                                        int pro = ((i*90)/ja3.length()) + 10;
                                        pDialog.setProgress(pro);
                                    }
                                    db.EstablecerTransaccionExitosa();
                                } finally {
                                    db.FinalizarTransaccion();
                                }
                                pDialog.setProgress(100);
                            }
                            // Last step of the chain, so the dialog is closed here whether or not
                            // any rows were applied.
                            pDialog.dismiss();

                            // Revision and date are stored only at this point, after both
                            // catalogs. If the chain stops earlier, the old revision stays stored,
                            // so the next sync compares against it and repeats the update.
                            if(p_get.getString("prefPais","").equals("GT")){
                                p_set.putString("db_rev_gt", rev_nueva);
                                p_set.putString("db_fecha_gt", fecha_rev_nueva);
                                p_set.commit();
                            }else{
                                p_set.putString("db_rev_hn", rev_nueva);
                                p_set.putString("db_fecha_hn", fecha_rev_nueva);
                                p_set.commit();
                            }
                            Toast.makeText(getContext(), "Actualización finalizada.", Toast.LENGTH_SHORT).show();

                            // Reads back the values just committed; the fallback strings appear
                            // only if a key is still unset.
                            if(p_get.getString("prefPais","").equals("GT")) {
                                tvVersion.setText(p_get.getString("db_rev_gt", "1"));
                                tvFecha.setText(p_get.getString("db_fecha_gt", "27/11/2015"));
                            }else{
                                tvVersion.setText(p_get.getString("db_rev_hn", "1"));
                                tvFecha.setText(p_get.getString("db_fecha_hn", "27/11/2015"));
                            }
                            break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, lacks "resultado" or has a field of the
                    // wrong type ends here with a connection toast, and the dialog is closed if
                    // one was created.
                    Toast.makeText(getContext(), "No hay conexión al servidor.", Toast.LENGTH_SHORT).show();
                    Log.d("Informacion.java ", e.getMessage());
                    if(pDialog != null)
                        pDialog.dismiss();
                } catch (Exception e) {
                    // Any other exception, such as a failed number parse or a failed database
                    // call, shows its class and message and closes the dialog if it exists.
                    Toast.makeText(getContext(), "No hay conexión al servidor: " + e.getClass() + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("Informacion.java ", e.getMessage());
                    if(pDialog != null)
                        pDialog.dismiss();
                }
            }

            // Left empty, so only replies that reach Wsdl2CodeFinished drive the sync steps.
            @Override
            public void Wsdl2CodeFinishedWithException(Exception ex) {

            }

            @Override
            public void Wsdl2CodeEndedRequest() {

            }
        });

        // Starts the chain at step 0; the country code sent comes from the "pais" preference,
        // defaulting to "GT", a key separate from the "prefPais" used for display.
        ibSinc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    wsa.get_revisionAsync(p_get.getString("pais","GT"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return myFragmentView;
    }

    /**
     * Builds a view intent for a social-media key. For "fb", "tw" and "yt" it checks whether the
     * matching app package is installed, because getPackageInfo throws when it is not, and then
     * uses the app's own URI scheme or falls back to a web address. "asp" always gets a web
     * address, and any other key leaves the result null, which the click handlers check.
     */
    private Intent getOpenFacebookIntent(String redS) {
        Intent intentOpen = null;
        switch (redS) {
            case "fb":
                try {
                    getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/5676133521"));
                } catch (Exception e) {
                    intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse("https://touch.facebook.com/androiddevs"));
                }
                break;
            case "tw":
                try {
                    getContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ejemplosoft"));
                } catch (Exception e) {
                    intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ejemplosoft"));
                }
                break;
            case "yt":
                try {
                    getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
                    intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:123"));
                } catch (Exception e) {
                    intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=123"));
                }
                break;
            case "asp":
                    intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ejemplosoft.example"));
                break;
        }
        return intentOpen;
    }

    /**
     * Forwards the URI only while a listener is set; after onDetach it does nothing.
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

    /**
     * Drops the listener so the fragment keeps no reference to its former host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Hosts implement this to receive the URIs passed through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Inflates the custom disclaimer layout, fills its text using the same country test as the
     * rest of the screen, and shows it in a cancelable dialog. It needs p_get to be set and the
     * fragment to be attached, because requireContext throws otherwise.
     */
    public void showDisclaimerDialog() {
        // Infla el diseño personalizado del diálogo
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_disclaimer, null);

        // Configura el mensaje del descargo de responsabilidad
        TextView tvMensaje = dialogView.findViewById(R.id.tvDisclaimerText);
        if(p_get.getString("prefPais","").equals("GT")) {
            tvMensaje.setText("Esta aplicación no está afiliada ni aprobada por ninguna entidad gubernamental. La información proporcionada es solo para fines informativos y no garantiza su precisión o actualidad." +
                    "Visite el sitio web de la Superintendencia de Administración Tributaria SAT (www.sat.gob.gt) y del Ministerio de Economía de Guatemala (www.mineco.gob.gt) para verificar la información oficial");
        } else {
        tvMensaje.setText("Esta aplicación no está afiliada ni aprobada por ninguna entidad gubernamental. La información proporcionada es solo para fines informativos y no garantiza su precisión o actualidad." +
                "Visite el sitio web de la Administración Aduanera SARAH (https://www.aduanas.gob.hn) y la Secretaría de Desarrollo Económico de Honduras (https://sde.gob.hn) para verificar la información oficial");
        }

        // Configura el checkbox de aceptación
        CheckBox checkBoxAceptacion = dialogView.findViewById(R.id.checkbox_disclaimer);
        // With the checkbox hidden the user cannot tick it, so the Aceptar button keeps its
        // default enabled state.
        checkBoxAceptacion.setVisibility(View.INVISIBLE); // El checkbox queda invisible

        // Crear el AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Aviso de Descargo de Responsabilidad")
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Aceptar", null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton is called after show, because the dialog's buttons exist only once it has been
        // shown.
        Button btnAceptar = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Habilita el botón "Aceptar" según el estado del checkbox
        checkBoxAceptacion.setOnCheckedChangeListener((buttonView, isChecked) -> btnAceptar.setEnabled(isChecked));

        // Replaces the builder's null listener; dismissing here closes the dialog just as the
        // default handling would.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
