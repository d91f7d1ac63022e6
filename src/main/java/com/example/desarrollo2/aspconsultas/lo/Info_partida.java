/*
 * Builds and shows three linked Android alert dialogs for one tariff entry (a Partida): an info
 * view, a hierarchy view with notes ("Mas..."), and a duty calculator. mostrarInfo is the entry
 * point. When its opening tipo check does not match "Inciso", it hands over to mostrarMas with no
 * back link. Otherwise its buttons open mostrarCalculo or mostrarMas, and their "Volver" buttons
 * call mostrarInfo again, so each step inflates a fresh layout and re-reads the database through
 * ManejadorDB. Country and exchange-rate settings are shared through the "datos" SharedPreferences
 * file. In the calculator, text watchers run calculaCIF and then setDetalle after every edit.
 */
package com.example.desarrollo2.aspconsultas.lo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.db.ManejadorDB;
import com.example.desarrollo2.aspconsultas.ws_tcGT.IWsdl2CodeEvents;
import com.example.desarrollo2.aspconsultas.ws_tcGT.InfoVariable;
import com.example.desarrollo2.aspconsultas.ws_tcGT.TipoCambio;
import com.example.desarrollo2.aspconsultas.ws_tcGT.VarDolar;
import com.example.desarrollo2.aspconsultas.ws_tcGT.VectorVarDolar;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Every member is static and the class keeps no fields, so all dialog state lives in the inflated
 * views and in the anonymous listeners that capture them.
 */
public class Info_partida extends Estatico {

    // ************************************************************************

    public static void mostrarInfo(
            final Context _context,
            final ManejadorDB _db,
            final Partida _partida,
            final LayoutInflater inflater,
            final String _moneda,
            final Runnable _proceso
    ) {
        // Define y carga el layout...
        if (_partida.tipo == "Inciso") {
            // A new view tree is inflated on every call, so reopening this dialog through a
            // "Volver" button shows current database values rather than widgets left over from an
            // earlier dialog.
            View dialoglayout = inflater.inflate(R.layout.msj_info, null);
            // prefPais from this file chooses the tax text and whether permits are looked up; an
            // unset key reads as an empty string, which follows the non-GT branches.
            final SharedPreferences sharedPreferences = _context.getSharedPreferences("datos", Context.MODE_PRIVATE);

            // All lookups use ids from msj_info and must run on this freshly inflated tree, since
            // the tree is not attached to any window yet.
            TextView tvDescripcion0 = dialoglayout.findViewById(R.id.info2_tvDescripcion0);
            TextView tvDescripcion = dialoglayout.findViewById(R.id.info2_tvDescripcion);
            TextView tvUnidad = dialoglayout.findViewById(R.id.info2_tvUnidad);
            TextView tvImpuestos = dialoglayout.findViewById(R.id.info2_tvImpuestos);
            TextView tvDescP = dialoglayout.findViewById(R.id.info2_tvDescP);
            TextView tvPermisos = dialoglayout.findViewById(R.id.info2_tvPermisos);
            ListView lvAforo = dialoglayout.findViewById(R.id.info2_lvAforo);

            // Rows are hidden in two ways in this file: setVisibility keeps the row's space, while
            // setting its height to 0 in the layout params collapses it.
            LinearLayout llUnidad = dialoglayout.findViewById(R.id.info2_llUnidad);
            LinearLayout llDescripcion0 = dialoglayout.findViewById(R.id.info2_llDescripcion0);
            LinearLayout llImpuestos = dialoglayout.findViewById(R.id.info2_llImpuestos);
            LinearLayout llAforo = dialoglayout.findViewById(R.id.info2_llAforo);
            LinearLayout llPermisos = dialoglayout.findViewById(R.id.info2_llPermisos);

            final ImageButton ibMis = dialoglayout.findViewById(R.id.info2_ibMis);

            // These three rows start INVISIBLE and are made VISIBLE again further down for the
            // matching branches, so the space they reserve is filled when they are shown.
            llUnidad.setVisibility(View.INVISIBLE);
            llImpuestos.setVisibility(View.INVISIBLE);
            llAforo.setVisibility(View.INVISIBLE);

            // The returned int is shown as text and, when above zero, switches the edit button to
            // the ic_edit2 icon. The same three steps are repeated after a successful insert so
            // the parent dialog stays in step.
            int i = _db.get_partidasMis(_partida);
            tvDescP.setText(i + "");
            if (i > 0) ibMis.setBackgroundResource(R.mipmap.ic_edit2);
            else ibMis.setBackgroundResource(R.mipmap.ic_edit);

            // Opens a second dialog on top of this one that lists the entry's saved descriptions
            // and lets the user add another; the info dialog stays open underneath.
            ibMis.setOnClickListener(new View.OnClickListener() {
                // Método de implementación del evento.
                public void onClick(View v) {

                    // Define y carga el layout...
                    View dialoglayout = inflater.inflate(R.layout.msj_edit, null);
                    // desc is final so the CustomListener below can read it when the add button is
                    // pressed.
                    final EditText desc = dialoglayout.findViewById(R.id.edit_desc);
                    ListView lvAgregadas = dialoglayout.findViewById(R.id.edit_lvAgregadas);

                    // ************************************************************************
                    // Cargando partidas mis...

                    ArrayList<String> datos = _db.get_partidasMis2(_partida);
                    // The adapter is built once from the list returned by get_partidasMis2; it is
                    // not refreshed after an insert, because a successful insert closes this
                    // dialog.
                    ArrayAdapter<String> adaptador = new ArrayAdapter<String>(
                            dialoglayout.getContext(),
                            android.R.layout.simple_list_item_1,
                            datos
                    );
                    lvAgregadas.setAdapter(adaptador);

                    // ************************************************************************
                    // Define y loads the alert dialog

                    AlertDialog.Builder builder5 = new AlertDialog.Builder(dialoglayout.getContext());
                    builder5.setIcon(R.mipmap.ic_search);
                    // "Agregar" is set as the negative button with an empty handler only so that
                    // the button exists; its real behaviour is attached after show.
                    builder5.setView(dialoglayout)
                            .setTitle(_partida.codigo + " (" + _partida.tipo + ")")
                            .setNegativeButton("Agregar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // No hace nada aquí.
                                }
                            })
                            .setPositiveButton("Volver", null);
                    // show must come before getButton, because AlertDialog creates its buttons
                    // only when it is shown, and getButton would otherwise return null.
                    final AlertDialog dialog2 = builder5.create();
                    dialog2.show();

                    // ************************************************************************
                    // Se reemplaza el listener del botón para que el diálogo no se cierre
                    // cuando la descripción ya existe.

                    class CustomListener implements View.OnClickListener {
                        /**
                         * The dialog this listener is attached to, held so that onClick can
                         * dismiss it.
                         */
                        private final Dialog dialog;

                        public CustomListener(Dialog dialog) {
                            this.dialog = dialog;
                        }

                        @Override
                        public void onClick(View paramView) {
                            // The text is trimmed, so input of only spaces counts as empty and
                            // closes the dialog without saving.
                            String temp = desc.getText().toString().trim();
                            if (temp.equals("")) {
                                dialog.dismiss();
                            } else if (_db.alta_mipartida(_partida, temp)) {
                                // After a successful insert the count and icon on the info dialog
                                // underneath are refreshed, using the same rule as when the dialog
                                // was built.
                                int i = _db.get_partidasMis(_partida);
                                tvDescP.setText(i + "");
                                if (i > 0) ibMis.setBackgroundResource(R.mipmap.ic_edit2);
                                else ibMis.setBackgroundResource(R.mipmap.ic_edit);
                                Toast.makeText(_context, "Descripción agregada con éxito.", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(_context, "Ya existe descripción.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // CustomListener replaces the empty DialogInterface handler given to the
                    // builder, so that handler never runs.
                    dialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new CustomListener(dialog2));
                }
            });

            // For tipo_partida 0 the upper description row is collapsed and the entry's own
            // description becomes the main text. Any other value shows the entry's description on
            // the upper line and the title that get_tituloPartida returns for the full code on the
            // main line.
            if (_partida.tipo_partida == 0) {
                tvDescripcion0.getLayoutParams().height = 0;
                llDescripcion0.getLayoutParams().height = 0;
                tvDescripcion.setText(_partida.descripcion);
            } else {
                String temp = _db.get_tituloPartida(_partida.codigo);
                tvDescripcion0.setText(_partida.descripcion);
                tvDescripcion.setText(temp);
            }
            llImpuestos.setVisibility(View.VISIBLE);
            // The tax summary row is always shown here; getInfoImpuestos receives the country
            // code, or an empty string when none is stored.
            tvImpuestos.setText(_partida.getInfoImpuestos(sharedPreferences.getString("prefPais", "")));

            // Inside this branch the unit and rate list rows are shown and filled. The rate list
            // uses the same DrawerListAdapter over adaptador_tasas that the calculator's spinner
            // uses.
            if (_partida.tipo == "Inciso") {
                llUnidad.setVisibility(View.VISIBLE);
                llAforo.setVisibility(View.VISIBLE);
                tvUnidad.setText(_partida.unidadM);
                DrawerListAdapter drawerTasas = new DrawerListAdapter(_context, _partida.adaptador_tasas(), false);
                lvAforo.setAdapter(drawerTasas);
                // Keeps the rate list's scrollbar from fading, so a list longer than its row
                // visibly scrolls.
                lvAforo.setScrollbarFadingEnabled(false);
            } else {
                llUnidad.getLayoutParams().height = 0;
                llAforo.getLayoutParams().height = 0;
            }
            // Permits are only queried for GT, using get_permisos2; any other country shows a
            // single "-".
            if(sharedPreferences.getString("prefPais", "").equals("GT")){
                tvPermisos.setText(Html.fromHtml(_db.get_permisos2(_partida)));

            }else{
                tvPermisos.setText(Html.fromHtml("-"));
            }

            // ************************************************************************
            // Método que define qué acción se realiza al momento de presionar el botón positivo.

            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setIcon(R.mipmap.ic_search);
            builder.setView(dialoglayout)
                    // Agrega título al mensaje.
                    .setTitle(_partida.codigo + " (" + _partida.tipo + ")")
                            // Agrega opción Volver y le implementa la acción.
                    .setPositiveButton("Volver", new DialogInterface.OnClickListener() {
                        // Método de la acción.
                        public void onClick(DialogInterface dialog, int id) {
                            // _proceso may be null and runs only when this positive "Volver"
                            // button is pressed, not when the calculator or "Mas..." buttons are
                            // used.
                            if (_proceso != null) _proceso.run();
                        }
                    });

            // ************************************************************************
            // Método que define qué acción se realiza al momento de presionar el botón neutral.

            if (_partida.tipo.equals("Inciso")) {
                // The "Cálculos" button is added only when tipo equals "Inciso". It opens the
                // calculator, and the calculator's own "Volver" rebuilds this info dialog from
                // scratch.
                builder.setNeutralButton("Cálculos", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mostrarCalculo(_context, _db, _partida, inflater, _moneda, _proceso);
                    }
                });
            }

            // ************************************************************************
            // Método que define qué acción se realiza al momento de presionar el botón negativo.

            builder.setNegativeButton("Mas...", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Passing true gives the hierarchy dialog a "Volver" that reopens this info
                    // dialog; the direct call for other tipos passes false.
                    mostrarMas(_context, _db, _partida, inflater, _moneda, _proceso, true);
                }
            });

