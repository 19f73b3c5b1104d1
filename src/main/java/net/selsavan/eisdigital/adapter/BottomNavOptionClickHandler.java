/*
 * Callback for a bottom-navigation row click, carrying the position and the row's views.
 */
package net.selsavan.eisdigital.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

public interface BottomNavOptionClickHandler {
    void onClicked(int position, ImageView ivIcon, ProgressBar progress);

}
