/*
 * Stores dashboard content items in the dashboardcontentitem table and reads them back in the
 * order of a sequence number that the caller supplies. save inserts one row per call and never
 * updates, so saving the same item twice gives two rows. findAll returns every row sorted by seq
 * ascending. deleteAll empties the table.
 */
package com.selsavan.openlms.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.openlms.dto.OpenLmsDashContentItem;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class DashboardContentItemDao extends BaseService {

    public DashboardContentItemDao(Context context) {
        super(context);
    }

    public void save(OpenLmsDashContentItem data, Integer seq){
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO dashboardcontentitem(")
                .append("contentAction,")
                .append("title,")
                .append("imagePath,")
                .append("isDefaultIcon,")
                .append("seq")
                .append(") VALUES(?,?,?,?,?) ");
        List<Object> params = new ArrayList<>();
        params.add(data.getContentAction());
        params.add(data.getTitle());
        params.add(data.getImagePath());
        // SQLite has no boolean type, so true is stored as 1, and false or null is stored as 0.
        params.add((data.getIsDefaultIcon()!=null && data.getIsDefaultIcon() ) ?1:0);
        params.add(seq);
        getDB().execSQL(sb.toString(),params.toArray());
    }


    public List<OpenLmsDashContentItem> findAll(){
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ")
                .append(" contentAction")
                .append(" ,title")
                .append(" ,imagePath ")
                .append(" ,isDefaultIcon ")
                .append(" FROM dashboardcontentitem ORDER BY seq ASC");

        // The query takes no selection arguments. The column order in the SELECT must match the
        // index reads below.
        Cursor cursor = getDB().rawQuery(sb.toString(), null);
        List<OpenLmsDashContentItem> dataList = new ArrayList<>();
        try {
        while (cursor.moveToNext()) {
            OpenLmsDashContentItem dto = new OpenLmsDashContentItem();
            // ind follows the SELECT column order: 0 contentAction, 1 title, 2 imagePath, 3
            // isDefaultIcon.
            int ind = 0;
            dto.setContentAction(cursor.getString(ind++));
            dto.setTitle(cursor.getString(ind++));
            dto.setImagePath(cursor.getString(ind++));
            // Any positive stored value reads back as true, which mirrors the 1/0 written by save.
            dto.setIsDefaultIcon(cursor.getInt(ind++)>0);
            dataList.add(dto);
        }
        } finally {
            // The cursor is closed in finally, so an exception while reading rows still releases
            // it.
            cursor.close();
        }
        return dataList;
    }

    public void deleteAll(){
        getDB().execSQL("DELETE FROM dashboardcontentitem");
    }
}
