/*
 * Saves the institute's app modules in the local instmoduleapp table and turns the rows flagged as
 * menus into Menu objects. save inserts one module with its institute id. findAllMenuByInstId
 * lists an institute's menu rows in sequence order, and deleteAll removes that institute's rows.
 * The submenus under each module are read by PermissionAppDao, which matches them through the same
 * instModuleAppId.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.mobile.menu.Menu;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class InstModuleAppDao extends BaseService {

    public InstModuleAppDao(Context context) {
        super(context);
    }

    public void save(InstModuleApp instModuleApp) {
        ContentValues cv = new ContentValues();
        cv.put("instModuleAppId", instModuleApp.getInstModuleAppId());
        cv.put("restAction", instModuleApp.getRestAction());
        cv.put("isMenu", instModuleApp.getIsMenu());
        cv.put("sequence", instModuleApp.getSequence());
        cv.put("remark", instModuleApp.getRemark());
        cv.put("name", instModuleApp.getName());
        cv.put("instituteId", instModuleApp.getInstituteId());
        getDB().insertOrThrow("instmoduleapp", null, cv);
    }

    /**
     * Returns only rows with isMenu=1, in ascending sequence order, with isMenu read back as true
     * for any positive value. An institute with no menu rows gives an empty list.
     */
    public List<Menu> findAllMenuByInstId(Integer instituteId) {
        List<Menu> list = new ArrayList<Menu>();
        String[] columns = new String[]{"instModuleAppId", "restAction",
                "isMenu", "sequence", "remark", "name", "instituteId"};
        String where = "instituteId=" + instituteId + " AND isMenu=1";
        Cursor cur = getDB().query("instmoduleapp", columns, where, null,
                null, null, "sequence");
        while (cur.moveToNext()) {
            Menu menu = new Menu();
            menu.setInstModuleAppId(cur.getInt(0));
            menu.setRestAction(cur.getString(1));
            menu.setIsMenu(cur.getInt(2) > 0 ? true : false);
            menu.setSequence(cur.getInt(3));
            menu.setRemark(cur.getString(4));
            menu.setName(cur.getString(5));
            menu.setInstituteId(cur.getInt(6));
            list.add(menu);
        }
        cur.close();
        return list;
    }

    public void deleteAll(Integer instituteId) {
        getDB().execSQL("DELETE FROM instmoduleapp WHERE instituteId=" + instituteId);
    }
}
