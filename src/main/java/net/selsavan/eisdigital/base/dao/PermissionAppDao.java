/*
 * Stores per-institute permission entries in the permissionapp table and reads them back as
 * submenus or permission checks. save writes one entry, first swapping Employee or Emp in its name
 * for a string resource when PrefHelper.isClassApps is true for the context. findAllSubMenus lists
 * the menu entries of one module, getPermission looks up an entry's id by restAction, and
 * isPermissionAvailable reports whether any menu entry exists for the institute. deleteAll clears
 * the entries of one module.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsavan.base.hib.PermissionApp;
import com.selsavan.eislib.R;
import com.selsavan.mobile.menu.SubMenu;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.StringUtility;

public class PermissionAppDao extends BaseService {
    /**
     * Kept alongside BaseService so that save can reach PrefHelper and the string resources.
     */
    Context context;

    public PermissionAppDao(Context context) {
        super(context);
        this.context = context;
    }

    public void save(PermissionApp permissionApp, Integer instituteId) {
        String name = permissionApp.getName();
        // Employee is handled before Emp because replacing Emp first would turn Employee into the
        // label followed by loyee. The second check runs on the name after the first replacement.
        if (StringUtility.isNotEmpty(name) && PrefHelper.isClassApps(context)) {
            if (name.contains("Employee"))
                name = name.replace("Employee", context.getResources().getString(R.string.capp_emp_label));
            if (name.contains("Emp"))
                name = name.replace("Emp", context.getResources().getString(R.string.capp_emp_label));
        }
        ContentValues cv = new ContentValues();
        cv.put("permissionAppId", permissionApp.getPermissionAppId());
        cv.put("instModuleAppId", permissionApp.getInstModuleAppId());
        cv.put("restAction", permissionApp.getRestAction());
        cv.put("isMenu", permissionApp.getIsMenu());
        cv.put("sequence", permissionApp.getSequence());
        cv.put("defPermission", permissionApp.getDefPermission());
        cv.put("name", name);
        cv.put("instituteId", instituteId);
        getDB().insertOrThrow("permissionapp", null, cv);
    }

    /**
     * Both ids are bound as text, so a null id throws NullPointerException from toString. Returns
     * the module's menu entries sorted by sequence, with isMenu true for any positive value.
     */
    public List<SubMenu> findAllSubMenus(Integer instMenuId, Integer instituteId) {
        String[] whereArgs = new String[]{instMenuId.toString(), instituteId.toString()};
        String ls = "SELECT pa.permissionAppId, pa.instModuleAppId, pa.restAction, pa.isMenu, "
                + "pa.sequence, pa.defPermission, pa.name FROM permissionapp pa "
                + " WHERE pa.instModuleAppId=? AND pa.isMenu=1 AND pa.instituteId=? ORDER BY pa.sequence";
        Cursor cur = getDB().rawQuery(ls, whereArgs);
        List<SubMenu> list = new ArrayList<SubMenu>();
        while (cur.moveToNext()) {
            SubMenu subMenu = new SubMenu();
            subMenu.setPermissionAppId(cur.getInt(0));
            subMenu.setInstModuleAppId(cur.getInt(1));
            subMenu.setRestAction(cur.getString(2));
            subMenu.setIsMenu(cur.getInt(3) > 0 ? true : false);
            subMenu.setSequence(cur.getInt(4));
            subMenu.setDefPermission(cur.getString(5));
            subMenu.setName(cur.getString(6));
            list.add(subMenu);
        }
        cur.close();
        return list;
    }

    /**
     * Removes only one module's entries for the institute, not all of that institute's entries.
     */
    public void deleteAll(Integer instMenuId, Integer instituteId) {
        getDB().execSQL("DELETE FROM permissionapp WHERE instModuleAppId=" + instMenuId + " AND instituteId=" + instituteId);
    }

    /**
     * Returns the permissionAppId of the first entry with this restAction for the institute, or
     * null when there is none. The finally block closes the cursor on both returns, and a null
     * instituteId throws NullPointerException.
     */
    public Integer getPermission(String restAction, Integer instituteId) {
        String[] whereArgs = new String[]{instituteId.toString(), restAction};
        String ls = "SELECT permissionAppId FROM permissionapp pa "
                + " WHERE pa.instituteId=? AND pa.restAction=?";
        Cursor cur = getDB().rawQuery(ls, whereArgs);
        try {
            if (cur.moveToNext()) return cur.getInt(0);
            return null;
        } finally {
            cur.close();
        }
    }

    /**
     * True when at least one menu entry with a non-null id exists; LIMIT 1 stops after the first
     * match. An id of 0 or below counts as no permission.
     */
    public boolean isPermissionAvailable(Integer instituteId) {
        String[] whereArgs = new String[]{instituteId.toString()};
        String ls = "SELECT permissionAppId FROM permissionapp pa "
                + " WHERE pa.instituteId=? AND isMenu=1 AND permissionAppId IS NOT NULL LIMIT 1";
        Cursor cur = getDB().rawQuery(ls, whereArgs);
        try {
            if (cur.moveToNext()) return cur.getInt(0) > 0;
            return false;
        } finally {
            cur.close();
        }
    }

}
