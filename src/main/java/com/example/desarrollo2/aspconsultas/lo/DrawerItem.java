package com.example.desarrollo2.aspconsultas.lo;

/**
 * One row of a DrawerListAdapter: the text shown and the drawable id of its icon.
 */
public class DrawerItem {
    private String name;
    private int iconId;

    public DrawerItem(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
