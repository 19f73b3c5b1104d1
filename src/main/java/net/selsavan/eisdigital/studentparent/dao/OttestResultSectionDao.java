/*
 * Keeps per-section progress for a test attempt in the local table ottestresultsection: the
 * remaining time as text and a visited flag, keyed by section-sequence id. save writes a full row.
 * setSubSectionVisited calls isAvailable first, then either updates the existing rows or inserts a
 * bare row holding only the id and the flag. findSubSectionRemainTime and getSubSectionVisited
 * read the first matching row. findAll orders rows by the seqNo of the linked ottestsectionseq
 * row, found through a correlated subquery.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.OttestResultSection;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OttestResultSectionDao extends BaseService {
    public OttestResultSectionDao(Context context) {
        super(context);
    }

    public void save(OttestResultSection obj) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ottestresultsection(")
                .append(" ottestResultSectionId ")
                .append(" ,ottestResultId")
                .append(" ,ottestSectionSeqId ")
                .append(" ,remainTime")
                .append(" ,isVisited)").append(" VALUES(?,?,?,?,?) ");

        List<Object> data = new ArrayList<>();
        data.add(obj.getOttestResultSectionId());
        data.add(obj.getOttestResultId());
        data.add(obj.getOttestSectionSeqId());
        data.add(obj.getRemainTime());
        // A null visited value is stored as false rather than left null, so the column always
        // holds a definite flag for rows written here.
        data.add(obj.getVisited() != null && obj.getVisited());

        getDB().execSQL(sql.toString(), data.toArray());
    }

    public List<OttestResultSection> findAll() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(" ottestResultSectionId")
                .append(" ,ottestResultId")
                .append(" ,ottestSectionSeqId")
                .append(" ,remainTime")
                .append(" ,isVisited")
                .append(" ,(SELECT seqNo FROM ottestsectionseq ots WHERE ots.ottestSectionSeqId=otrs.ottestSectionSeqId) AS seq")
                .append(" FROM ottestresultsection otrs ")
                .append(" ORDER BY seq");

        Cursor c = getDB().rawQuery(sql.toString(), null);
        List<OttestResultSection> results = new ArrayList<>();
        OttestResultSection obj = null;
        while (c.moveToNext()) {
            obj = new OttestResultSection();
            obj.setOttestResultSectionId(c.getInt(0));
            obj.setOttestResultId(c.getInt(1));
            obj.setOttestSectionSeqId(c.getInt(2));
            obj.setRemainTime(c.getString(3));
            // Any nonzero stored value counts as visited.
            obj.setVisited(c.getInt(4) > 0);
            results.add(obj);
        }
        c.close();
        return results;
    }

    /**
     * Counts every row in the table, falling back to 0 if the cursor yields no row.
     */
    private Integer count() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ottestresultsection");

        Cursor c = getDB().rawQuery(sql.toString(), null);
        if(c.moveToNext()) {
            return c.getInt(0);
        }
        return 0;
    }

    /**
     * Returns how many rows carry this sequence id; the id is concatenated into the SQL, so a null
     * id becomes "=null", which matches no row and gives 0.
     */
    private Integer isAvailable(Integer ottestSectionSeqId){
        String sql = "SELECT COUNT(*) FROM ottestresultsection WHERE ottestSectionSeqId="+ottestSectionSeqId;
        Cursor c = getDB().rawQuery(""+sql, null);
        try {
            if(c.moveToNext()) {
                return c.getInt(0);
            }
            return 0;
        } finally {
            c.close();
        }
    }

    /**
     * Returns remainTime from the first matching row, or null when no row has this sequence id.
     */
    public String findSubSectionRemainTime(Integer ottestSectionSeqId){
        String sql = "SELECT remainTime FROM ottestresultsection WHERE ottestSectionSeqId="+ottestSectionSeqId;
        Cursor c = getDB().rawQuery(""+sql, null);
        try {
            if(c.moveToNext()) {
                return c.getString(0);
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Update-or-insert: with existing rows, every row for the id is flagged; otherwise a new row
     * is created with only the id and isVisited set, leaving remainTime and the result ids unset.
     */
    public void setSubSectionVisited(Integer ottestSectionSeqId){
        if(isAvailable(ottestSectionSeqId) > 0) {
            getDB().execSQL("UPDATE ottestresultsection SET isVisited=1 WHERE ottestSectionSeqId=" + ottestSectionSeqId);
        } else {
            getDB().execSQL("INSERT INTO ottestresultsection (ottestSectionSeqId, isVisited) VALUES (" + ottestSectionSeqId + ", 1)");
        }
    }

    /**
     * False both when the flag is 0 and when no row exists for the id.
     */
    public boolean getSubSectionVisited(Integer ottestSectionSeqId){
        String sql = "SELECT isVisited FROM ottestresultsection WHERE ottestSectionSeqId="+ottestSectionSeqId;
        Cursor c = getDB().rawQuery(""+sql, null);
        try {
            if(c.moveToNext()) {
                return c.getInt(0) > 0;
            }
            return false;
        } finally {
            c.close();
        }
    }

    /**
     * Clears all progress rows regardless of result or sequence.
     */
    public void deleteAll() {
        getDB().execSQL("DELETE FROM ottestresultsection");
    }
}