            // Any tipo that fails the opening check skips this dialog and goes straight to
            // mostrarMas with false, so that dialog's "Volver" only closes it.
            builder.show();
        } else mostrarMas(_context, _db, _partida, inflater, _moneda, _proceso, false);
    }

    // ************************************************************************

    public static void mostrarMas(
            final Context _context,
            final ManejadorDB _db,
            final Partida _partida,
            final LayoutInflater _inflater,
            final String _moneda,
            final Runnable _proceso,
            final boolean mostrarInfoAlVolver
    ) {
        // Define y carga el layout...
        View dialoglayout = _inflater.inflate(R.layout.msj_mas, null);

        // ************************************************************************

        LinearLayout llCapitulo = dialoglayout.findViewById(R.id.mas_llCapitulo);
        // Rows are collapsed by zeroing their layout-param height before the dialog lays the view
        // out, so the change takes effect when the dialog is shown.
        LinearLayout llPartida = dialoglayout.findViewById(R.id.mas_llPartida);
        LinearLayout llSubPartida = dialoglayout.findViewById(R.id.mas_llSubPartida);
        LinearLayout llSubPartida2 = dialoglayout.findViewById(R.id.mas_llSubPartida2);
        LinearLayout llSubPartida3 = dialoglayout.findViewById(R.id.mas_llSubPartida3);
        LinearLayout llInciso = dialoglayout.findViewById(R.id.mas_llInciso);
        LinearLayout llPermisos = dialoglayout.findViewById(R.id.mas_llPermisos);
        LinearLayout llNotasCapitulo = dialoglayout.findViewById(R.id.mas_llNotasCapitulo);

        // Collapses every row below the entry's level. For example, "Capítulo" hides the partida,
        // subpartida and inciso rows, while "Sección" also hides permits and chapter notes. The
        // case labels must match tipo character for character, accents included. Any tipo not
        // listed, "Inciso" among them, keeps all rows here, and the subpartida rows are trimmed
        // later by how many levels are found.
        switch (_partida.tipo) {
            case "Sección":
                llCapitulo.getLayoutParams().height = 0;
                llPartida.getLayoutParams().height = 0;
                llSubPartida.getLayoutParams().height = 0;
                llInciso.getLayoutParams().height = 0;
                llPermisos.getLayoutParams().height = 0;
                llNotasCapitulo.getLayoutParams().height = 0;
                break;
            case "Capítulo":
                llPartida.getLayoutParams().height = 0;
                llSubPartida.getLayoutParams().height = 0;
                llInciso.getLayoutParams().height = 0;
                break;
            case "Partída":
                llSubPartida.getLayoutParams().height = 0;
                llInciso.getLayoutParams().height = 0;
                break;
            case "Sub-partída":
                llInciso.getLayoutParams().height = 0;
                break;
            default:
                break;
        }

        // Each row pairs a code view, named with a T, and a title view, as the setText calls below
        // show.
        TextView tvTSeccion = dialoglayout.findViewById(R.id.mas_tvTSeccion);
        TextView tvSeccion = dialoglayout.findViewById(R.id.mas_tvSeccion);
        TextView tvTCapitulo = dialoglayout.findViewById(R.id.mas_tvTCapitulo);
        TextView tvCapitulo = dialoglayout.findViewById(R.id.mas_tvCapitulo);
        TextView tvTPartida = dialoglayout.findViewById(R.id.mas_tvTPartida);
        TextView tvPartida = dialoglayout.findViewById(R.id.mas_tvPartida);
        TextView tvTSubPartida1 = dialoglayout.findViewById(R.id.mas_tvTSubPartida1);
        TextView tvSubPartida1 = dialoglayout.findViewById(R.id.mas_tvSubPartida1);
        TextView tvTSubPartida2 = dialoglayout.findViewById(R.id.mas_tvTSubPartida2);
        TextView tvSubPartida2 = dialoglayout.findViewById(R.id.mas_tvSubPartida2);
        TextView tvTSubPartida3 = dialoglayout.findViewById(R.id.mas_tvTSubPartida3);
        TextView tvSubPartida3 = dialoglayout.findViewById(R.id.mas_tvSubPartida3);
        TextView tvTInciso = dialoglayout.findViewById(R.id.mas_tvTInciso);
        TextView tvInciso = dialoglayout.findViewById(R.id.mas_tvInciso);
        TextView tvPermisos = dialoglayout.findViewById(R.id.mas_tvPermisos);
        TextView tvTNotasSec = dialoglayout.findViewById(R.id.mas_tvTNotasSec);
        TextView tvTNotasCap = dialoglayout.findViewById(R.id.mas_tvTNotasCap);
        WebView wvNotasSec = dialoglayout.findViewById(R.id.mas_wvNotasSec);
        WebView wvNotasCap = dialoglayout.findViewById(R.id.mas_wvNotasCap);

        // ************************************************************************
        // Colocando código, texto y títulos...

        int seccion = _partida.seccion;
        // The section row is filled for every tipo, and seccion is also the key for the section
        // notes further down.
        tvTSeccion.setText(_partida.getSeccion());
        tvSeccion.setText(_db.get_tituloSeccion(seccion));

        // capitulo keeps the chapter code even after temp is reused for the title, because it is
        // needed again for the partida key and the chapter notes.
        String capitulo = _partida.getCapitulo();
        String temp = capitulo;
        // Fills the chapter row. For a Sección that row has already been collapsed by the switch
        // above.
        if (_partida.tipo != "Sección") {
            tvTCapitulo.setText(temp);
            temp = _db.get_tituloCapitulo(temp);
            tvCapitulo.setText(temp);
        }

        // ************************************************************************
        if (_partida.tipo != "Sección" && _partida.tipo != "Capítulo") {
            // The partida title is looked up with capitulo followed by the partida part as its
            // key, the same code-prefix form the subpartida lookups below use.
            temp = _partida.getPartida();
            tvTPartida.setText(temp);
            temp = _db.get_tituloPartida(capitulo + temp);
            tvPartida.setText(temp);
        }

        // ************************************************************************
        // Colocando las subpartidas.

        temp = _partida.codigo;
        String temp2;
        // Parte del código que queda después de las subpartidas.
        String inciso = temp;

        // Finds subpartida levels by looking up code prefixes of length 5, 6 and 7 (and 8 for HN).
        // A prefix counts as a level when its title is not "--". Each label holds the digits after
        // the previous level found, or from index 4 for the first one, and inciso keeps what
        // follows the last level. Example: with codigo "01012100", if lengths 5 and 7 have titles
        // and 6 returns "--", the labels are "2" and "10" and inciso is "0".
        if (_partida.tipo != "Sección" && _partida.tipo != "Capítulo" && _partida.tipo != "Partída") {
            ArrayList<String> subPartidas = new ArrayList();
            ArrayList<String> subPDescripcion = new ArrayList();

            // Codes shorter than a prefix length skip that level, so a short code yields fewer
            // levels instead of an out-of-range substring.
            if (temp.length() >= 5) {
                temp2 = _db.get_tituloPartida(temp.substring(0, 5));
                // A title of "--" is treated as meaning that no subpartida exists at this prefix
                // length.
                if(!temp2.equals("--")) {
                    subPartidas.add(temp.substring(4, 5));
                    inciso = temp.substring(5, temp.length());
                    subPDescripcion.add(temp2);
                }

            }
            if (temp.length() >= 6) {
                temp2 = _db.get_tituloPartida(temp.substring(0, 6));
                if(!temp2.equals("--")) {
                    // The label width depends on how many levels were already found: none found
                    // means the label starts at index 4, one found means it starts at index 5.
                    if (subPartidas.size() == 0) subPartidas.add(temp.substring(4, 6));
                    else subPartidas.add(temp.substring(5, 6));
                    inciso = temp.substring(6, temp.length());
                    subPDescripcion.add(temp2);
                }
            }
            if (temp.length() >= 7) {
                temp2 = _db.get_tituloPartida(temp.substring(0, 7));
                if(!temp2.equals("--")) {
                    if (subPartidas.size() == 0) subPartidas.add(temp.substring(4, 7));
                    else if (subPartidas.size() == 1) subPartidas.add(temp.substring(5, 7));
                    else subPartidas.add(temp.substring(6, 7));
                    inciso = temp.substring(7, temp.length());
                    subPDescripcion.add(temp2);
                }
            }

            // Only HN codes are searched for a fourth level at prefix length 8, and its label
            // width is chosen by the same counting rule.
            if (_partida.pais.equals("HN")) {
                if (temp.length() >= 8) {
                    temp2 = _db.get_tituloPartida(temp.substring(0, 8));
                    if(!temp2.equals("--")) {
                        if (subPartidas.size() == 0) subPartidas.add(temp.substring(4, 8));
                        else if (subPartidas.size() == 1) subPartidas.add(temp.substring(5, 8));
                        else if (subPartidas.size() == 2) subPartidas.add(temp.substring(6, 8));
                        else subPartidas.add(temp.substring(7, 8));

                        inciso = temp.substring(8, temp.length());
                        subPDescripcion.add(temp2);
                    }
                }
            }

            // Each found level fills one row. Any index from 2 upward writes the third row, so
            // with four HN levels that row ends up holding the last one.
            for (int i = 0; i < subPDescripcion.size(); i++) {
                switch (i) {
                    case 0:
                        tvTSubPartida1.setText(subPartidas.get(i));
                        tvSubPartida1.setText(subPDescripcion.get(i));
                        break;
                    case 1:
                        tvTSubPartida2.setText(subPartidas.get(i));
                        tvSubPartida2.setText(subPDescripcion.get(i));
                        break;
                    default:
                        tvTSubPartida3.setText(subPartidas.get(i));
                        tvSubPartida3.setText(subPDescripcion.get(i));
                        break;
                }
            }

            // Unused rows are collapsed from the bottom up: one level hides rows 2 and 3, and two
            // levels hide only row 3.
            if (subPDescripcion.size() < 3) llSubPartida3.getLayoutParams().height = 0;
            if (subPDescripcion.size() < 2) {
                llSubPartida2.getLayoutParams().height = 0;
                llSubPartida3.getLayoutParams().height = 0;
            }

            // With no levels found, the whole subpartida block is collapsed and inciso drops the
            // first four characters of the code, the offset the labels start from. This step needs
            // a codigo of at least four characters.
            if (subPDescripcion.size() < 1) {
                llSubPartida.getLayoutParams().height = 0;
                inciso = inciso.substring(4, inciso.length());
            }
        }

        // ************************************************************************

        if (_partida.tipo != "Sección" && _partida.tipo != "Capítulo"
                && _partida.tipo != "Partída" && _partida.tipo != "Sub-partída") {
            // The inciso title comes from the full code, while its label is only the remainder
            // left after the subpartida levels.
            temp2 = _db.get_tituloPartida(temp);
            tvTInciso.setText(inciso);
            tvInciso.setText(temp2);
        }

        // ************************************************************************
        // Los permisos solo se muestran para Guatemala.

        if (_partida.tipo != "Sección") {
            // Reads prefPais directly from the preferences and uses get_permisos, where the info
            // dialog uses get_permisos2.
            if (_context.getSharedPreferences("datos", Context.MODE_PRIVATE).getString("prefPais", "").equals("GT")) {
                tvPermisos.setText(Html.fromHtml(_db.get_permisos(_partida)));
            }else{
                tvPermisos.setText(Html.fromHtml("-"));
            }
        }

        // Section notes are loaded for every tipo, keyed by the numeric section.
        tvTNotasSec.setText("NOTAS SECCION " + _partida.getSeccion());
        String temp3 = "text/html; charset=utf-8";
        // The notes are wrapped in a minimal justified HTML page. loadDataWithBaseURL takes them
        // as plain text, so a "%" or "#" in a note is shown as written.
        temp2 = "<html><body><div style=text-align:justify>" + _db.get_notasSec(seccion) + "</div></body></html>";

        wvNotasSec.loadDataWithBaseURL(null, temp2, temp3, "utf-8", null);

        // ************************************************************************

        if (_partida.tipo != "Sección") {
            // Chapter notes use the chapter code kept in capitulo. For a Sección the chapter notes
            // row was already collapsed by the switch.
            tvTNotasCap.setText("NOTAS CAPITULO " + capitulo);
            temp2 = "<html><body><div style=text-align:justify>" + _db.get_notasCap(capitulo) + "</div></body></html>";
            wvNotasCap.loadDataWithBaseURL(null, temp2, temp3, "utf-8", null);
        }

        // ************************************************************************
        // Define y loads the alert dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setIcon(R.mipmap.ic_search);
        builder.setView(dialoglayout)
                // Agrega el título y los botones.
                .setTitle(_partida.codigo + " (" + _partida.tipo + ")");
        // The back link exists only when the info dialog opened this one; otherwise "Volver" just
        // dismisses. This dialog has no other buttons.
        if (mostrarInfoAlVolver) builder.setNegativeButton("Volver", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mostrarInfo(_context, _db, _partida, _inflater, _moneda, _proceso);
            }
        });
        else builder.setNegativeButton("Volver", null);
        // Muestra el mensaje.
        builder.show();
    }

    // ************************************************************************

    public static void mostrarCalculo(
            final Context _context,
            final ManejadorDB _db,
            final Partida _partida,
            final LayoutInflater _inflater,
            final String _moneda,
            final Runnable _proceso
    ) {
        // Obtiene los datos...
        View dialoglayout = _inflater.inflate(R.layout.msj_calculo, null);
        // prefPais picks between the GT and HN label and default-percentage resources below.
        final SharedPreferences sharedPreferences = _context.getSharedPreferences("datos", Context.MODE_PRIVATE);

        // These two labels show the default flete and seguro percentages. The percentage watchers
        // rewrite them with the typed value, or restore the resource text when the field is
        // emptied.
        TextView tvPorcentajeFlete = dialoglayout.findViewById(R.id.textView12);
        TextView tvPorcentajeSeguro = dialoglayout.findViewById(R.id.textView13);
        final EditText etCustomPorcFlete = dialoglayout.findViewById(R.id.msj_etCustomPorcFlete);
        final EditText etCustomPorcSeguro = dialoglayout.findViewById(R.id.msj_customPorcSeguro);

        // The defaults are stored as fractions in string resources and parsed with
        // Double.parseDouble, so a resource that is not a number would throw here while the dialog
        // is being built.
        double dbValPorcFlete;
        double dbValPorcSeguro;

        if(sharedPreferences.getString("prefPais", "").equals("GT")){
            tvPorcentajeFlete.setText(_context.getResources().getString(R.string.porcentajeFlete_GT));
            tvPorcentajeSeguro.setText(_context.getResources().getString(R.string.porcentajeSeguro_GT));

            dbValPorcFlete = Double.parseDouble(_context.getResources()
                    .getString(R.string.valorPorcentajeFlete_GT));
            dbValPorcSeguro = Double.parseDouble(_context.getResources()
                    .getString(R.string.valorPorcentajeSeguro_GT));
        }else{
            tvPorcentajeFlete.setText(_context.getResources().getString(R.string.porcentajeFlete_HN));
            tvPorcentajeSeguro.setText(_context.getResources().getString(R.string.porcentajeSeguro_HN));

            dbValPorcFlete = Double.parseDouble(_context.getResources()
                    .getString(R.string.valorPorcentajeFlete_HN));
            dbValPorcSeguro = Double.parseDouble(_context.getResources()
                    .getString(R.string.valorPorcentajeSeguro_HN));
        }

        // The fractions are shown as percentages with two decimals, for example 0.05 becomes 5.00.
        // The FOB and percentage watchers later divide these values by 100 again.
        etCustomPorcFlete.setText(String.format("%.2f", dbValPorcFlete * 100));
        etCustomPorcSeguro.setText(String.format("%.2f", dbValPorcSeguro * 100));


        TextView tvTituloCif = dialoglayout.findViewById(R.id.msj_tvTituloCif);
        TextView tvTitulo = dialoglayout.findViewById(R.id.msj_tvTitulo);
        TextView tvTituloCambio = dialoglayout.findViewById(R.id.msj_tvTituloCambio);

        // The spinner's selected DrawerItem name is the key setDetalle uses to read the DAI rate
        // from mapa_tasas.
        final Spinner spAforo = dialoglayout.findViewById(R.id.msj_spAforo);
        // Los botones selectores de aforo se cargarán más adelante.

        final EditText etCambio = dialoglayout.findViewById(R.id.msj_etCambio);
        final EditText etCantidad = dialoglayout.findViewById(R.id.msj_etCantidad);
        final EditText etFob = dialoglayout.findViewById(R.id.msj_etFob);
        final EditText etFlete = dialoglayout.findViewById(R.id.msj_etFlete);
        final EditText etSeguro = dialoglayout.findViewById(R.id.msj_etSeguro);
        final EditText etOtros = dialoglayout.findViewById(R.id.msj_etOtros);
        final EditText etCifU = dialoglayout.findViewById(R.id.msj_etCifU);
        final EditText etCifM = dialoglayout.findViewById(R.id.msj_etCifM);

        final WebView wvDetalle = dialoglayout.findViewById(R.id.msj_wvDetalle);
        final ImageButton ibActTC = dialoglayout.findViewById(R.id.msj_ibActTC);

        // ************************************************************************
        // Carga los datos...

        if (_moneda.equals("HNL")) {
            // For HNL the quantity field is made visible and the total CIF label names HNL; any
            // other currency labels it GTQ.
            tvTituloCif.setText("CIF HNL");
            etCantidad.setVisibility(View.VISIBLE);
        } else tvTituloCif.setText("CIF GTQ");

        tvTitulo.setText(_partida.descripcion);
        // Tapping the title shows the full description in a long toast.
        tvTitulo.setOnClickListener(new View.OnClickListener() {
            // Método de implementación del evento.
            public void onClick(View v) {
                Toast.makeText(dialoglayout.getContext(),
                        _partida.descripcion,
                        Toast.LENGTH_LONG).show();
            }
        });
        DrawerListAdapter drawerTasas = new DrawerListAdapter(_context, _partida.adaptador_tasas(), false);
        spAforo.setAdapter(drawerTasas);

        // Both CIF fields are disabled because calculaCIF is the only thing that writes them.
        etCifU.setEnabled(false);
        etCifM.setEnabled(false);
        // The rate and its date come from the values the refresh button stores, with fixed literal
        // fallbacks when nothing has been stored yet.
        etCambio.setText(sharedPreferences.getString("TipoCambio", "7.65615"));
        tvTituloCambio.setText("TIPO DE CAMBIO (" + sharedPreferences.getString("TipoCambioF", "03/02/2016") + ")");

        // ************************************************************************
        // Calcula datos...

        AdapterView.OnItemSelectedListener aforoListener = new AdapterView.OnItemSelectedListener() {
            // calculaCIF must run before setDetalle, since setDetalle reads the CIF amount from
            // etCifM. Android also calls this listener for the spinner's first selection after
            // layout, so the table is recomputed once when the dialog opens.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
                    setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                            wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);
                } catch (NumberFormatException ex) {
                    // A field holding only "." is not a number yet; the totals keep their values.
                    Log.d("PRUEBAS", ex.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };
        // Changing the selected rate only changes the DAI row and the totals that depend on it,
        // because the inputs to calculaCIF are unchanged.
        spAforo.setOnItemSelectedListener(aforoListener);

        // ************************************************************************
        // Detecta si hay cambio de datos en un EditText.

        MyTextWatcher watcherCambio = new MyTextWatcher() {
            // et is the field bound through set_et at registration below. Emptying the field
            // recalculates too, with the rate counted as 1. The listener is removed around setText,
            // because setText would otherwise call this watcher again without end. While the text
            // has no ".", the digits are regrouped with commas, and the cursor is moved to the end.
            // After a "." is typed the text is left as is. This repeats getComas inline.
            public void afterTextChanged(Editable editable) {
                et.removeTextChangedListener(this);

                String temp2 = editable.toString();
                String temp3 = "";
                String temp;

                if (!editable.toString().contains(".")) {
                    int j = 0;
                    temp = temp2.replaceAll(",", "");
                    // j counts the digits already copied from the right; a comma goes in front
                    // after every third digit, so "1234567" becomes "1,234,567".
                    for (int i = temp.length() - 1; i >= 0; i--) {
                        if (j % 3 == 0 && j > 0) temp3 = "," + temp3;
                        temp3 = temp.charAt(i) + temp3;
                        j++;
                    }
                    temp2 = temp3;
                }

                et.setText(temp2);
                et.setSelection(temp2.length());
                et.addTextChangedListener(this);

                try {
                    calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
                    setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                            wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);
                } catch (NumberFormatException ex) {
                    // A field holding only "." is not a number yet; the totals keep their values.
                    Log.d("PRUEBAS", ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // ************************************************************************

        MyTextWatcher watcherFob = new MyTextWatcher() {
            // Besides reformatting, a FOB change recomputes seguro and flete from their
            // percentages. Writing those two fields fires their own watchers, which each run
            // calculaCIF and setDetalle again before this watcher's final pass, so one FOB edit
            // recalculates several times and ends with the same totals.
            public void afterTextChanged(Editable editable) {
                et.removeTextChangedListener(this);

                String temp2 = editable.toString();

                if (!editable.toString().contains(".")) {
                    temp2 = getComas(temp2);
                }
                et.setText(temp2);
                et.setSelection(temp2.length());
                et.addTextChangedListener(this);

                // Formats with two decimals and thousands grouping, the same pattern calculaCIF
                // and setDetalle use, so that the values written back can be parsed again once the
                // commas are removed.
                DecimalFormat dc = new DecimalFormat("###,##0.00");

                try {
                    if (!et.getText().toString().isEmpty()) {
                        // Commas are removed before parsing because the field shows grouped
                        // digits.
                        Float valorFob = Float.parseFloat(et.getText().toString().replaceAll(",", ""));
                        Float valorPorcFlete = 0.0f;
                        Float valorPorcSeg = 0.0f;

                        // An empty percentage field is refilled with the country default. That
                        // setText fires the percentage watcher, which also rewrites flete from
                        // FOB.
                        if (etCustomPorcFlete.getText().toString().length() > 0)
                            valorPorcFlete = Float.parseFloat(etCustomPorcFlete.getText().toString());
                        else {
                            etCustomPorcFlete.setText(dc.format(dbValPorcFlete * 100));
                            valorPorcFlete = (float)(dbValPorcFlete * 100);
                        }

                        if (etCustomPorcSeguro.getText().toString().length() > 0)
                            valorPorcSeg = Float.parseFloat(etCustomPorcSeguro.getText().toString());
                        else {
                            etCustomPorcSeguro.setText(dc.format(dbValPorcSeguro * 100));
                            valorPorcSeg = (float)(dbValPorcSeguro * 100);
                        }

                        // Each charge is FOB times its percentage over 100. For example, FOB 1,000
                        // with 5.00 flete and 1.00 seguro gives 50.00 and 10.00.
                        etSeguro.setText(dc.format(valorFob * (valorPorcSeg / 100.0)));
                        etFlete.setText(dc.format(valorFob * (valorPorcFlete / 100.0)));
                    } else {
                        // Emptying FOB clears both derived charges, so the CIF total falls back to
                        // "otros" alone.
                        etSeguro.setText("");
                        etFlete.setText("");
                    }

                    calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
                    setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                            wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);
                } catch (Exception ex) {
                    Log.d("PRUEBAS", ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // ************************************************************************

        MyTextWatcher watcherSeguro = new MyTextWatcher() {
            // Seguro can be typed directly. A FOB or seguro-percentage change later overwrites it
            // with the computed value.
            public void afterTextChanged(Editable editable) {
                et.removeTextChangedListener(this);

                String temp2 = editable.toString();

                if (!editable.toString().contains(".")) {
                    temp2 = getComas(temp2);
                }
                et.setText(temp2);
                et.setSelection(temp2.length());
                et.addTextChangedListener(this);

                try {
                    calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
                    setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                            wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);
                } catch (NumberFormatException ex) {
                    // A field holding only "." is not a number yet; the totals keep their values.
                    Log.d("PRUEBAS", ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // ************************************************************************

        MyTextWatcher watcherFlete = new MyTextWatcher() {
            // Flete follows the same rule as seguro: typed values hold until FOB or the flete
            // percentage is edited.
            public void afterTextChanged(Editable editable) {
                et.removeTextChangedListener(this);

                String temp2 = editable.toString();

                if (!editable.toString().contains(".")) {
                    temp2 = getComas(temp2);
                }
                et.setText(temp2);
                et.setSelection(temp2.length());
                et.addTextChangedListener(this);

                try {
                    calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
                    setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                            wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);
                } catch (NumberFormatException ex) {
                    // A field holding only "." is not a number yet; the totals keep their values.
                    Log.d("PRUEBAS", ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // ************************************************************************

        MyTextWatcher watcherOtros = new MyTextWatcher() {
            // "Otros" enters the CIF sum, and for GTQ setDetalle also converts it with the rate
            // and subtracts it from the IVA base.
            public void afterTextChanged(Editable editable) {
                et.removeTextChangedListener(this);

                String temp2 = editable.toString();

                if (!editable.toString().contains(".")) {
                    temp2 = getComas(temp2);
                }
                et.setText(temp2);
                et.setSelection(temp2.length());
                et.addTextChangedListener(this);

                try {
                    calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
                    setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                            wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);
                } catch (NumberFormatException ex) {
                    // A field holding only "." is not a number yet; the totals keep their values.
                    Log.d("PRUEBAS", ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // ************************************************************************
        // Detecta si hay cambio de datos en un EditText.

        MyTextWatcher watcherPorcSeguro = new MyTextWatcher() {
            // An empty percentage clears seguro and restores the default label. Otherwise seguro is
            // recalculated from FOB and the label shows the typed percentage.
            public void afterTextChanged(Editable editable) {
                // prefPais is read on each edit, so the restored label follows the current country
                // setting.
                final SharedPreferences sharedPreferences = _context.getSharedPreferences("datos", Context.MODE_PRIVATE);
                et.removeTextChangedListener(this);

                String temp2 = editable.toString();

                if (!editable.toString().contains(".")) {
                    // The percentage is regrouped like the money fields, so a value such as 1000
                    // would show as "1,000"; the commas are removed before parsing.
                    temp2 = getComas(temp2);
                }
                et.setText(temp2);
                et.setSelection(temp2.length());
                et.addTextChangedListener(this);
                try {
                    if (!et.getText().toString().isEmpty()) {
                        Float valorPorcSeg = Float.parseFloat(et.getText().toString().replaceAll(",", ""));
                        DecimalFormat dc = new DecimalFormat("###,##0.00");

                        Float valorFob = 0.0f;

                        // Seguro is only filled when FOB has text; with FOB empty it is cleared
                        // even though a percentage is present.
                        if (etFob.getText().toString().length() > 0 ) {
                            valorFob = Float.parseFloat(etFob.getText().toString().replaceAll(",", ""));
                            etSeguro.setText(dc.format(valorFob * (valorPorcSeg / 100)));
                        } else {
                            etSeguro.setText("");
                        }

                        // The label shows the typed percentage, for example "SEGURO USD (12.50%
                        // FOB)" for 12.5.
                        tvPorcentajeSeguro.setText("SEGURO USD (" + dc.format(valorPorcSeg) + "% FOB)");
                    } else {
                        etSeguro.setText("");
                        if(sharedPreferences.getString("prefPais", "").equals("GT")){
                            tvPorcentajeSeguro.setText(_context.getResources().getString(R.string.porcentajeSeguro_GT));
                        }else{
                            tvPorcentajeSeguro.setText(_context.getResources().getString(R.string.porcentajeSeguro_HN));
                        }
                    }
                    // The recalculation runs for both branches, so clearing the percentage also
                    // refreshes CIF and the tax table.
                    calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
                    setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                            wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);
                } catch (Exception ex) {

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // Mirrors the seguro-percentage watcher for flete: it recomputes flete from FOB, relabels
        // with the typed percentage, and restores the country label and clears flete when emptied.
        MyTextWatcher watcherPorcFlete = new MyTextWatcher() {
            public void afterTextChanged(Editable editable) {
                final SharedPreferences sharedPreferences = _context.getSharedPreferences("datos", Context.MODE_PRIVATE);
                et.removeTextChangedListener(this);

                String temp2 = editable.toString();

                if (!editable.toString().contains(".")) {
                    temp2 = getComas(temp2);
                }
                et.setText(temp2);
                et.setSelection(temp2.length());
                et.addTextChangedListener(this);
                try {
                    if (!et.getText().toString().isEmpty()) {
                        Float valorPorcFlete = Float.parseFloat(et.getText().toString().replaceAll(",", ""));
                        DecimalFormat dc = new DecimalFormat("###,##0.00");

                        Float valorFob = 0.0f;

                        if (etFob.getText().toString().length() > 0 ) {
                            valorFob = Float.parseFloat(etFob.getText().toString().replaceAll(",", ""));
                            etFlete.setText(dc.format(valorFob * (valorPorcFlete / 100)));
                        } else {
                            etFlete.setText("");
                        }

                        tvPorcentajeFlete.setText("FLETE USD (" + dc.format(valorPorcFlete) + "% FOB)");
                    } else {
                        etFlete.setText("");
                        if(sharedPreferences.getString("prefPais", "").equals("GT")){
                            tvPorcentajeFlete.setText(_context.getResources().getString(R.string.porcentajeFlete_GT));
                        }else{
                            tvPorcentajeFlete.setText(_context.getResources().getString(R.string.porcentajeFlete_HN));
                        }
                    }
                    calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
                    setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                            wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);
                } catch (Exception ex) {

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // ************************************************************************
        // Actualiza los datos...

        ibActTC.setOnClickListener(new View.OnClickListener() {
            // The refresh checks the "pais" key, which defaults to GT, and not the prefPais key
            // used elsewhere, so it runs whenever "pais" is unset. For any other value nothing
            // happens.
            public void onClick(View v) {
                final SharedPreferences p_get = _context.getSharedPreferences("datos", Context.MODE_PRIVATE);
                final SharedPreferences.Editor p_set = p_get.edit();
                if(p_get.getString("pais", "GT").equals("GT")){
                    try {
                        IWsdl2CodeEvents wsdlEvents = new IWsdl2CodeEvents() {
                            @Override
                            // El WSDL responde a los llamados.
                            public void Wsdl2CodeFinished(String nameServicio, Object Data) {

                                try {
                                    // Only a result named "TipoCambioDia" is handled. The rate and
                                    // date come from the first VarDolar in cambioDolar, and empty
                                    // results leave everything unchanged.
                                    if(nameServicio.equals("TipoCambioDia")) {
                                        InfoVariable result = (InfoVariable) Data;

                                        if(result.totalItems > 0) {
                                            VectorVarDolar cambioDolar = result.cambioDolar;
                                            if (cambioDolar.getPropertyCount() > 0) {
                                                VarDolar var = (VarDolar) cambioDolar.getProperty(0);

                                                // commit writes synchronously, so the reads just
                                                // below already see the new rate and date.
                                                p_set.putString("TipoCambio", var.referencia + "");
                                                p_set.putString("TipoCambioF", var.fecha);
                                                p_set.commit();

                                                // Writing the rate fires watcherCambio, which
                                                // regroups the text and recalculates CIF and the tax
                                                // table with the new rate.
                                                etCambio.setText(p_get.getString("TipoCambio", "7.65615"));
                                                tvTituloCambio.setText("TIPO DE CAMBIO (" + p_get.getString("TipoCambioF", "03/02/2016") + ")");
                                            }
                                        }
                                    }
                                }catch (Exception ex){
                                    // Any failure while reading the response shows a "no
                                    // connection" toast. Errors delivered through
                                    // Wsdl2CodeFinishedWithException are ignored, since that
                                    // method is empty.
                                    Toast.makeText(_context,
                                            "No hay conexión al servidor.",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Left empty: a failed request gives no message and leaves the current
                            // rate in place.
                            @Override
                            public void Wsdl2CodeFinishedWithException(Exception e) {

                            }

                            @Override
                            public void Wsdl2CodeEndedRequest() {

                            }

                            @Override
                            public void Wsdl2CodeStartedRequest() {

                            }
                        };
                        // The request runs asynchronously and its result comes back only through
                        // the wsdlEvents callbacks defined above.
                        TipoCambio tipoCambio = new TipoCambio(wsdlEvents);
                        tipoCambio.TipoCambioDiaAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.v("Log", String.valueOf(e.getMessage()));
                    }
                }
            }
        });

        // ************************************************************************

        etCambio.addTextChangedListener(watcherCambio.set_et(etCambio));
        // set_et binds each watcher to its field and returns the same watcher for registration.
        // Watchers are added only after the fields get their initial text, so those setText calls
        // trigger no recalculation.
        etFob.addTextChangedListener(watcherFob.set_et(etFob));
        etFlete.addTextChangedListener(watcherFlete.set_et(etFlete));
        etSeguro.addTextChangedListener(watcherSeguro.set_et(etSeguro));
        etOtros.addTextChangedListener(watcherOtros.set_et(etOtros));

        // The percentage watchers are registered last; from here on, a program write to one of
        // these fields, such as the FOB watcher refilling an empty percentage, also runs them.
        etCustomPorcFlete.addTextChangedListener(watcherPorcFlete.set_et(etCustomPorcFlete));
        etCustomPorcSeguro.addTextChangedListener(watcherPorcSeguro.set_et(etCustomPorcSeguro));

        // ************************************************************************

        calculaCIF(etCambio, etFob, etFlete, etSeguro, etOtros, etCifU, etCifM, _partida);
        // One first pass with the initial values. With FOB, flete, seguro and otros empty, CIF is
        // 0.00 and the DAI, selective and IVA rows are 0.00; for HNL the table still shows the
        // fixed STD row and a total equal to it. This needs adaptador_tasas to supply at least one
        // item so a selection exists.
        setDetalle(((DrawerItem) spAforo.getSelectedItem()).getName(),
                wvDetalle, etCifM, _moneda, _partida, etOtros, etCambio);

        // The calculator has only a "Volver" button, which rebuilds the info dialog. Values typed
        // here are not stored anywhere.
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setIcon(R.mipmap.ic_calc);
        builder.setView(dialoglayout)
                // Agrega el título y los botones.
                .setTitle(_partida.codigo + " (" + _partida.tipo + ")")
                .setNegativeButton("Volver", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Going back builds a new info dialog, so reopening the calculator starts
                        // from the defaults again.
                        mostrarInfo(_context, _db, _partida, _inflater, _moneda, _proceso);
                    }
                });

        // Muestra el mensaje.
        builder.show();
    }

    // ************************************************************************

    private static void calculaCIF(
            EditText cambio,
            EditText fob,
            EditText flete,
            EditText seguro,
            EditText otros,
            EditText cifU,
            EditText cifM,
            Partida partida
    ) {
        // Empty inputs count as 0, except the rate, which counts as 1 so that CIF in local
        // currency equals the USD sum. Text that does not parse throws NumberFormatException to
        // the caller.
        DecimalFormat dc = new DecimalFormat("###,##0.00");
        Float valorCambio = 1.0f;
        if (!cambio.getText().toString().isEmpty())
            valorCambio = Float.parseFloat(cambio.getText().toString().replaceAll(",", ""));

        Float valorFob = 0.0f;
        if (!fob.getText().toString().isEmpty())
            valorFob = Float.parseFloat(fob.getText().toString().replaceAll(",", ""));

        Float valorFlete = 0.0f;
        if (!flete.getText().toString().isEmpty())
            valorFlete = Float.parseFloat(flete.getText().toString().replaceAll(",", ""));

        Float valorSeguro = 0.0f;
        if (!seguro.getText().toString().isEmpty())
            valorSeguro = Float.parseFloat(seguro.getText().toString().replaceAll(",", ""));

        Float valorOtros = 0.0f;
        if (!otros.getText().toString().isEmpty())
            valorOtros = Float.parseFloat(otros.getText().toString().replaceAll(",", ""));

        // CIF is FOB plus flete plus seguro plus otros, and the local amount is that sum times the
        // rate. For example, 1,000 + 50 + 10 + 0 = 1,060.00, which at a rate of 7.5 gives
        // 7,950.00.
        Float cifU2 = valorFob + valorFlete + valorSeguro + valorOtros;
        Float cifM2 = cifU2 * valorCambio;

        cifU.setText(dc.format(cifU2));
        cifM.setText(dc.format(cifM2));
    }

    /**
     * Removes all commas and regroups every three characters from the right, so the output is the
     * same whether or not the input was already grouped. For example, "12,34" becomes "1,234".
     * Callers apply it only to text without ".", so decimals are never grouped.
     */
    private static String getComas(String editable) {
        String temp3 = "";

        int j = 0;
        String temp = editable.replaceAll(",", "");
        // j counts the characters already copied, starting from the right; the test j > 0 stops a
        // comma from being added before the last digit.
        for (int i = temp.length() - 1; i >= 0; i--) {
            if (j % 3 == 0 && j > 0) temp3 = "," + temp3;
            temp3 = temp.charAt(i) + temp3;
            j++;
        }

        return temp3;
    }

    private static void setDetalle(
            String aforoField,
            WebView wvDetalle,
            EditText cif,
            String _monedaField,
            Partida _partida,
            EditText otros,
            EditText cambio
    ) {
        // otros and the rate are read only for GTQ. For any other currency both stay 0, so nothing
        // is subtracted from the IVA base.
        Float valorOtros = 0.0f;
        Float tempCambio = 0.0f;

        if (_monedaField.equals("GTQ")) {
            if (!otros.getText().toString().isEmpty())
                valorOtros = Float.parseFloat(otros.getText().toString().replaceAll(",", ""));

            if (!cambio.getText().toString().isEmpty())
                tempCambio = Float.parseFloat(cambio.getText().toString().replaceAll(",", ""));
        }

        Float valorOtrosMonedaLocal = valorOtros * tempCambio;

        // aforoField must be a key in mapa_tasas, since the value from get is unboxed without a
        // null check.
        Float DAI = _partida.mapa_tasas.get(aforoField).floatValue();
        Float NETO = 0.0f;
        // NETO is the local-currency CIF from calculaCIF, and text that does not parse counts as
        // 0.
        try {
            if (!cif.getText().toString().isEmpty())
                NETO = Float.parseFloat(cif.getText().toString().replaceAll(",", ""));
        } catch (NumberFormatException ex) {
            NETO = 0.0f;
        }


        DecimalFormat dc = new DecimalFormat("###,##0.00");
        // The table is rebuilt as a whole on each call, with one row per tax that applies and the
        // currency code in the value header.
        String detalle = "<center><table cellspacing=0 border=1 style=\"font-size:13px\" width=\"100%\"><tr>   <th>Impuesto</th>   <th>%</th>   <th>Valor (" + _monedaField + ")</th></tr>";

        // DAI is a percentage of NETO. For example, NETO 7,950.00 at 10% gives 795.00.
        Float tempDAI = (NETO * DAI) / 100.0f;
        detalle = detalle + "<tr>   <td>DAI</td>   <td align=\"center\">" + DAI + "%</td>   <td align=\"right\">" + dc.format(tempDAI) + "</td></tr>";


        Float tempSEL = 0.0f;

        // The selective tax row appears only for HNL when the entry has a sel rate, charged on
        // NETO plus DAI.
        if ((_partida.sel != null) && (_monedaField.equals("HNL"))) {
            tempSEL = (NETO + tempDAI) * _partida.sel / 100.0f;
            detalle = detalle + "<tr>   <td>Selectivo consumo</td>   <td align=\"center\">" + _partida.sel + "%</td>   <td align=\"right\">" + dc.format(tempSEL) + "</td></tr>";
        }
        Float otrosImp = 0.0f;
        Float tempIVA = 0.0f;

        if (_partida.iva != null) {
            // IVA is charged on NETO minus otros in local currency plus DAI, the selective tax and
            // otrosImp (always 0 here). For example, GTQ with NETO 7,950.00, otros 0, DAI 795.00
            // and IVA 12% gives 8,745.00 × 0.12 = 1,049.40.
            tempIVA = (NETO - valorOtrosMonedaLocal + tempDAI + tempSEL + otrosImp) * _partida.iva / 100.0f;
            detalle = detalle + "<tr>";
            if (_monedaField.equals("HNL")) detalle = detalle + "   <td>Sobre ventas</td>";
            else detalle = detalle + "   <td>Valor agregado</td>";
            detalle = detalle + "   <td align=\"center\">" + _partida.iva + "%</td>   <td align=\"right\">" + dc.format(tempIVA) + "</td></tr>";
        }

        Float tempSTD = 0.0f;

        if (_monedaField.equals("HNL")) {
            // HNL always adds this fixed amount as its own row, with no percentage, and it is
            // included in the total.
            tempSTD = 108.93f;
            detalle = detalle + "<tr>   <td>STD</td>   <td align=\"center\">--</td>   <td align=\"right\">" + dc.format(tempSTD) + "</td></tr>";
        }
        // The total is the sum of every computed tax, including rows that were not shown, which
        // are 0.
        detalle = detalle + "<tr>   <td>TOTAL</td>   <td align=\"center\">--</td>   <td align=\"right\">" + dc.format(tempDAI + tempSEL + otrosImp + tempIVA + tempSTD) + "</td></tr>";
        detalle = detalle + "</table></center>";
        // Replaces the WebView's previous content with the new table each time it is called.
        wvDetalle.loadData(detalle, "text/html", "utf-8");
    }
}
