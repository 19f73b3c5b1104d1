package com.selsavan.openlms.dto;

import android.view.View;

/**
 * One row of the open-LMS drawer: icon, name and visibility (View.GONE hides the row).
 */
public class ObjectDrawerItem {
    public int icon;
    public String name;
    public int visibility;

    public ObjectDrawerItem(int icon, String name) {
        this(icon, name, View.VISIBLE);
    }

    public ObjectDrawerItem(int icon, String name, int visibility) {
        this.icon = icon;
        this.name = name;
        this.visibility = visibility;
    }
}
