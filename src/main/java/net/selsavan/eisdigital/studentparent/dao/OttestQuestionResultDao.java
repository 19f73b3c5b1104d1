/*
 * Stores a user's per-question answers for a test result in ottestquestionresult and reads them
 * back. save writes the ids of the related Ottestresult and Otquestion rather than whole objects.
 * findById and findAll rebuild those relations as objects created from the id alone, or null when
 * the column is NULL. Both readers rely on the nine-column order of their SELECT lists, which
 * mirrors the INSERT column list.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OttestQuestionResultDao extends BaseService{
	private final String LOG_TAG="EISDig_otqrDao";
	public OttestQuestionResultDao(Context context) {		
		super(context);
	}
	
	/**
	 * The nine values are added in the same order as the column list, each filling one "?".
	 * getOttestresult() and getOtquestion() must be non-null because their ids are read without a
	 * check.
	 */
	public void save(Ottestquestionresult ottestquestionresult) {
		StringBuilder query= new StringBuilder();
		
		query.append("INSERT INTO ottestquestionresult(");
		query.append("ottestQuestionResultId, ");		
		query.append("ottestResultId, ");
		query.append("otQuestionId, ");
		query.append("otAnsByUser, ");
		query.append("otCorrect, ");		
		query.append("optSequesnce, ");
		query.append("queStartTime, ");
		query.append("queEndTime, ");
		query.append("answerStatus)");
		query.append(" VALUES(?,?,?,?,?,?,?,?,?) ");
		
		List<Object> param= new ArrayList<Object>();
		param.add(ottestquestionresult.getOttestQuestionResultId());
		param.add(ottestquestionresult.getOttestresult().getOttestResultId());
		param.add(ottestquestionresult.getOtquestion().getOtQuestionId());
		param.add(ottestquestionresult.getOtAnsByUser());
		param.add(ottestquestionresult.getOtCorrect());
		param.add(ottestquestionresult.getOptSequesnce());
		param.add(ottestquestionresult.getQueStartTime());
		param.add(ottestquestionresult.getQueEndTime());
		param.add(ottestquestionresult.getAnswerStatus());
		getDB().execSQL(query.toString(),param.toArray());
		
	}
	/**
	 * Uses the same two-step assembly as the other finders: the FROM/WHERE part is built first,
	 * then appended to the SELECT list. A null id turns into "=null" in the SQL and matches
	 * nothing, giving a null result.
	 */
	public Ottestquestionresult findById(Integer otTestQuestionResultId) {
		StringBuilder query= new StringBuilder();		
		query.append(" FROM ottestquestionresult");
		query.append(" WHERE ottestQuestionResultId=" + otTestQuestionResultId);
		
		StringBuilder query2= new StringBuilder();		
		query2.append("SELECT ");
		query2.append("ottestQuestionResultId, ");				
		query2.append("ottestResultId, ");
		query2.append("otQuestionId, ");
		query2.append("otAnsByUser, ");
		query2.append("otCorrect, ");		
		query2.append("optSequesnce, ");
		query2.append("queStartTime, ");
		query2.append("queEndTime, ");
		query2.append("answerStatus ");
		query2.append(query.toString());
		
		Ottestquestionresult ottestquestionresult= null;
		Cursor cursor = getDB().rawQuery(query2.toString(),null);
		if(cursor.moveToNext()){
			ottestquestionresult = new Ottestquestionresult();
			ottestquestionresult.setOttestQuestionResultId(cursor.getInt(0));
			// The isNull check keeps a missing reference as null; otherwise the related object
			// holds only its id, with no other fields loaded.
			ottestquestionresult.setOttestresult((cursor.isNull(1)) ? null : new Ottestresult(cursor.getInt(1)));
			ottestquestionresult.setOtquestion((cursor.isNull(2)) ? null : new Otquestion(cursor.getInt(2)));
			ottestquestionresult.setOtAnsByUser(cursor.getString(3));
			// otCorrect comes back as an int and is narrowed to byte, so only values in -128..127
			// survive unchanged; for example, 1 stays 1 while 200 would become -56.
			ottestquestionresult.setOtCorrect((byte) cursor.getInt(4));
			ottestquestionresult.setOptSequesnce(cursor.getString(5));			
			ottestquestionresult.setQueStartTime(cursor.getString(6));
			ottestquestionresult.setQueEndTime(cursor.getString(7));
			ottestquestionresult.setAnswerStatus(cursor.getString(8));
		}
		cursor.close();
		return ottestquestionresult;
	}
	
	/**
	 * Reads every row into a new list with no ORDER BY, so the order is whatever the database
	 * returns. An empty table yields an empty list, not null.
	 */
	public List<Ottestquestionresult> findAll() {	
		
		StringBuilder query= new StringBuilder();	
		
		query.append("SELECT ");
		query.append("ottestQuestionResultId, ");				
		query.append("ottestResultId, ");
		query.append("otQuestionId, ");
		query.append("otAnsByUser, ");
		query.append("otCorrect, ");		
		query.append("optSequesnce, ");
		query.append("queStartTime, ");
		query.append("queEndTime, ");
		query.append("answerStatus ");
		query.append(" FROM ottestquestionresult");
		
		Ottestquestionresult ottestquestionresult= null;
		
		Cursor cursor = getDB().rawQuery(query.toString(),null);		
		List<Ottestquestionresult> otquestionList = new ArrayList<Ottestquestionresult>();
		
		// Each pass builds a fresh object before adding it, so list entries never share state.
		while(cursor.moveToNext()){
			
			ottestquestionresult = new Ottestquestionresult();
			ottestquestionresult.setOttestQuestionResultId(cursor.getInt(0));
			ottestquestionresult.setOttestresult((cursor.isNull(1)) ? null : new Ottestresult(cursor.getInt(1)));
			ottestquestionresult.setOtquestion((cursor.isNull(2)) ? null : new Otquestion(cursor.getInt(2)));
			ottestquestionresult.setOtAnsByUser(cursor.getString(3));
			ottestquestionresult.setOtCorrect((byte) cursor.getInt(4));
			ottestquestionresult.setOptSequesnce(cursor.getString(5));
			ottestquestionresult.setQueStartTime(cursor.getString(6));
			ottestquestionresult.setQueEndTime(cursor.getString(7));
			ottestquestionresult.setAnswerStatus(cursor.getString(8));
			otquestionList.add(ottestquestionresult);
		}
		
		cursor.close();
		return otquestionList;
	}
	
	
	/**
	 * Removes every row in the table with no condition.
	 */
	public void deleteAll() {
	
		String query= "DELETE FROM ottestquestionresult";
		getDB().execSQL(query);
	}


}
