/*
 * Converts section sequences, the ordered subsections of a test section, between OtTestSectionSeq
 * objects and the table ottestsectionseq. Each row links to its section through otTestSectionId
 * and carries a seqNo plus marks per question. save inserts rows. findById and findBySectionId
 * each return the first matching row or null. findAll returns the rows grouped by section and
 * ordered by seqNo within each section, and deleteAll empties the table.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.OtTestSectionSeq;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OttestSectionSeqDao extends BaseService {
    public OttestSectionSeqDao(Context context) {
        super(context);
    }

    /**
     * The data list must follow the same order as the column list because values are bound by
     * position.
     */
    public void save(OtTestSectionSeq obj) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ottestsectionseq(")
                .append(" otTestSectionSeqId ")
                .append(" ,name")
                .append(" ,otTestSectionId ")
                .append(" ,seqNo")
                .append(" ,perQuestionMarks)").append(" VALUES(?,?,?,?,?) ");

        List<Object> data = new ArrayList<>();
        data.add(obj.getOtTestSectionSeqId());
        data.add(obj.getName());
        data.add(obj.getOtTestSectionId());
        data.add(obj.getSeqNo());
        data.add(obj.getPerQuestionMarks());

        getDB().execSQL(sql.toString(), data.toArray());
    }

    /**
     * The id is concatenated into the SQL; a null id produces "=null", which matches no row, so
     * null is returned.
     */
    public OtTestSectionSeq findById(Integer otTestSectionSeqId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(" otTestSectionSeqId")
                .append(" ,name")
                .append(" ,otTestSectionId")
                .append(" ,seqNo")
                .append(" ,perQuestionMarks")
                .append(" FROM ottestsectionseq")
                .append(" WHERE otTestSectionSeqId=").append(otTestSectionSeqId);


        Cursor c = getDB().rawQuery(sql.toString(), null);
        OtTestSectionSeq obj = null;
        while (c.moveToNext()) {
            obj = new OtTestSectionSeq();
            obj.setOtTestSectionSeqId(c.getInt(0));
            obj.setName(c.getString(1));
            obj.setOtTestSectionId(c.getInt(2));
            obj.setSeqNo(c.getInt(3));
            // perQuestionMarks is read as a float, while section marks elsewhere are read as a
            // double.
            obj.setPerQuestionMarks(c.getFloat(4));

            break;
        }
        c.close();
        return obj;
    }

    /**
     * A section can own several sequence rows, but only the first one returned is mapped; with no
     * ORDER BY this is not guaranteed to be the lowest seqNo.
     */
    public OtTestSectionSeq findBySectionId(Integer ottestSectionId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(" otTestSectionSeqId")
                .append(" ,name")
                .append(" ,otTestSectionId")
                .append(" ,seqNo")
                .append(" ,perQuestionMarks")
                .append(" FROM ottestsectionseq")
                .append(" WHERE otTestSectionId=").append(ottestSectionId);


        Cursor c = getDB().rawQuery(sql.toString(), null);
        OtTestSectionSeq obj = null;
        // The break stops after one row, so at most one object is built.
        while (c.moveToNext()) {
            obj = new OtTestSectionSeq();
            obj.setOtTestSectionSeqId(c.getInt(0));
            obj.setName(c.getString(1));
            obj.setOtTestSectionId(c.getInt(2));
            obj.setSeqNo(c.getInt(3));
            obj.setPerQuestionMarks(c.getFloat(4));

            break;
        }
        c.close();
        return obj;
    }

    /**
     * The ordering sorts by section first, then seqNo: rows (section 2, seq 1), (section 1, seq
     * 3), (section 1, seq 1) come out as (1,1), (1,3), (2,1).
     */
    public List<OtTestSectionSeq> findAll() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(" otTestSectionSeqId")
                .append(" ,name")
                .append(" ,otTestSectionId")
                .append(" ,seqNo")
                .append(" ,perQuestionMarks")
                .append(" FROM ottestsectionseq ORDER BY otTestSectionId, seqNo ");



        Cursor c = getDB().rawQuery(sql.toString(), null);
        List<OtTestSectionSeq> results = new ArrayList<>();
        OtTestSectionSeq obj = null;
        while (c.moveToNext()) {
            obj = new OtTestSectionSeq();
            obj.setOtTestSectionSeqId(c.getInt(0));
            obj.setName(c.getString(1));
            obj.setOtTestSectionId(c.getInt(2));
            obj.setSeqNo(c.getInt(3));
            obj.setPerQuestionMarks(c.getFloat(4));

            results.add(obj);
        }
        c.close();
        return results;
    }

    /**
     * Removes every sequence row, including those still referenced by result or instruction rows.
     */
    public void deleteAll() {
        getDB().execSQL("DELETE FROM ottestsectionseq");
    }
}
