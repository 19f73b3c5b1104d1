package net.selsavan.eisdigital.dto;

import android.graphics.drawable.Drawable;

/**
 * One entry of a bottom navigation bar (BottomNavAdapter).
 */
public class BottomNavItem {

    private Drawable icon;
    private String title;
    private boolean selected;

    public BottomNavItem() {
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
