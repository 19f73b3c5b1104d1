/*
 * Maps Ottest objects to and from rows of the ottest table, using the database handle from getDB()
 * inherited from BaseService. save binds eleven fields as positional parameters in the order of
 * its column list. findById and findAll select those eleven columns in the same order and read
 * them back by index, so the column lists, the placeholders and the cursor indexes must change
 * together. The test date passes through DateUtility: dateToMillisec on the way in, and
 * longMilliSecondToDate on the long read back. deleteAll empties the table.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Ottest;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.DateUtility;

public class OttestDao extends BaseService{	
	
	public OttestDao(Context context){
		super(context);
	}
	
	/**
	 * Inserts one row, where the n-th value added to param fills the n-th "?" and the n-th listed
	 * column, so adding a column means editing all three in step. Nothing here checks for an
	 * existing row with the same ottestId before inserting.
	 */
	public void save(Ottest ottest){
		
		StringBuilder query= new StringBuilder();
		
		query.append("INSERT INTO ottest(");
		query.append(" ottestId");
		query.append(" ,name");
		query.append(" ,description");		
		query.append(" ,totalQuestion");
		query.append(" ,testMode");
		query.append(" ,totalMarks");
		query.append(" ,totalDuration");
		query.append(" ,instituteId");
		query.append(" ,dateOftest");
		query.append(" ,testType");
		query.append(" ,languageIds)");
		query.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?) ");
		
		List<Object> param= new ArrayList<Object>();
		param.add(ottest.getOtTestId());
		param.add(ottest.getName());
		param.add(ottest.getDescription());
		param.add(ottest.getTotalQuestion());
		param.add(ottest.getTestMode());
		param.add(ottest.getTotalMarks());
		param.add(ottest.getTotalDuration());
		param.add(ottest.getInstituteId());
		// The date is passed through DateUtility.dateToMillisec so the stored value is the numeric
		// form that the finders read back with getLong at index 8.
		param.add(DateUtility.dateToMillisec(ottest.getDateOfTest()));
		param.add(ottest.getTestType());
		param.add(ottest.getLanguageIds());
		getDB().execSQL(query.toString(),param.toArray());
		
	}
	/**
	 * Builds the FROM/WHERE part by concatenating the id, then appends it to the SELECT list. A
	 * null id becomes "WHERE ottestId=null", which matches no row, so the method returns null, as
	 * it also does when no test has that id.
	 */
	public Ottest findById(Integer otTestId) {
		
		StringBuilder query= new StringBuilder();		
		query.append(" FROM ottest");
		query.append(" WHERE ottestId=" + otTestId);
		
		StringBuilder query2= new StringBuilder();		
		query2.append("SELECT ");
		query2.append(" ottestId");
		query2.append(" ,name");
		query2.append(" ,description");		
		query2.append(" ,totalQuestion");
		query2.append(" ,testMode");
		query2.append(" ,totalMarks");
		query2.append(" ,totalDuration");
		query2.append(" ,instituteId");
		query2.append(" ,dateOftest");
		query2.append(" ,testType");
		query2.append(" ,languageIds");
		query2.append(query.toString());
		
		
		// Stays null unless the cursor yields a row, so callers must handle a null result.
		Ottest ottest= null;
		Cursor cursor = getDB().rawQuery(query2.toString(),null);
		// Only the first matching row is read.
		if(cursor.moveToNext()){
			ottest = new Ottest();
			// Indexes 0 to 10 follow the order of the SELECT list above; for example, index 8 is
			// dateOftest and index 10 is languageIds.
			ottest.setOtTestId(cursor.getInt(0));
			ottest.setName(cursor.getString(1));
			ottest.setDescription(cursor.getString(2));
			ottest.setTotalQuestion(cursor.getInt(3));
			ottest.setTestMode(cursor.getString(4));
			ottest.setTotalMarks(cursor.getFloat(5));
			ottest.setTotalDuration(cursor.getFloat(6));
			ottest.setInstituteId(cursor.getInt(7));
			ottest.setDateOfTest(DateUtility.longMilliSecondToDate(cursor.getLong(8)));
			ottest.setTestType(cursor.getString(9));
			ottest.setLanguageIds(cursor.getString(10));
		}
		// Closing here releases the cursor in both the found and the not-found case.
		cursor.close();
		return ottest;
	}
	
	/**
	 * Returns a new list, empty when the table has no rows, never null. Rows come in whatever
	 * order the database returns, since no ORDER BY is given.
	 */
	public List<Ottest> findAll() {
		
		StringBuilder query= new StringBuilder();		
		query.append("SELECT ");
		query.append(" ottestId");
		query.append(" ,name");
		query.append(" ,description");		
		query.append(" ,totalQuestion");
		query.append(" ,testMode");
		query.append(" ,totalMarks");
		query.append(" ,totalDuration");
		query.append(" ,instituteId");
		query.append(" ,dateOftest");
		query.append(" ,testType");
		query.append(" ,languageIds");
		query.append(" FROM ottest ");
		
		
		Ottest ottest= null;
		Cursor cursor = getDB().rawQuery(query.toString(),null);
		List<Ottest> ottestList= new ArrayList<Ottest>();
		// every row is read
		while(cursor.moveToNext()){
			ottest = new Ottest();
			ottest.setOtTestId(cursor.getInt(0));
			ottest.setName(cursor.getString(1));
			ottest.setDescription(cursor.getString(2));
			ottest.setTotalQuestion(cursor.getInt(3));
			ottest.setTestMode(cursor.getString(4));
			ottest.setTotalMarks(cursor.getFloat(5));
			ottest.setTotalDuration(cursor.getFloat(6));
			ottest.setInstituteId(cursor.getInt(7));
			ottest.setDateOfTest(DateUtility.longMilliSecondToDate(cursor.getLong(8)));
			ottest.setTestType(cursor.getString(9));
			ottest.setLanguageIds(cursor.getString(10));
			

			ottestList.add(ottest);
		}
		cursor.close();
		return ottestList;
	}
	
	
	/**
	 * Removes every row of ottest with no condition.
	 */
	public void deleteAll() {		
		String query= "DELETE FROM ottest";
		getDB().execSQL(query);
	}
}
