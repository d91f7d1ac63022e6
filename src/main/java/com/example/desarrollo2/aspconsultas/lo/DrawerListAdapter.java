/*
 * ArrayAdapter that draws each DrawerItem as an icon plus name from drawer_list_item, both in
 * getView and in getDropDownView. When dropdown is true, getView also shades the row whose
 * position equals selected; callers change selected directly and the shade moves on the next
 * getView.
 */
package com.example.desarrollo2.aspconsultas.lo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.desarrollo2.aspconsultas.R;

import java.util.List;

public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {
    private boolean dropdown;
    /**
     * Index of the shaded row; defaults to 0, so the first row is shaded until a caller changes
     * it.
     */
    public int selected;
    public DrawerListAdapter(Context context, List<DrawerItem> objects) {
        // The built-in layout passed to super does not shape the rows, since getView and
        // getDropDownView inflate drawer_list_item themselves.
        super(context, android.R.layout.simple_list_item_activated_1, android.R.id.text1, objects);
        dropdown = true;
    }


    public DrawerListAdapter(Context context, List<DrawerItem> objects, boolean dropdown) {
        super(context, android.R.layout.simple_list_item_activated_1, android.R.id.text1, objects);
        this.dropdown = dropdown;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        if (item == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(R.layout.drawer_list_item, null);
        }

        // Both branches set a background so a recycled row loses the shade of the row it showed
        // before; the second colour has alpha 0 and is fully transparent.
        if (dropdown){
            if (position == selected) {
                item.setBackgroundColor(Color.argb(50, 0, 0, 0));
            } else {
                item.setBackgroundColor(Color.argb(0, 204,58,70));
            }
        }

        ImageView icon = item.findViewById(R.id.drawer_icon);
        TextView name = item.findViewById(R.id.drawer_name);
        DrawerItem current = getItem(position);

        icon.setImageResource(current.getIconId());
        name.setText(current.getName());

        return item;
    }

    /**
     * Same row as getView, without the selection shade.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        if (item == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView icon = item.findViewById(R.id.drawer_icon);
        TextView name = item.findViewById(R.id.drawer_name);
        DrawerItem current = getItem(position);

        icon.setImageResource(current.getIconId());
        name.setText(current.getName());

        return item;
    }

}
