/*
 * Writes per-subject display settings of a test configuration into the ottestcatdisplay table and
 * can empty that table. save links each row to its configuration and subject only by their ids,
 * taken from the attached objects.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;

import com.selsavan.onlinetest.hib.Ottestcatdisplay;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OttestCatDisplayDao extends BaseService {

	public OttestCatDisplayDao(Context context) {
		super(context);
	}

	public void save(Ottestcatdisplay csOttestcatdisplay) {
		// Seven columns and seven placeholders; the args list below must follow the same order.
		StringBuilder query = new StringBuilder()
				.append("INSERT INTO ottestcatdisplay(")
				.append("ottestCatDisplayId,")
				.append("ottestConfigId,")
				.append("otSujectId,")
				.append("timePerQuestion,")
				.append("sequence,")
				.append("correctAnsPerQuestion,")
				.append("negativeAnsPerQuestion)")
				.append(" VALUES(?,?,?,?,?,?,?) ");
		List<Object> args = new ArrayList<Object>();
		args.add(csOttestcatdisplay.getOttestCatDisplayId());
		// A missing configuration or subject is stored as null instead of failing on the missing
		// object.
		args.add(csOttestcatdisplay.getOttestconfig() != null ? csOttestcatdisplay
				.getOttestconfig().getOttestConfigId() : null);
		args.add(csOttestcatdisplay.getOtsubject() != null ? csOttestcatdisplay
				.getOtsubject().getOtSubjectId() : null);
		args.add(csOttestcatdisplay.getTimePerQuestion());
		args.add(csOttestcatdisplay.getSequence());
		args.add(csOttestcatdisplay.getCorrectAnsPerQuestion());
		args.add(csOttestcatdisplay.getNegativeAnsPerQuestion());
		getDB().execSQL(query.toString(), args.toArray());
	}

	public List<Ottestcatdisplay> findAll() {
		return null;
	}

	public void deleteAll() {
		getDB().execSQL("DELETE FROM ottestcatdisplay");
	}
}
