/*
 * Writes links between a test and a question, each with a section sequence id and a sequence
 * number, into ottestquestion, and can empty that table.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;

import com.selsavan.onlinetest.hib.Ottestquestion;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OttestQuestionDao extends BaseService {

	public OttestQuestionDao(Context context) {
		super(context);
	}

	/**
	 * Stores only the ids of the linked Ottest and Otquestion, so both must be set on the
	 * argument. Otherwise the id getter is called on null and the insert never runs.
	 */
	public void save(Ottestquestion ottestquestion) {
		StringBuilder query = new StringBuilder();

		query.append("INSERT INTO ottestquestion(");
		query.append("ottestQuestionId");
		query.append(",otTestId");
		query.append(",otQuestionId");
		query.append(", otTestSectionSeqId, seqNo)");
		query.append(" VALUES(?,?,?,?,?) ");

		List<Object> param = new ArrayList<Object>();
		param.add(ottestquestion.getOtTestQuestionId());
		param.add(ottestquestion.getOttest().getOtTestId());
		param.add(ottestquestion.getOtquestion().getOtQuestionId());
		param.add(ottestquestion.getOtTestSectionSeqId());
		param.add(ottestquestion.getSeqNo());

		getDB().execSQL(query.toString(), param.toArray());
	}


	/**
	 * Clears every link row with no condition.
	 */
	public void deleteAll() {		
		String query= "DELETE FROM ottestquestion";
		getDB().execSQL(query);
	}


}
