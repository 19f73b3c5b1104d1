/*
 * Persists Batch records in a local batch table, grouped by institute id. Dates are written as
 * millisecond longs through DateUtility and turned back into Date objects on read. The column
 * order in the INSERT and SELECT lists must match the bind order and the cursor indexes used when
 * mapping rows. save binds its values through execSQL parameters, while the finders, deleteAll and
 * isBatchAvailable build the numeric ids directly into the SQL text.
 */
package net.selsavan.eisdigital.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.DateUtility;

public class BatchDao extends BaseService {


    public BatchDao(Context context) {
        super(context);
    }


    public void save(Batch obj, Integer instId){
        StringBuilder query = new StringBuilder();
        query.append("INSERT INTO ").append("batch");
        query.append("(");
        query.append("batchId").append(",");
        query.append("batchName").append(",");
        query.append("schedule").append(",");
        query.append("remark").append(",");
        query.append("displayBatchName").append(",");
        query.append("instituteId").append(",");
        query.append("dateFrom").append(",");
        query.append("dateTo").append(")");

        // The eight placeholders follow the column list above in order, so the params list below
        // must be filled in that same order.
        query.append(" VALUES(?,?,?,?,?,?,?,?) ");

        // A raw List lets Integer, String and Long values share one array, and execSQL binds each
        // element according to its runtime type.
        List params = new ArrayList();
        params.add(obj.getBatchId());
        params.add(obj.getBatchName());
        params.add(obj.getSchedule());
        params.add(obj.getRemark());
        params.add(obj.getDisplayBatchName());
        params.add(instId);
        // The institute id comes from the instId argument, not from the Batch object.
        params.add(DateUtility.dateToMillisec(obj.getDateFrom()));
        params.add(DateUtility.dateToMillisec(obj.getDateTo()));

        SQLiteDatabase db = getDB();

        db.execSQL(query.toString(), params.toArray());
    }


    /**
     * Fetch Batch using batch id
     * @param batchId batch id
     * @return batch details
     */
    public Batch findById(Integer batchId){
        // A null batchId produces "batchId=null". In SQL that comparison is never true, so no row
        // matches and the method returns null.
        String query = " FROM batch WHERE batchId=" + batchId;

        SQLiteDatabase db = getDB();

        String mainQuery = "SELECT "
                +"batchId,"
                +"batchName,"
                +"schedule,"
                +"remark,"
                +"displayBatchName,"
                +"instituteId,"
                +"dateFrom,"
                +"dateTo" + query;


        Cursor cursor = db.rawQuery(mainQuery, null);

        // Only the first row is mapped.
        if(cursor.moveToNext()){
            Batch obj = new Batch();
            // Cursor indexes 0 to 7 follow the SELECT column order, so reordering the SELECT means
            // changing every index below.
            obj.setBatchId(cursor.getInt(0));
            obj.setBatchName(cursor.getString(1));
            obj.setSchedule(cursor.getString(2));
            obj.setRemark(cursor.getString(3));
            obj.setDisplayBatchName(cursor.getString(4));
            obj.setInstituteId(cursor.getInt(5));

            Date dateFrom = DateUtility.longMilliSecondToDate(cursor.getLong(6));
            obj.setDateFrom(dateFrom);
            Date dateTo = DateUtility.longMilliSecondToDate(cursor.getLong(7));
            obj.setDateTo(dateTo);

            cursor.close();
            return obj;
        }

        cursor.close();
        return null;
    }

    /**
     * get all batches from local database
     * @param instId institute id
     * @return batch list
     */
    public List<Batch> findAll(Integer instId){
        // A null instId becomes "null" here, so the query matches no rows and the method returns
        // an empty list.
        String instIdStr = String.valueOf(instId);

        String mainQuery = "SELECT "
                +"batchId,"
                +"batchName,"
                +"schedule,"
                +"remark,"
                +"displayBatchName,"
                +"instituteId,"
                +"dateFrom,"
                +"dateTo"
                +" FROM batch"
                +" WHERE "
                +"instituteId="+instIdStr;

        SQLiteDatabase db = getDB();

        Cursor cursor = db.rawQuery(mainQuery, null);

        // The list is empty when nothing matches; the method never returns null.
        List<Batch> batches = new ArrayList<Batch>();
        while(cursor.moveToNext()){
            Batch batch = new Batch();
            batch.setBatchId(cursor.getInt(0));
            batch.setBatchName(cursor.getString(1));
            batch.setSchedule(cursor.getString(2));
            batch.setRemark(cursor.getString(3));
            batch.setDisplayBatchName(cursor.getString(4));
            batch.setInstituteId(cursor.getInt(5));

            Date dateFrom = DateUtility.longMilliSecondToDate(cursor.getLong(6));
            batch.setDateFrom(dateFrom);
            Date dateTo = DateUtility.longMilliSecondToDate(cursor.getLong(7));
            batch.setDateTo(dateTo);
            batches.add(batch);
        }

        cursor.close();
        return batches;
    }

    /**
     * remove all batches of the institute from database
     */
    public void deleteAll(Integer instId){
        // Removes every batch of one institute in a single statement and leaves rows of other
        // institutes untouched.
        String deleteAllBatches = "DELETE FROM batch"
                +" WHERE "
                + "instituteId"
                +"="
                + instId;
        getDB().execSQL(deleteAllBatches);
    }

    public boolean isBatchAvailable(Integer instituteId) {
        boolean isBatchAvailable = false;

        SQLiteDatabase db = getDB();
        String instIdStr = String.valueOf(instituteId);
        // LIMIT 1 means at most one row is read, which is all a yes/no check needs.
        String query = "SELECT batchId FROM batch"
                +" WHERE instituteId=" + instIdStr + " LIMIT 1";

        Cursor cursor = db.rawQuery(query, null);


        if(cursor.moveToNext()) {
            Integer id = cursor.getInt(0);
            // A row whose batchId reads as 0 counts as no batch. For example, an institute whose
            // only row has batchId 0 gives false.
            if (id != 0) {
                cursor.close();
                return true;
            }
        }

        cursor.close();
        return isBatchAvailable;
    }
}
