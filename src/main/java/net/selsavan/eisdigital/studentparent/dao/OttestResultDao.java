/*
 * Persists test results in ottestresult and lists them back: counts of correct, wrong and
 * unattempted questions, points, timing, rank, comment, attendance and status. save writes sixteen
 * columns in one fixed order, and findAll selects the same sixteen in that order and maps them by
 * index. Start and end times are converted with DateUtility on the way in and back on the way out.
 * The assignment link is stored only as the id of the Ottestassign.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Ottestassign;
import com.selsavan.onlinetest.hib.Ottestresult;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.DateUtility;

public class OttestResultDao extends BaseService{
	
	public OttestResultDao(Context context) {
		super(context);
	}

	/**
	 * Each of the sixteen values fills the "?" at its position in the column list; for example,
	 * the seventh value, the converted start time, goes to startTest. getOttestassign() must not
	 * be null because its id is read directly.
	 */
	public void save(Ottestresult ottestresult) {
		StringBuilder query= new StringBuilder();
		
		query.append("INSERT INTO ottestresult(");
		query.append("ottestResultId,");
		query.append("ottestAssignId, ");
		query.append("totalCorrect,");
		query.append("totalWrong,");
		query.append("point,");
		query.append("outofPoint,");
		query.append("startTest,");
		query.append("endTest,");
		query.append("notAttempt,");
		query.append("totalQuestion,");
		query.append("duration,");
		query.append("result,");
		query.append("rank,");
		query.append("comment,");
		query.append("attendance,");
		query.append("status)");
		query.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		
		List<Object> param= new ArrayList<Object>();
		param.add(ottestresult.getOttestResultId());
		param.add(ottestresult.getOttestassign().getOtTestAssignId());
		param.add(ottestresult.getTotalCorrect());
		param.add(ottestresult.getTotalWrong());
		param.add(ottestresult.getPoint());
		param.add(ottestresult.getOutofPoint());
		// Both times go through dateToMillisec, so they are stored as numbers that findAll reads
		// with getLong at indexes 6 and 7.
		param.add(DateUtility.dateToMillisec(ottestresult.getStartTest()));
		param.add(DateUtility.dateToMillisec(ottestresult.getEndTest()));
		param.add(ottestresult.getNotAttempt());
		param.add(ottestresult.getTotalQuestion());
		param.add(ottestresult.getDuration());
		param.add(ottestresult.getResult());
		param.add(ottestresult.getRank());
		param.add(ottestresult.getComment());
		param.add(ottestresult.getAttendance());
		param.add(ottestresult.getStatus());
		getDB().execSQL(query.toString(),param.toArray());
		
	}
	
	/**
	 * With no WHERE or ORDER BY, all rows come back in database order, and an empty table yields
	 * an empty list.
	 */
	public List<Ottestresult> findAll() {
		StringBuilder builder=new StringBuilder();
		
		builder.append("SELECT ");
		builder.append("ottestResultId,");
		builder.append("ottestAssignId, ");
		builder.append("totalCorrect,");
		builder.append("totalWrong,");
		builder.append("point,");
		builder.append("outofPoint,");
		builder.append("startTest,");
		builder.append("endTest,");
		builder.append("notAttempt,");
		builder.append("totalQuestion,");
		builder.append("duration,");
		builder.append("result,");
		builder.append("rank,");
		builder.append("comment,");
		builder.append("attendance,");
		builder.append("status ");
		builder.append(" FROM ottestresult ");
		
		Ottestresult ottestresult= null;
		Cursor cursor = getDB().rawQuery(builder.toString(), null);
		List<Ottestresult> ottestresultList = new ArrayList<Ottestresult>();
		
		// every row is read
		while(cursor.moveToNext()){
			ottestresult = new Ottestresult();
			ottestresult.setOttestResultId(cursor.getInt(0));
			// A NULL assignment id stays null; otherwise the Ottestassign carries only its id.
			ottestresult.setOttestassign((cursor.isNull(1)) ? null : new Ottestassign(cursor.getInt(1)));
			ottestresult.setTotalCorrect(cursor.getInt(2));
			ottestresult.setTotalWrong(cursor.getInt(3));
			// point, outofPoint and duration are read as floats, so fractional values such as 7.5
			// are kept, while the counts and rank are read as ints.
			ottestresult.setPoint(cursor.getFloat(4));
			ottestresult.setOutofPoint(cursor.getFloat(5));
			ottestresult.setStartTest(DateUtility.longMilliSecondToDate(cursor.getLong(6)));
			ottestresult.setEndTest(DateUtility.longMilliSecondToDate(cursor.getLong(7)));
			ottestresult.setNotAttempt(cursor.getInt(8));
			ottestresult.setTotalQuestion(cursor.getInt(9));
			ottestresult.setDuration(cursor.getFloat(10));
			ottestresult.setResult(cursor.getString(11));
			ottestresult.setRank(cursor.getInt(12));
			ottestresult.setComment(cursor.getString(13));
			ottestresult.setAttendance(cursor.getString(14));
			ottestresult.setStatus(cursor.getString(15));
			ottestresultList.add(ottestresult);
		}
		cursor.close();
		return ottestresultList;
	}
	
		
	/**
	 * Removes every result row with no condition.
	 */
	public void deleteAll() {		
		String query= "DELETE FROM ottestresult";
		getDB().execSQL(query);
	}
}
