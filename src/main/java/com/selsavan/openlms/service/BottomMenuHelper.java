/*
 * Puts a text badge on a bottom navigation item or takes it off. showBadge always calls
 * removeBadge first, then inflates the badge layout and adds it as an extra child of the item
 * view. removeBadge treats a third child as the badge, which relies on the item view having
 * exactly two children of its own.
 */
package com.selsavan.openlms.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.selsavan.openlms.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomMenuHelper {

    public static void showBadge(Context context, BottomNavigationView
            bottomNavigationView, @IdRes int itemId, String value) {
        // Removing first stops repeated calls from stacking badges, so there is at most one.
        removeBadge(bottomNavigationView, itemId);
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        View badge = LayoutInflater.from(context)
                .inflate(R.layout.layout_bottom_nav_badge, bottomNavigationView, false);

        TextView text = badge.findViewById(R.id.badge_text_view);
        text.setText(value);
        itemView.addView(badge);
    }

    public static void removeBadge(BottomNavigationView
                                           bottomNavigationView, @IdRes int itemId) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        // The badge is found by position, not by id; a child count other than three leaves the
        // item unchanged.
        if (itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }

    }

}
