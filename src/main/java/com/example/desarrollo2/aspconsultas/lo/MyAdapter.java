/*
 * List adapter for Partida rows with a search filter. It keeps the full list and a filtered view
 * that starts as the same list; getCount, getItem and getView read only the filtered view, while
 * the filter always searches the full list, then swaps the view and refreshes. Taps on a row's
 * texts or button store that row's Partida in the listener's actual field and call its
 * onItemClick, tagging the row "txt" or "boton" first; a "Ver Incisos" button opens DetalleInciso
 * instead.
 */
package com.example.desarrollo2.aspconsultas.lo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.gui.DetalleInciso;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Partida> partidas;
    /**
     * Replaced by each filter run; until then it is the same list object as partidas.
     */
    private ArrayList<Partida> partidas_f;
    private clickListener lc;
    private ItemFilter mFilter;
    /**
     * Set to 0 by getFilter; separate from the filter's own field of the same name.
     */
    public int partida_desc;

    public MyAdapter(Context context, ArrayList<Partida> partidas, clickListener listener) {
        this.context = context;
        this.partidas = partidas;
        this.partidas_f = partidas;
        this.lc = listener;
        this.partida_desc = 0;
    }

    @Override
    public int getCount() {
        return partidas_f.size();
    }

    @Override
    public Object getItem(int position) {
        return partidas_f.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so they shift after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The click handlers below capture p and position, so each reports the item and index the
        // row had when it was bound.
        final Partida p = partidas_f.get(position);
        View vista = convertView;

        if (vista == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.deawer_list_item2, null);
        }

        final View miVista = vista;
        miVista.setTag("txt");

        final TextView textField = miVista.findViewById(R.id.tvField);
        final TextView textContent = miVista.findViewById(R.id.tvContent);
        final Button dli_boton = miVista.findViewById(R.id.dli_boton);

        // With a null parent the listener cannot look the item up itself and must use actual.
        textField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miVista.setTag("txt");
                lc.actual = p;
                lc.onItemClick(null, miVista, position, 0);
            }
        });

        textContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miVista.setTag("txt");
                lc.actual = p;
                lc.onItemClick(null, miVista, position, 0);
            }
        });

        // The text is set even when null. A row with no texto_boton hides the button unless it
        // gets "Ver Incisos" below, so a recycled row keeps no button of the item it showed before.
        dli_boton.setText(p.texto_boton);
        dli_boton.setVisibility(p.texto_boton == null ? View.GONE : View.VISIBLE);
        if (p.texto_boton != null) {
            dli_boton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miVista.setTag("boton");
                    lc.actual = p;
                    lc.onItemClick(null, miVista, position, 0);
                }
            });
            if (p.texto_boton.equals("ELIMINAR")) {
                dli_boton.setTextColor(Color.parseColor("#FF2929"));
            }
        }
        // A row with no button text but with incisos gets a button that opens DetalleInciso
        // directly instead of calling the listener.
        if (p.texto_boton == null && p.tieneIncisos == 1) {
            dli_boton.setVisibility(View.VISIBLE);
            dli_boton.setText("Ver Incisos");
            dli_boton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VerIncisos(v, p.codigo, p.descripcion);
                }
            });
        }

        // The filter is created here, so it exists only after at least one row has been drawn.
        mFilter = new MyAdapter.ItemFilter();

        textField.setText(p.codigo);
        textField.setLines(1);
        textField.setTextColor(Color.parseColor("#106100"));
        textField.setTypeface(null, Typeface.BOLD);

        textContent.setText(p.descripcion);
        textContent.setLines(2);
        textContent.setTypeface(null, Typeface.ITALIC);

        return vista;
    }

    /**
     * Resets both partida_desc fields to 0, the combined code-or-description mode. Before any row
     * is drawn mFilter is null: the NullPointerException is caught after the adapter field is
     * reset, and null is returned.
     */
    public Filter getFilter() {
        try {
            partida_desc = 0;
            mFilter.partida_desc = 0;
        } catch (NullPointerException n) {

        }
        return mFilter;
    }


    /**
     * Starts DetalleInciso from the constructor's context with the code under SUBPARTIDA and the
     * description under DESCRIPCION; the view argument is not read.
     */
    public void VerIncisos(final View v, String subpartida, String subp_desc) {
        Intent intent;
        intent = new Intent(context, DetalleInciso.class);

        Bundle b = new Bundle();
        b.putString("SUBPARTIDA", subpartida);
        b.putString("DESCRIPCION", subp_desc);
        intent.putExtras(b);

        context.startActivity(intent);
    }

    private class ItemFilter extends Filter {
        /**
         * Search mode: 1 matches code prefixes only, 2 description substrings only, 0 tries the
         * code prefix and then the description; any other value matches nothing.
         */
        public int partida_desc;

        /**
         * Case-sensitive prefix test: existe_inicio("0101.21", "0101") is true; it is false
         * whenever b is longer than a, and an empty b matches every string.
         */
        private boolean existe_inicio(String a, String b) {
            if (a.length() < b.length())
                return false;

            for (int i = 0; i < b.length(); ++i) {
                if (a.charAt(i) != b.charAt(i)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Only the search text and the descriptions are lowercased; codes are compared as
            // stored, so a letter in a code matches only if it is stored in lower case.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Filtering the full list each time lets a shorter search widen the results again
            // after a longer one narrowed them.
            final ArrayList<Partida> list = partidas;

            int count = list.size();
            final ArrayList<Partida> nlist = new ArrayList<Partida>(count);

            Partida filterableString;

            String filterableStringContent;

            filterString = filterString.toLowerCase();

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (this.partida_desc != 0) {
                    switch (this.partida_desc) {
                        case 1:
                            if (existe_inicio(filterableString.codigo, filterString)) {
                                nlist.add(filterableString);
                            }
                            break;
                        case 2:
                            filterableStringContent = filterableString.descripcion;
                            if (filterableStringContent.toLowerCase().contains(filterString)) {
                                nlist.add(filterableString);
                            }
                            break;
                    }
                } else {
                    if (existe_inicio(filterableString.codigo, filterString)) {
                        nlist.add(filterableString);
                    } else {
                        filterableStringContent = filterableString.descripcion;
                        if (filterableStringContent.toLowerCase().contains(filterString)) {
                            nlist.add(filterableString);
                        }
                    }
                }

            }
            // An empty result becomes one placeholder row, which Recientes's click listener skips
            // by its code.
            if (nlist.size() == 0){
                nlist.add(new Partida("Sin resultados", "Intente con otra partída/descripción."));
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls performFiltering on a worker thread and publishResults on the UI
            // thread, so the list the adapter reads is swapped only on the UI thread.
            partidas_f = (ArrayList<Partida>) results.values;
            notifyDataSetChanged();
        }
    }

}
