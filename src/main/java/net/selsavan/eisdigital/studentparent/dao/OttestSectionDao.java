/*
 * Converts test sections (id, name, marks, owning test id) between OtTestSection objects and the
 * table ottestsection. save binds the object's values positionally into an insert. findById
 * returns the first row for an id, or null if there is none. findAll returns every row in whatever
 * order the database yields, and deleteAll empties the table.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.OtTestSection;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OttestSectionDao extends BaseService {
    public OttestSectionDao(Context context) {
        super(context);
    }

    /**
     * Values are bound by position, so the order of the data list must match the column list;
     * reordering one without the other stores fields in the wrong columns.
     */
    public void save(OtTestSection obj) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ottestsection(")
                .append(" otTestSectionId")
                .append(" ,name")
                .append(" ,marks")
                .append(" ,otTestId)").append(" VALUES(?,?,?,?) ");

        List<Object> data = new ArrayList<>();
        data.add(obj.getOtTestSectionId());
        data.add(obj.getName());
        data.add(obj.getMarks());
        data.add(obj.getOtTestId());

        getDB().execSQL(sql.toString(), data.toArray());
    }

    /**
     * The id is appended straight into the SQL, so a null id becomes "=null", matches nothing and
     * the method returns null.
     */
    public OtTestSection findById(Integer otTestSectionId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(" otTestSectionId")
                .append(" ,name")
                .append(" ,marks")
                .append(" ,otTestId")
                .append(" FROM ottestsection")
                .append(" WHERE otTestSectionId=").append(otTestSectionId);


        Cursor c = getDB().rawQuery(sql.toString(), null);
        OtTestSection obj = null;
        // The break means at most one row is read; with duplicate ids only the first returned row
        // is used.
        while (c.moveToNext()) {
            obj = new OtTestSection();
            obj.setOtTestSectionId(c.getInt(0));
            obj.setName(c.getString(1));
            // Marks are read as a double, so fractional marks survive the round trip.
            obj.setMarks(c.getDouble(2));
            obj.setOtTestId(c.getInt(3));

            break;
        }
        c.close();
        return obj;
    }

    /**
     * There is no ORDER BY, so callers must not rely on the order of the returned list.
     */
    public List<OtTestSection> findAll() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(" otTestSectionId")
                .append(" ,name")
                .append(" ,marks")
                .append(" ,otTestId")
                .append(" FROM ottestsection")
        ;

        Cursor c = getDB().rawQuery(sql.toString(), null);
        List<OtTestSection> results = new ArrayList<>();
        OtTestSection obj = null;
        while (c.moveToNext()) {
            obj = new OtTestSection();
            obj.setOtTestSectionId(c.getInt(0));
            obj.setName(c.getString(1));
            obj.setMarks(c.getDouble(2));
            obj.setOtTestId(c.getInt(3));

            results.add(obj);
        }
        c.close();
        return results;
    }

    public void deleteAll() {
        getDB().execSQL("DELETE FROM ottestsection");
    }
}
