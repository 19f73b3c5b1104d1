/*
 * Stores instruction text for a section sequence in the table ottestsubsectioninstruction and
 * reads it back. Each row carries an instruction string, a language id and the sequence id it
 * belongs to. save inserts one row with positionally bound values. findBySecSeqId maps the first
 * row for a sequence id, or returns null, and deleteAll empties the table.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.OtTestSubSectionInstruction;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OttestSubSectionInstructionDao extends BaseService {
    public OttestSubSectionInstructionDao(Context context) {
        super(context);
    }

    public void save(OtTestSubSectionInstruction obj) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ottestsubsectioninstruction(")
                .append("otTestSubSectionInstructionId")
                .append(",instruction")
                .append(",otLanguageId")
                .append(", otTestSectionSeqId")
                .append(")").append(" VALUES(?,?,?,?) ");

        // Values are bound by position and must stay in the same order as the column list above.
        List<Object> data = new ArrayList<>();
        data.add(obj.getOtTestSubSectionInstructionId());
        data.add(obj.getInstruction());
        data.add(obj.getOtLanguageId());
        data.add(obj.getOtTestSectionSeqId());

        getDB().execSQL(sql.toString(), data.toArray());
    }

    /**
     * There is no language filter, so when a sequence has instructions in several languages,
     * whichever row the database returns first is used; a null id matches nothing and yields null.
     */
    public OtTestSubSectionInstruction findBySecSeqId(Integer otTestSectionSeqId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(" otTestSubSectionInstructionId")
                .append(" ,instruction")
                .append(" ,otLanguageId")
                .append(" ,otTestSectionSeqId")
                .append(" FROM ottestsubsectioninstruction")
                .append(" WHERE otTestSectionSeqId=").append(otTestSectionSeqId);


        Cursor c = getDB().rawQuery(sql.toString(), null);
        OtTestSubSectionInstruction obj = null;
        // The break limits the result to one row even when several match.
        while (c.moveToNext()) {
            obj = new OtTestSubSectionInstruction();
            obj.setOtTestSubSectionInstructionId(c.getInt(0));
            obj.setInstruction(c.getString(1));
            obj.setOtLanguageId(c.getInt(2));
            obj.setOtTestSectionSeqId(c.getInt(3));

            break;
        }
        c.close();
        return obj;
    }

    public void deleteAll() {
        getDB().execSQL("DELETE FROM ottestsubsectioninstruction");
    }
}
