/*
 * List adapter that shows each ListaIncisoArancelario as its codigo and descripcion in a
 * deawer_list_item4 row. It keeps the list object it was given and reads it by position for the
 * count, the items and the rows.
 */
package com.example.desarrollo2.aspconsultas.lo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.desarrollo2.aspconsultas.R;

import java.util.ArrayList;

public class MyDetailAdapter extends BaseAdapter {

    Context context;
    ArrayList<ListaIncisoArancelario> listaIncisos;

    public MyDetailAdapter(Context context, ArrayList<ListaIncisoArancelario> lista) {
        this.context = context;
        this.listaIncisos = lista;
    }

    @Override
    public int getCount() {
        return listaIncisos.size();
    }

    @Override
    public Object getItem(int position) {
        return listaIncisos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListaIncisoArancelario incArancelario = listaIncisos.get(position);
        View vista = convertView;

        // A recycled row is reused as it is and both texts are overwritten, so nothing from its
        // previous item remains.
        if (vista == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.deawer_list_item4, null);
        }

        TextView textField = vista.findViewById(R.id.tvField);
        TextView textContent = vista.findViewById(R.id.tvContent);

        textField.setText(incArancelario.codigo);
        textContent.setText(incArancelario.descripcion);

        return vista;
    }
}
