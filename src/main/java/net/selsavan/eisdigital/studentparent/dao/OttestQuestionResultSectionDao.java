/*
 * Keeps per-question results, broken down by test section, in ottestquestionresultsection,
 * together with marking data: per-question marks, negative marks, partial-marking settings and
 * awarded marks. save writes fifteen columns. findById, findAll and findBySubSection read the same
 * fifteen in the same order and map them by index, rebuilding the result and question references
 * from their ids. findCountByStatus counts rows, optionally filtered by answerStatus through a
 * bound parameter. Any change to the column set has to be repeated in the INSERT and in each of
 * the three SELECT lists and mappings.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottestresult;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.StringUtility;

public class OttestQuestionResultSectionDao extends BaseService{
	private final String LOG_TAG="EISDig_otqrDao";
	public OttestQuestionResultSectionDao(Context context) {		
		super(context);
	}
	
	/**
	 * The param list follows the order of the fifteen columns exactly, so the n-th getter value
	 * lands in the n-th column; for example, getOtTestSectionSeqId is ninth and fills
	 * otTestSectionSeqId. The result and question objects must be non-null because their ids are
	 * read without a check.
	 */
	public void save(OtTestQuestionResultSection otTestQuestionResultSection) {
		StringBuilder query= new StringBuilder();
		
		query.append("INSERT INTO ottestquestionresultsection(");
		query.append("ottestQuestionResultSectionId, ");		
		query.append("ottestResultId, ");
		query.append("otQuestionId, ");
		query.append("otAnsByUser, ");
		query.append("otCorrect, ");		
		query.append("optSequesnce, ");
		query.append("queStartTime, ");
		query.append("queEndTime, ");
		query.append("otTestSectionSeqId, ");
		query.append("perQuestMarks, ");
		query.append("negativeMarks, ");
		query.append("partialMarkingStatus, ");
		query.append("partialMarksPerOption, ");
		query.append("marks, ");
		query.append("answerStatus)");
		query.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		
		List<Object> param= new ArrayList<Object>();
		param.add(otTestQuestionResultSection.getOttestQuestionResultSectionId());
		param.add(otTestQuestionResultSection.getOttestresult().getOttestResultId());
		param.add(otTestQuestionResultSection.getOtquestion().getOtQuestionId());
		param.add(otTestQuestionResultSection.getOtAnsByUser());
		param.add(otTestQuestionResultSection.getOtCorrect());
		param.add(otTestQuestionResultSection.getOptSequesnce());
		param.add(otTestQuestionResultSection.getQueStartTime());
		param.add(otTestQuestionResultSection.getQueEndTime());
		param.add(otTestQuestionResultSection.getOtTestSectionSeqId());
		param.add(otTestQuestionResultSection.getPerQuestMarks());
		param.add(otTestQuestionResultSection.getNegativeMarks());
		param.add(otTestQuestionResultSection.getPartialMarkingStatus());
		param.add(otTestQuestionResultSection.getPartialMarksPerOption());		
		param.add(otTestQuestionResultSection.getMarks());
		param.add(otTestQuestionResultSection.getAnswerStatus());
		
		getDB().execSQL(query.toString(),param.toArray());
		
	}
	
	
	/**
	 * Looks up one row by its id, concatenated into the WHERE clause. When no row matches,
	 * including a null id that becomes "=null", the method returns null.
	 */
	public OtTestQuestionResultSection findById(Integer otTestQuestionResultSectionId) {
		StringBuilder query= new StringBuilder();		
		query.append(" FROM ottestquestionresultsection");
		query.append(" WHERE ottestQuestionResultSectionId=" + otTestQuestionResultSectionId);
		
		StringBuilder query2= new StringBuilder();		
		query2.append("SELECT ");
		query2.append("ottestQuestionResultSectionId, ");				
		query2.append("ottestResultId, ");
		query2.append("otQuestionId, ");
		query2.append("otAnsByUser, ");
		query2.append("otCorrect, ");		
		query2.append("optSequesnce, ");
		query2.append("queStartTime, ");
		query2.append("queEndTime, ");		
		query2.append("otTestSectionSeqId, ");
		query2.append("perQuestMarks, ");
		query2.append("negativeMarks, ");
		query2.append("partialMarkingStatus, ");
		query2.append("partialMarksPerOption, ");
		query2.append("marks, ");
		query2.append("answerStatus ");
		query2.append(query.toString());
		
		OtTestQuestionResultSection otTestQuestionResultSection= null;
		Cursor cursor = getDB().rawQuery(query2.toString(),null);
		if(cursor.moveToNext()){
			otTestQuestionResultSection = new OtTestQuestionResultSection();
			otTestQuestionResultSection.setOttestQuestionResultSectionId(cursor.getInt(0));
			// A NULL foreign key stays a null reference; a present one becomes an object carrying
			// only the id.
			otTestQuestionResultSection.setOttestresult((cursor.isNull(1)) ? null : new Ottestresult(cursor.getInt(1)));
			otTestQuestionResultSection.setOtquestion((cursor.isNull(2)) ? null : new Otquestion(cursor.getInt(2)));
			otTestQuestionResultSection.setOtAnsByUser(cursor.getString(3));
			// The int is narrowed to byte, so only values in -128..127 come back unchanged.
			otTestQuestionResultSection.setOtCorrect((byte) cursor.getInt(4));
			otTestQuestionResultSection.setOptSequesnce(cursor.getString(5));			
			otTestQuestionResultSection.setQueStartTime(cursor.getString(6));
			otTestQuestionResultSection.setQueEndTime(cursor.getString(7));
			// Indexes 8 to 14 are the section and marking columns, read in SELECT order. The mark
			// values are read as floats, so fractional marks such as 0.5 are kept.
			otTestQuestionResultSection.setOtTestSectionSeqId(cursor.getInt(8));
			otTestQuestionResultSection.setPerQuestMarks(cursor.getFloat(9));
			otTestQuestionResultSection.setNegativeMarks(cursor.getFloat(10));
			// Only a stored 1 gives true; 0 or any other value, such as 2, gives false.
			otTestQuestionResultSection.setPartialMarkingStatus(cursor.getInt(11) == 1 ? true: false);
			otTestQuestionResultSection.setPartialMarksPerOption(cursor.getFloat(12));
			otTestQuestionResultSection.setMarks(cursor.getFloat(13));
			otTestQuestionResultSection.setAnswerStatus(cursor.getString(14));
		}
		cursor.close();
		return otTestQuestionResultSection;
	}
	
	/**
	 * Returns every row as a new list in database order with no sorting. An empty table gives an
	 * empty list.
	 */
	public List<OtTestQuestionResultSection> findAll() {
		StringBuilder query= new StringBuilder();			
		query.append("SELECT ");
		query.append("ottestQuestionResultSectionId, ");				
		query.append("ottestResultId, ");
		query.append("otQuestionId, ");
		query.append("otAnsByUser, ");
		query.append("otCorrect, ");		
		query.append("optSequesnce, ");
		query.append("queStartTime, ");
		query.append("queEndTime, ");		
		query.append("otTestSectionSeqId, ");
		query.append("perQuestMarks, ");
		query.append("negativeMarks, ");
		query.append("partialMarkingStatus, ");
		query.append("partialMarksPerOption, ");
		query.append("marks, ");
		query.append("answerStatus ");
		query.append(" FROM ottestquestionresultsection");
		
		OtTestQuestionResultSection otTestQuestionResultSection= null;
		
		Cursor cursor = getDB().rawQuery(query.toString(), null);		
		List<OtTestQuestionResultSection> otTestQuestionResultSectionList = new ArrayList<OtTestQuestionResultSection>();
		
		while(cursor.moveToNext()){			
			otTestQuestionResultSection = new OtTestQuestionResultSection();
			otTestQuestionResultSection.setOttestQuestionResultSectionId(cursor.getInt(0));
			otTestQuestionResultSection.setOttestresult((cursor.isNull(1)) ? null : new Ottestresult(cursor.getInt(1)));
			otTestQuestionResultSection.setOtquestion((cursor.isNull(2)) ? null : new Otquestion(cursor.getInt(2)));
			otTestQuestionResultSection.setOtAnsByUser(cursor.getString(3));
			otTestQuestionResultSection.setOtCorrect((byte) cursor.getInt(4));
			otTestQuestionResultSection.setOptSequesnce(cursor.getString(5));			
			otTestQuestionResultSection.setQueStartTime(cursor.getString(6));
			otTestQuestionResultSection.setQueEndTime(cursor.getString(7));
			otTestQuestionResultSection.setOtTestSectionSeqId(cursor.getInt(8));
			otTestQuestionResultSection.setPerQuestMarks(cursor.getFloat(9));
			otTestQuestionResultSection.setNegativeMarks(cursor.getFloat(10));
			otTestQuestionResultSection.setPartialMarkingStatus(cursor.getInt(11) == 1 ? true: false);
			otTestQuestionResultSection.setPartialMarksPerOption(cursor.getFloat(12));
			otTestQuestionResultSection.setMarks(cursor.getFloat(13));
			otTestQuestionResultSection.setAnswerStatus(cursor.getString(14));
			
			otTestQuestionResultSectionList.add(otTestQuestionResultSection);
		}
		
		cursor.close();
		return otTestQuestionResultSectionList;
	}
	
	/**
	 * When StringUtility.isNotEmpty rejects the status, the query has no WHERE and counts every
	 * row. Otherwise it counts only the rows whose answerStatus equals the status, which is bound
	 * as a parameter rather than concatenated.
	 */
	public Integer findCountByStatus( String status ) {
		StringBuilder query= new StringBuilder();			
		query.append("SELECT COUNT(*) FROM ottestquestionresultsection ");
		String[] args = null;
		if( StringUtility.isNotEmpty(status)){
			query.append(" WHERE answerStatus=?");
			args = new String[]{status};
		}
		// args stays null in the unfiltered case, which is valid because that SQL has no
		// placeholder to bind.
		Cursor cursor = getDB().rawQuery(query.toString(), args);		
		// COUNT(*) produces one row, so the first pass reads the count, closes the cursor and
		// returns. The close must happen here because the code after the loop is skipped.
		while(cursor.moveToNext()){
			int count = cursor.getInt(0);
			cursor.close();
			return count;
		}
		
		// Reached only if the cursor produced no row; the cursor is still closed and 0 is
		// reported.
		cursor.close();
		return 0;
	}
	
	/**
	 * Returns the rows of one section sequence id, sorted by ottestQuestionResultSectionId
	 * ascending, so ids 7, 3 and 5 come back as 3, 5, 7. The id is concatenated, so a null
	 * argument yields "otTestSectionSeqId=null" and an empty list.
	 */
	public List<OtTestQuestionResultSection> findBySubSection(Integer subSectionSeqId){
		StringBuilder query= new StringBuilder();			
		query.append("SELECT ");
		query.append("ottestQuestionResultSectionId, ");				
		query.append("ottestResultId, ");
		query.append("otQuestionId, ");
		query.append("otAnsByUser, ");
		query.append("otCorrect, ");		
		query.append("optSequesnce, ");
		query.append("queStartTime, ");
		query.append("queEndTime, ");		
		query.append("otTestSectionSeqId, ");
		query.append("perQuestMarks, ");
		query.append("negativeMarks, ");
		query.append("partialMarkingStatus, ");
		query.append("partialMarksPerOption, ");
		query.append("marks, ");
		query.append("answerStatus ");
		query.append(" FROM ottestquestionresultsection");
		query.append(" WHERE otTestSectionSeqId=");
		query.append( subSectionSeqId);		
		query.append(" ORDER BY ottestQuestionResultSectionId ASC");
		
		Cursor cursor = getDB().rawQuery(query.toString(), null);		
		List<OtTestQuestionResultSection> otTestQuestionResultSectionList = new ArrayList<OtTestQuestionResultSection>();
		
		while(cursor.moveToNext()){
			// Declared inside the loop so each row gets its own object before it is added.
			OtTestQuestionResultSection  otTestQuestionResultSection = new OtTestQuestionResultSection();
			otTestQuestionResultSection.setOttestQuestionResultSectionId(cursor.getInt(0));
			otTestQuestionResultSection.setOttestresult((cursor.isNull(1)) ? null : new Ottestresult(cursor.getInt(1)));
			otTestQuestionResultSection.setOtquestion((cursor.isNull(2)) ? null : new Otquestion(cursor.getInt(2)));
			otTestQuestionResultSection.setOtAnsByUser(cursor.getString(3));
			otTestQuestionResultSection.setOtCorrect((byte) cursor.getInt(4));
			otTestQuestionResultSection.setOptSequesnce(cursor.getString(5));			
			otTestQuestionResultSection.setQueStartTime(cursor.getString(6));
			otTestQuestionResultSection.setQueEndTime(cursor.getString(7));
			otTestQuestionResultSection.setOtTestSectionSeqId(cursor.getInt(8));
			otTestQuestionResultSection.setPerQuestMarks(cursor.getFloat(9));
			otTestQuestionResultSection.setNegativeMarks(cursor.getFloat(10));
			otTestQuestionResultSection.setPartialMarkingStatus(cursor.getInt(11) == 1 ? true: false);
			otTestQuestionResultSection.setPartialMarksPerOption(cursor.getFloat(12));
			otTestQuestionResultSection.setMarks(cursor.getFloat(13));
			otTestQuestionResultSection.setAnswerStatus(cursor.getString(14));
			
			otTestQuestionResultSectionList.add(otTestQuestionResultSection);
		}
		cursor.close();
		return otTestQuestionResultSectionList;

	}
	
	/**
	 * Deletes every row with no condition.
	 */
	public void deleteAll() {
		String query= "DELETE FROM ottestquestionresultsection";
		getDB().execSQL(query);
	}
	
	

}
