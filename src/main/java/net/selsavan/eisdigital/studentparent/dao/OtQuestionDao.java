/*
 * Stores and reads quiz questions in the otquestion table, where a translation of a question is a
 * row whose parentOtQuestionId points at the main question and whose otLanguageId names its
 * language. save writes all twenty columns, findById and findByLanguage map one row into an
 * Otquestion using the same twenty column positions, and findQuestionLanguageIds lists the
 * languages a question is available in. The topic is kept only as its id: it is written from the
 * attached Ottopic and read back as a new Ottopic holding just that id.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottopic;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OtQuestionDao extends BaseService {
	public OtQuestionDao(Context context) {
		super(context);
	}

	public void save(Otquestion otquestion) {
		// Twenty columns and twenty placeholders; the args list below must add its values in
		// exactly this order.
		StringBuilder query = new StringBuilder()
				.append("INSERT INTO otquestion(")
				.append("otQuestionId,")
				.append("otTopicId,")
				.append("difficultyLevel,")
				.append("question,")
				.append("opA,")
				.append("opB,")
				.append("opC,")
				.append("opD,")
				.append("opE,")
				.append("opF,")
				.append("opG,")
				.append("opH,")
				.append("opI,")
				.append("opJ,")
				.append("hintText,")
				.append("selectionType,")
				.append("otAns,")
				.append("questionType,")
				.append("otLanguageId,")
				.append("parentOtQuestionId)")
				.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		List<Object> args = new ArrayList<Object>();
		args.add(otquestion.getOtQuestionId());
		// A question with no topic stores null in otTopicId instead of failing on the missing
		// object.
		args.add(otquestion.getOttopic() != null ? otquestion.getOttopic().getOtTopicId()
				: null);
		args.add(otquestion.getDifficultyLevel());
		args.add(otquestion.getQuestion());
		args.add(otquestion.getOpA());
		args.add(otquestion.getOpB());
		args.add(otquestion.getOpC());
		args.add(otquestion.getOpD());
		args.add(otquestion.getOpE());
		args.add(otquestion.getOpF());
		args.add(otquestion.getOpG());
		args.add(otquestion.getOpH());
		args.add(otquestion.getOpI());
		args.add(otquestion.getOpJ());
		args.add(otquestion.getHinttext());
		args.add(otquestion.getSelectionType());
		args.add(otquestion.getOtAns());
		args.add(otquestion.getQuestionType());
		args.add(otquestion.getOtLanguageId());
		args.add(otquestion.getParentOtQuestionId());
		getDB().execSQL(query.toString(), args.toArray());
	}


	/**
	 * Looks up a question by its own id; returns null when no row matches, closing the cursor on
	 * both paths.
	 */
	public Otquestion findById(Integer queId) {
		String query = new StringBuilder()
		.append("SELECT ")
		.append("otQuestionId,")//0
		.append("otTopicId,")//1
		.append("difficultyLevel,")//2
		.append("question,")//3
		.append("opA,")//4
		.append("opB,")//5
		.append("opC,")//6
		.append("opD,")//7
		.append("opE,")//8
		.append("opF,")//9
		.append("opG,")//10
		.append("opH,")//11
		.append("opI,")//12
		.append("opJ,")//13
		.append("hintText,")//14
		.append("selectionType,")//15
		.append("otAns,")//16
		.append("questionType,")//17
		.append("otLanguageId,")//18
		.append("parentOtQuestionId")//19
		.append(" FROM otquestion")
		.append(" WHERE otQuestionId=").append(queId).toString();
		Cursor cursor = getDB().rawQuery(query, null);
		Otquestion otquestion;
		if (cursor.moveToNext()) {
			otquestion = new Otquestion();
			otquestion.setOtQuestionId(cursor.getInt(0));
			// A null otTopicId yields a null topic rather than an Ottopic with a zero id.
			otquestion.setOttopic(!cursor.isNull(1) ?new Ottopic(cursor.getInt(1)):null);
			otquestion.setDifficultyLevel(cursor.getString(2));
			otquestion.setQuestion(cursor.getString(3));
			otquestion.setOpA(cursor.getString(4));
			
			otquestion.setOpB(cursor.getString(5));
			otquestion.setOpC(cursor.getString(6));
			otquestion.setOpD(cursor.getString(7));
			otquestion.setOpE(cursor.getString(8));
			otquestion.setOpF(cursor.getString(9));
			otquestion.setOpG(cursor.getString(10));
			otquestion.setOpH(cursor.getString(11));
			otquestion.setOpI(cursor.getString(12));
			otquestion.setOpJ(cursor.getString(13));
			otquestion.setHinttext(cursor.getString(14));
			otquestion.setSelectionType(cursor.getString(15));
			otquestion.setOtAns(cursor.getString(16));
			otquestion.setQuestionType(cursor.getString(17));
			otquestion.setOtLanguageId(cursor.getInt(18));
			otquestion.setParentOtQuestionId(cursor.getInt(19));
			cursor.close();
			return otquestion;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Finds the translation of mainQuesId in the given language by matching the parent link and
	 * the language; the main question row itself matches only if its own parentOtQuestionId equals
	 * mainQuesId. The first matching row is returned, or null if there is none.
	 */
	public Otquestion findByLanguage(Integer mainQuesId,Integer language) {
		String query = new StringBuilder()
		.append("SELECT ")
		.append("otQuestionId,")//0
		.append("otTopicId,")//1
		.append("difficultyLevel,")//2
		.append("question,")//3
		.append("opA,")//4
		.append("opB,")//5
		.append("opC,")//6
		.append("opD,")//7
		.append("opE,")//8
		.append("opF,")//9
		.append("opG,")//10
		.append("opH,")//11
		.append("opI,")//12
		.append("opJ,")//13
		.append("hintText,")//14
		.append("selectionType,")//15
		.append("otAns,")//16
		.append("questionType,")//17
		.append("otLanguageId,")//18
		.append("parentOtQuestionId")//19
		.append(" FROM otquestion")
		.append(" WHERE parentOtQuestionId=").append(mainQuesId)
		.append(" AND otLanguageId=").append(language).toString();
		Cursor cursor = getDB().rawQuery(query, null);
		Otquestion otquestion;
		if (cursor.moveToNext()) {
			otquestion = new Otquestion();
			otquestion.setOtQuestionId(cursor.getInt(0));
			otquestion.setOttopic(!cursor.isNull(1) ?new Ottopic(cursor.getInt(1)):null);
			otquestion.setDifficultyLevel(cursor.getString(2));
			otquestion.setQuestion(cursor.getString(3));
			otquestion.setOpA(cursor.getString(4));
			
			otquestion.setOpB(cursor.getString(5));
			otquestion.setOpC(cursor.getString(6));
			otquestion.setOpD(cursor.getString(7));
			otquestion.setOpE(cursor.getString(8));
			otquestion.setOpF(cursor.getString(9));
			otquestion.setOpG(cursor.getString(10));
			otquestion.setOpH(cursor.getString(11));
			otquestion.setOpI(cursor.getString(12));
			otquestion.setOpJ(cursor.getString(13));
			otquestion.setHinttext(cursor.getString(14));
			otquestion.setSelectionType(cursor.getString(15));
			otquestion.setOtAns(cursor.getString(16));
			otquestion.setQuestionType(cursor.getString(17));
			otquestion.setOtLanguageId(cursor.getInt(18));
			otquestion.setParentOtQuestionId(cursor.getInt(19));
			cursor.close();
			return otquestion;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Collects the language of the question itself, matched by otQuestionId, and of every row that
	 * names it as parent. For question 7 in language 1 with translations in languages 2 and 3, the
	 * result holds 1, 2 and 3, in whatever order the query returns them, as there is no ORDER BY.
	 */
	public List<Integer> findQuestionLanguageIds(Integer quesId) {
		String query = new StringBuilder().append("SELECT otLanguageId")
				.append(" FROM otquestion")
				.append(" WHERE parentOtQuestionId=").append(quesId)
						.append(" OR otQuestionId=").append(quesId)
				.toString();
		Cursor cursor = getDB().rawQuery(query, null);
		List<Integer> list = new ArrayList<Integer>();
		while (cursor.moveToNext()) {
			// Language ids of zero or below are left out of the list.
			if (cursor.getInt(0) > 0) {
				list.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes every question row, translations included.
	 */
	public void deleteAll() {
		getDB().execSQL("DELETE FROM otquestion");
	}
}
