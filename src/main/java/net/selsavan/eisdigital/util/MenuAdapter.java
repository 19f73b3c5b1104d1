/*
 * Feeds a two-level navigation menu into an expandable list: each Menu is a group and its SubMenus
 * are the children. Group rows that have no submenus are drawn with a white background and plain
 * text colour, while expandable ones get back the layout's own background and text colours, which
 * the first inflation saved in view tags. Clicking a child row passes its rest action to
 * MenuManager.openSelectedActivity. Group and child ids are just positions.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;

import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Adapter class for showing menu from ListView in XML.
 *
 */
public class MenuAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Group list; every index passed to the adapter refers to this list.
     */
    List<Menu> menus;
    /**
     * Receives the rest action of each clicked child row.
     */
    MenuManager menuManager;
    DrawerLayout mDrawerLayout;

    public MenuAdapter(Context context, List<Menu> menus, MenuManager menuManager,DrawerLayout mDrawerLayout) {
        this.context = context;
        this.menus = menus;
        this.menuManager = menuManager;
        this.mDrawerLayout = mDrawerLayout;
    }

    @Override
    public int getGroupCount() {
        return menus.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getSubMenus() must be non-null here, even though getGroupView also handles
        // null.
        return this.menus.get(groupPosition).getSubMenus().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.menus.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.menus.get(groupPosition).getSubMenus().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they change when the list changes; hence hasStableIds returns
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the list supplies the layout params.
            convertView = layoutInflater.inflate(R.layout.adapter_header, null);
            // Keep the layout's own background and text colours so recycled rows can get them back.
            convertView.setTag(convertView.getBackground());
            TextView header = (TextView) convertView.findViewById(R.id.tv_name);
            header.setTag(header.getTextColors());
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(this.menus.get(groupPosition).getName());

        //If menu is not expandable then show it as white background
        if (this.menus == null || this.menus.get(groupPosition).getSubMenus() == null
                || this.menus.get(groupPosition).getSubMenus().isEmpty()) {
            // Expandable groups get the layout's own colours back in the else branch.
            convertView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.white)));
            // Recycled rows can be reused for either kind of group, so both branches set the
            // background and text colour every time.
            tvName.setTextColor(context.getResources().getColor(R.color.color_text));
        } else {
            // Restores the drawable and colour list saved in the tags on first inflation.
            convertView.setBackground((Drawable) convertView.getTag());
            tvName.setTextColor((ColorStateList) tvName.getTag());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.adapter_childview, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        LinearLayout layoutMenuItem = (LinearLayout) convertView.findViewById(R.id.layoutMenuItem);
        ImageView ivMenu = (ImageView) convertView.findViewById(R.id.ivMenu);
        SubMenu submenu = this.menus.get(groupPosition).getSubMenus().get(childPosition);

        // A positive value is treated as a drawable resource id; otherwise the icon is cleared so
        // a recycled row does not keep the previous item's icon.
        if (submenu.getIcon() > 0) {
            ivMenu.setImageDrawable(context.getResources().getDrawable(submenu.getIcon()));
        } else {
            ivMenu.setImageDrawable(null);
        }
        tvName.setText(submenu.getName());

        // The listener sits on the row layout and is replaced each bind, so a recycled view
        // opens its current item.
        layoutMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The submenu is looked up again when the click happens, using the positions
                // captured for this bind.
                SubMenu subMenu = menus.get(groupPosition).getSubMenus().get(childPosition);
                String restAction = subMenu.getRestAction();

                menuManager.openSelectedActivity(restAction);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable; the actual action runs through the row layout's click
        // listener.
        return true;
    }


}
