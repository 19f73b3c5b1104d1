/*
 * Persists test configurations in the ottestconfig table, one row of forty columns per
 * Ottestconfig. save flattens the object into bound values, converting the two availability dates
 * through DateUtility and the three Boolean options to plain true or false; findAll reverses each
 * mapping column by column, reading dates back through DateUtility, byte flags through getInt with
 * a cast, and the Booleans as a positive-integer test. The column lists in save and findAll, the
 * placeholder count and the index comments all have to change together when a column is added.
 * deleteAll removes every row.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestconfig;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.DateUtility;

public class OttestConfigDao extends BaseService {
	public OttestConfigDao(Context context) {
		super(context);
	}

	public void save(Ottestconfig ottestconfig) {
		// Forty columns match forty placeholders; values are bound by position, so the args list
		// below must keep this exact order.
		StringBuilder query = new StringBuilder()
				.append("INSERT INTO ottestconfig(")
				.append("ottestConfigId,")
				.append("ottestId,")
				.append("availability,")
				.append("availabilityStart,")
				.append("availabilityEnd,")
				.append("attempt,")
				.append("testInstruction,")
				.append("displayQuePerPage,")
				.append("ansMandatory,")
				.append("ansInstantReview,")
				.append("overallTestSetting,")
				.append("overallTestTime,")
				.append("overallTestQueCorrect,")
				.append("overallTestQueNegative,")
				.append("perQuestionSetting,")
				.append("perQuestionMin,")
				.append("perQuestionCorrect,")
				.append("perQuestionNegative,")
				.append("randomize,")
				.append("ansChange,")
				.append("ansRandom,")
				.append("categoryWiseDisplay,")
				.append("resultScorePoints,")
				.append("resultScrorePercentage,")
				.append("feedback,")
				.append("questiongraded,")
				.append("resultQuestionCorrect,")
				.append("resultQuestionIncorrect,")
				.append("resultCategoryWise,")
				.append("passFeedback,")
				.append("email,")
				.append("emailScorePoint,")
				.append("emailScorePercentage,")
				.append("emailFeedback,")
				.append("emailResultCategory,")
				.append("questionLimit,")
				.append("resume,")
				.append("questionPaperPreview,")
				.append("notBackOnPrevSection,")
				.append("sectionWiseTiming)")
				.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		List<Object> args = new ArrayList<Object>();
		args.add(ottestconfig.getOttestConfigId());
		// The test is read without a null check, so save requires getOttest() to be non-null; a
		// missing test throws NullPointerException before anything is written.
		args.add(ottestconfig.getOttest().getOtTestId());
		args.add(ottestconfig.getAvailability());
		// Dates go in as the number returned by DateUtility.dateToMillisec, and findAll reads them
		// back with getLong and DateUtility.longMilliSecondToDate, so both sides must keep using
		// this pair.
		args.add(DateUtility.dateToMillisec(ottestconfig.getAvailabilityStart()));
		args.add(DateUtility.dateToMillisec(ottestconfig.getAvailabilityEnd()));
		args.add(ottestconfig.getAttempt());
		args.add(ottestconfig.getTestInstruction());
		args.add(ottestconfig.getDisplayQuePerPage());
		args.add(ottestconfig.getAnsMandatory());
		args.add(ottestconfig.getAnsInstantReview());
		args.add(ottestconfig.getOverallTestSetting());
		args.add(ottestconfig.getOverallTestTime());
		args.add(ottestconfig.getOverallTestQueCorrect());
		args.add(ottestconfig.getOverallTestQueNegative());
		args.add(ottestconfig.getPerQuestionSetting());
		args.add(ottestconfig.getPerQuestionMin());
		args.add(ottestconfig.getPerQuestionCorrect());
		args.add(ottestconfig.getPerQuestionNegative());
		args.add(ottestconfig.getRandomize());
		args.add(ottestconfig.getAnsChange());
		args.add(ottestconfig.getAnsRandom());
		args.add(ottestconfig.getCategoryWiseDisplay());
		args.add(ottestconfig.getResultScorePoints());
		args.add(ottestconfig.getResultScrorePercentage());
		args.add(ottestconfig.getFeedback());
		args.add(ottestconfig.getQuestiongraded());
		args.add(ottestconfig.getResultQuestionCorrect());
		args.add(ottestconfig.getResultQuestionIncorrect());
		args.add(ottestconfig.getResultCategoryWise());
		args.add(ottestconfig.getPassFeedback());
		args.add(ottestconfig.getEmail());
		args.add(ottestconfig.getEmailScorePoint());
		args.add(ottestconfig.getEmailScorePercentage());
		args.add(ottestconfig.getEmailFeedback());
		args.add(ottestconfig.getEmailResultCategory());
		args.add(ottestconfig.getQuestionLimit());
		args.add(ottestconfig.getResume());
		// A null Boolean is written as false, so findAll later returns false for it, not null; the
		// Boolean is bound as 1 or 0, and findAll turns 1 back into true through its
		// greater-than-zero test.
		args.add(ottestconfig.getQuestionPaperPreview()!=null && ottestconfig.getQuestionPaperPreview());
		args.add(ottestconfig.getNotBackOnPrevSection()!=null && ottestconfig.getNotBackOnPrevSection());
		args.add(ottestconfig.getSectionWiseTiming()!=null && ottestconfig.getSectionWiseTiming());
		getDB().execSQL(query.toString(), args.toArray());
	}

	public List<Ottestconfig> findAll() {
		// Calls the inherited open() before querying; save and deleteAll go straight to getDB().
		open();
		StringBuilder query = new StringBuilder().append("SELECT ")
				.append("ottestConfigId,")// 0
				.append("ottestId,")// 1
				.append("availability,")// 2
				.append("availabilityStart,")// 3
				.append("availabilityEnd,")// 4
				.append("attempt,")// 5
				.append("testInstruction,")// 6
				.append("displayQuePerPage,")// 7
				.append("ansMandatory,")// 8
				.append("ansInstantReview,")// 9
				.append("overallTestSetting,")// 10
				.append("overallTestTime,")// 11
				.append("overallTestQueCorrect,")// 12
				.append("overallTestQueNegative,")// 13
				.append("perQuestionSetting,")// 14
				.append("perQuestionMin,")// 15
				.append("perQuestionCorrect,")// 16
				.append("perQuestionNegative,")// 17
				.append("randomize,")// 18
				.append("ansChange,")// 19
				.append("ansRandom,")// 20
				.append("categoryWiseDisplay,")// 21
				.append("resultScorePoints,")// 22
				.append("resultScrorePercentage,")// 23
				.append("feedback,")// 24
				.append("questiongraded,")// 25
				.append("resultQuestionCorrect,")// 26
				.append("resultQuestionIncorrect,")// 27
				.append("resultCategoryWise,")// 28
				.append("passFeedback,")// 29
				.append("email,")// 30
				.append("emailScorePoint,")// 31
				.append("emailScorePercentage,")// 32
				.append("emailFeedback,")// 33
				.append("emailResultCategory,")// 34
				.append("questionLimit,")// 35
				.append("resume, ")// 36
				.append("questionPaperPreview, ")// 37
				.append("notBackOnPrevSection, ")// 38
				.append("sectionWiseTiming ")// 39
				.append(" FROM ottestconfig ");
		Cursor cursor = getDB().rawQuery(query.toString(), null);
		List<Ottestconfig> list = new ArrayList<Ottestconfig>();
		Ottestconfig ottestconfig;
		// Every row is mapped, so the list holds one config per row in the table.
		while (cursor.moveToNext()) {
			ottestconfig = new Ottestconfig();
			ottestconfig.setOttestConfigId(cursor.getInt(0));
			// A null ottestId gives a null Ottest; otherwise an Ottest holding only the id is
			// attached, not a fully loaded test.
			ottestconfig
					.setOttest(!cursor.isNull(1) ? new Ottest(cursor.getInt(1))
							: null);
			ottestconfig.setAvailability(cursor.getString(2));
			ottestconfig.setAvailabilityStart(DateUtility.longMilliSecondToDate(cursor
					.getLong(3)));
			ottestconfig.setAvailabilityEnd(DateUtility.longMilliSecondToDate(cursor
					.getLong(4)));
			ottestconfig.setAttempt(cursor.getInt(5));
			ottestconfig.setTestInstruction(cursor.getString(6));
			ottestconfig.setDisplayQuePerPage(cursor.getInt(7));

			// Flag columns are read as int and narrowed to byte, so only values from -128 to 127
			// come back unchanged; a stored 300, for example, would come back as 44.
			ottestconfig.setAnsMandatory((byte) cursor.getInt(8));
			ottestconfig.setAnsInstantReview((byte) cursor.getInt(9));
			ottestconfig.setOverallTestSetting((byte) cursor.getInt(10));
			// Times and marks are read as float, matching the float setters for the overall and
			// per-question settings.
			ottestconfig.setOverallTestTime(cursor.getFloat(11));
			ottestconfig.setOverallTestQueCorrect(cursor.getFloat(12));
			ottestconfig.setOverallTestQueNegative(cursor.getFloat(13));

			ottestconfig.setPerQuestionSetting((byte) cursor.getInt(14));
			ottestconfig.setPerQuestionMin(cursor.getFloat(15));
			ottestconfig.setPerQuestionCorrect(cursor.getFloat(16));
			ottestconfig.setPerQuestionNegative(cursor.getFloat(17));

			ottestconfig.setRandomize(cursor.getString(18));
			ottestconfig.setAnsChange((byte) cursor.getInt(19));
			ottestconfig.setAnsRandom((byte) cursor.getInt(20));
			ottestconfig.setCategoryWiseDisplay((byte) cursor.getInt(21));

			ottestconfig.setResultScorePoints((byte) cursor.getInt(22));
			ottestconfig.setResultScrorePercentage((byte) cursor.getInt(23));
			ottestconfig.setFeedback((byte) cursor.getInt(24));
			ottestconfig.setQuestiongraded((byte) cursor.getInt(25));

			ottestconfig.setResultQuestionCorrect((byte) cursor.getInt(26));
			ottestconfig.setResultQuestionIncorrect((byte) cursor.getInt(27));
			ottestconfig.setResultCategoryWise((byte) cursor.getInt(28));
			ottestconfig.setPassFeedback(cursor.getString(29));

			ottestconfig.setEmail((byte) cursor.getInt(30));
			ottestconfig.setEmailScorePoint((byte) cursor.getInt(31));
			ottestconfig.setEmailScorePercentage((byte) cursor.getInt(32));
			ottestconfig.setEmailFeedback((byte) cursor.getInt(33));
			ottestconfig.setEmailResultCategory((byte) cursor.getInt(34));

			ottestconfig.setQuestionLimit(cursor.getInt(35));
			ottestconfig.setResume((byte) cursor.getInt(36));
			// Any positive stored value counts as true; zero and negative values count as false.
			ottestconfig.setQuestionPaperPreview(cursor.getInt(37) > 0);
			ottestconfig.setNotBackOnPrevSection(cursor.getInt(38) > 0);
			ottestconfig.setSectionWiseTiming(cursor.getInt(39) > 0);
			list.add(ottestconfig);
		}
		// The cursor is closed after the loop; an empty table gives an empty list, not null.
		cursor.close();
		return list;
	}

	public void deleteAll() {
		// Removes every configuration row, with no condition.
		getDB().execSQL("DELETE FROM ottestconfig");
	}
}
