/*
 * Country-selection screen shown before Main. onCreate reads the "datos" preferences: once a
 * choice has been saved with seleccionado set to 1, it opens Main and finishes at once; otherwise
 * it restores the radio selection from prefPais. seleccionaPais records the checked radio button,
 * and the next button opens a disclaimer dialog whose text depends on that country. The choice is
 * written to preferences, and Main opened, only when the dialog is accepted, which needs its
 * checkbox ticked first.
 */
package com.example.desarrollo2.aspconsultas.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.desarrollo2.aspconsultas.R;

public class PaisesActivity extends AppCompatActivity {

    RadioGroup radioGroup;
    RadioButton radioGT, radioHN;
    ImageButton botonSiguiente;
    TextView paisAnterior;
    RadioButton selectedRadioButton;
    /**
     * Defaults to "GT", so with no stored preference and no radio tapped the Guatemala text is
     * shown and "GT" is saved on accept.
     */
    String paisSeleccionado = "GT";
    /**
     * Holds the checked radio button's view id, not a 0/1 flag; the positive button saves it under
     * "botonId".
     */
    int seleccionado = 0;

    private SharedPreferences p_get;
    private SharedPreferences.Editor p_set;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paises);


        radioGroup = findViewById(R.id.radioGroup);
        botonSiguiente = findViewById(R.id.ingresar);
        paisAnterior = findViewById(R.id.paisAnterior);

        // Same file the positive button writes to, so the keys read below are the ones saved on
        // accept.
        p_get = getSharedPreferences("datos", MODE_PRIVATE);

        if (p_get.contains("seleccionado")){
            // The positive button stores 1 here, so a later launch skips this screen; finish()
            // keeps this activity off the back stack behind Main.
            if (p_get.getInt("seleccionado", 0) == 1){
                Intent intent = new Intent(PaisesActivity.this, Main.class);
                startActivity(intent);
                finish();
            } else {
                // Any stored value other than "GT", including a missing prefPais read as "",
                // checks Honduras.
                if (p_get.getString("prefPais", "").equals("GT")){
                    radioGroup.check(R.id.radioGT);
                    paisSeleccionado = "GT";
                    paisAnterior.setText("País seleccionado: Guatemala");
                } else {
                    radioGroup.check(R.id.radioHN);
                    paisSeleccionado = "HN";
                    paisAnterior.setText("País seleccionado: Honduras");
                }
            }
        }

        botonSiguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            showDisclaimerDialog(seleccionado);
            }
        });
    }

    /**
     * The tapped view is not read; the group's current checked id is used instead.
     * paisSeleccionado becomes the button's label text, so the "GT" checks in onCreate and
     * showDisclaimerDialog match only when that label is exactly GT.
     */
    public void seleccionaPais(View v){
        int selectedId = radioGroup.getCheckedRadioButtonId();
        selectedRadioButton = findViewById(selectedId);
        paisSeleccionado = selectedRadioButton.getText().toString();
        seleccionado = selectedId;
    }

    public void showDisclaimerDialog(int pSeleccionado) {


        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_disclaimer, null);

        TextView tvDisclaimerText = dialogView.findViewById(R.id.tvDisclaimerText);

        // The chosen country picks the text: Guatemala's for "GT", Honduras' otherwise.
        if (paisSeleccionado.equals("GT")) {
            tvDisclaimerText.setText("Esta aplicación no está afiliada ni aprobada por ninguna entidad gubernamental. La información proporcionada es solo para fines informativos y no garantiza su precisión o actualidad.Visite el sitio web de la Superintendencia de Administración Tributaria SAT (www.sat.gob.gt) y del Ministerio de Economía de Guatemala (www.mineco.gob.gt) para verificar la información oficial");
        } else {
            tvDisclaimerText.setText("Esta aplicación no está afiliada ni aprobada por ninguna entidad gubernamental. La información proporcionada es solo para fines informativos y no garantiza su precisión o actualidad.Visite el sitio web de la Administración Aduanera SARAH (https://www.aduanas.gob.hn) y la Secretaría de Desarrollo Económico de Honduras (https://sde.gob.hn) para verificar la información oficial");
        }

        CheckBox checkBox = dialogView.findViewById(R.id.checkbox_disclaimer);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Aviso de Descargo de Responsabilidad")
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton("Aceptar", null)
                .setNegativeButton("Cancelar", null);

        final AlertDialog dialog = builder.create();
        // AlertDialog creates its buttons when shown, so getButton below must come after show() or
        // it returns null.
        dialog.show();

        // "Aceptar" starts disabled and then follows the checkbox; with setCancelable(false) the
        // dialog is left only through its two buttons.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(false); // Deshabilitar el botón "Aceptar" inicialmente

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            positiveButton.setEnabled(isChecked); // Habilitar o deshabilitar el botón según el estado del checkbox
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Setting the button's own listener after show() takes over the dialog's default click
        // handling, so the dialog is dismissed explicitly here.
        positiveButton.setOnClickListener(new View.OnClickListener() {
                   @Override
               public void onClick(View view) {
                        p_set = p_get.edit();
                        p_set.putString("prefPais", paisSeleccionado);
                        p_set.putInt("seleccionado", 1);
                        p_set.putInt("botonId", seleccionado);
                        p_set.putBoolean("DISCLAIMER", true);
                        // commit() writes synchronously, so the country, flag and button id are
                        // stored before Main is started.
                        p_set.commit();

                       dialog.dismiss();
                       Intent intent = new Intent(PaisesActivity.this, Main.class);
                       startActivity(intent);
                       finish();
                    }
                });
    }

}
