/*
 * Binds the dashboard's title text, drawer and bottom navigation views into the activity's fields
 * and clears them again on unbind. The single-argument constructor searches the window's decor
 * view. Each lookup throws when the view is missing or has the wrong type, named by its field
 * description. unbind nulls all three fields and may only run once.
 */
package net.selsavan.eisdigital.studentparent.dashboard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.selsavan.eisdigital.R;

public class DynamicDashboardActivity_ViewBinding implements Unbinder {
    private DynamicDashboardActivity target;

    @UiThread
    public DynamicDashboardActivity_ViewBinding(DynamicDashboardActivity target) {
        // Uses the whole window's decor view as the search root, so the activity's content must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DynamicDashboardActivity_ViewBinding(DynamicDashboardActivity target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.bottom_navigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottom_navigation'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        DynamicDashboardActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.drawerLayout = null;
        target.bottom_navigation = null;
    }
}
