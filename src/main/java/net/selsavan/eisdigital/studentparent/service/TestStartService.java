/*
 * Keeps one online test on the device and runs it there. It reads the test, its config, its result
 * and the per-question result rows through DAOs and raw SQL. It writes answers, timings and
 * statuses back, and it grades answers locally. testMyAns returns a code (1 right, 2 wrong, 3
 * unanswered, 4 partly right), which callers store as otCorrect through updateTQResult or
 * updateTQResultSection. On resume, the remaining minutes are rebuilt from stored question end
 * times or from the result's start and end timestamps. checkTestInLocalDB starts a test: with no
 * local test it asks the server whether another attempt is allowed; otherwise it offers a resume,
 * or it submits the pending test through SubmitPrevTest, which posts the finish data, clears local
 * data and then navigates.
 */
package net.selsavan.eisdigital.studentparent.service;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.selsavan.cloud.base.hib.InstFormConfigDomain;
import com.selsavan.mobile.domain.FinishTestDto;
import com.selsavan.mobile.domain.TestQuestionDataRest;
import com.selsavan.mobile.domain.TestResultDtoRest;
import com.selsavan.onlinetest.dto.SectionTestQuestionDataRest;
import com.selsavan.onlinetest.hib.OtLanguage;
import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.selsavan.onlinetest.hib.OtTestSection;
import com.selsavan.onlinetest.hib.OtTestSectionSeq;
import com.selsavan.onlinetest.hib.OtTestSubSectionInstruction;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.OttestResultSection;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.studentparent.dao.OtLanguageDao;
import net.selsavan.eisdigital.studentparent.dao.OtQuestionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestConfigDao;
import net.selsavan.eisdigital.studentparent.dao.OttestDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionResultDao;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionResultSectionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestResultDao;
import net.selsavan.eisdigital.studentparent.dao.OttestResultSectionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestSectionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestSectionSeqDao;
import net.selsavan.eisdigital.studentparent.dao.OttestSubSectionInstructionDao;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

/**
 * Serves the test screens and the start flow. It holds the Context for resources, dialogs,
 * preferences and navigation, and one DAO per local test table.
 */
public class TestStartService extends BaseService {
	Context context;

	private OttestDao ottestDao;
	private OttestConfigDao ottestConfigDao;
	private OttestResultDao ottestResultDao;
	private OttestQuestionResultDao ottestQuestionResultDao;
	private OttestQuestionResultSectionDao ottestQuestionResultSectionDao;

	private OttestQuestionDao ottestQuestionDao;
	private OtQuestionDao otQuestionDao;
	private InstFormConfigDao instFormConfigDao;
	private TestSyncService testSyncService;

	private OttestSectionSeqDao ottestSectionSeqDao;
	private OttestSectionDao ottestSectionDao;
	private OttestSubSectionInstructionDao ottestSubSectionInstructionDao;
	private OttestResultSectionDao ottestResultSectionDao;
	private OtLanguageDao otLanguageDao;

	private CustomDialogWithMsg customDialogWithMsg;

	/**
	 * Builds every DAO and loads the question-type and answer-status string arrays. Nothing is
	 * opened here; open() does that separately.
	 */
	public TestStartService(Context context) {
		super(context);
		this.context = context;
		initServices();

		// testMyAns compares a question's type against fixed positions of this array, so the order
		// of the resource entries matters.
		questionTypeArr = this.context.getResources().getStringArray(R.array.questionType);
		answerStatusArr = this.context.getResources().getStringArray(R.array.answerStatus);
	}

	private void initServices() {
		ottestDao = new OttestDao(context);
		otQuestionDao = new OtQuestionDao(context);
		ottestQuestionDao = new OttestQuestionDao(context);
		ottestConfigDao = new OttestConfigDao(context);
		ottestResultDao = new OttestResultDao(context);
		ottestQuestionResultDao = new OttestQuestionResultDao(context);
		ottestQuestionResultSectionDao = new OttestQuestionResultSectionDao(context);
		instFormConfigDao = new InstFormConfigDao(context);
		testSyncService = new TestSyncService(context);
		ottestSectionSeqDao = new OttestSectionSeqDao(context);
		ottestSectionDao = new OttestSectionDao(context);
		ottestSubSectionInstructionDao = new OttestSubSectionInstructionDao(context);
		ottestResultSectionDao = new OttestResultSectionDao(context);
		otLanguageDao = new OtLanguageDao(context);
		customDialogWithMsg = new CustomDialogWithMsg(context, false);
	}

	/**
	 * Opens the inherited database handle first, then every DAO and the sync service created in
	 * initServices. Methods below that read through getDB() or a DAO rely on these calls.
	 */
	public void open() {
		super.open();
		ottestDao.open();
		otQuestionDao.open();
		ottestQuestionDao.open();
		ottestConfigDao.open();
		ottestResultDao.open();
		ottestQuestionResultDao.open();
		ottestQuestionResultSectionDao.open();
		instFormConfigDao.open();
		testSyncService.open();
		ottestSectionSeqDao.open();
		ottestSectionDao.open();
		ottestSubSectionInstructionDao.open();
		ottestResultSectionDao.open();
		otLanguageDao.open();
	}

	/**
	 * The local table may hold several rows; the last row returned by findAll is treated as the
	 * current test. The result is null when the table is empty or findAll returns null.
	 */
	public Ottest getOttest() {
		List<Ottest> list = ottestDao.findAll();
		if (list != null && list.size() > 0) {
			return list.get(list.size() - 1);
		}
		return null;
	}

	/**
	 * Same rule as getOttest: the last config row wins, and the result is null when there are
	 * none.
	 */
	public Ottestconfig getOttestConfig() {
		List<Ottestconfig> list = ottestConfigDao.findAll();
		if (list != null && list.size() > 0) {
			return list.get(list.size() - 1);
		}
		return null;
	}

	/**
	 * Same rule as getOttest: the last result row is taken as the running attempt, and the result
	 * is null when there are none.
	 */
	public Ottestresult getOttestResult() {
		List<Ottestresult> list = ottestResultDao.findAll();
		if (list != null && list.size() > 0) {
			return list.get(list.size() - 1);
		}
		return null;
	}

	public Otquestion getOtQuestion(Integer queId) {
		return otQuestionDao.findById(queId);
	}

	/**
	 * Looks up the language ids stored for the question and resolves them to language rows. This
	 * returns null, not an empty list, when the question has no language ids.
	 */
	public List<OtLanguage> getQuesLanguages(Integer queId){
		List<Integer> otlanIds = otQuestionDao.findQuestionLanguageIds(queId);
		if (otlanIds!=null && !otlanIds.isEmpty()) {
			return otLanguageDao.findbyIds(otlanIds);
		}
		return null;
	}

	public Otquestion getOtQuestionByLanguage(Integer queId,Integer plangId){
		return otQuestionDao.findByLanguage(queId,plangId);
	}

	public OtLanguage getLanguage(Integer langId){
		return otLanguageDao.findbyId(langId);
	}

	/**
	 * Finds a language by a case-insensitive linear scan over all stored languages. For example,
	 * "hindi" matches a row named "Hindi". A null or empty name returns null without querying.
	 */
	public OtLanguage getOtLanguageByName(String plangName){
		if (StringUtility.isEmpty(plangName))
			return null;

		List<OtLanguage> list = otLanguageDao.findAll();
		if (list != null && list.size() > 0) {
			for (OtLanguage l:list){
				if(plangName.equalsIgnoreCase(l.getName())){
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the institute's "onlineTest"/"preferredLanguage" form setting for the logged-in
	 * institute and maps its value to a language by name. The result is null if the setting is
	 * absent or no language has that name.
	 */
	public OtLanguage getOtLanguageForResume(){
		InstFormConfigDomain ifcd = instFormConfigDao.findByFormAndProperty("onlineTest", "preferredLanguage",
				PrefHelper.get(context).getInstId());
		if (ifcd!=null){
			return this.getOtLanguageByName(ifcd.getPropValue());
		}
		return null;
	}

	public Ottestquestionresult getOttestQuestionResult(Integer queResultId) {
		return ottestQuestionResultDao.findById(queResultId);
	}

	public OtTestQuestionResultSection getOttestQuestionResultSection(Integer qStnResultId) {
		return ottestQuestionResultSectionDao.findById(qStnResultId);
	}

	public List<Ottestquestionresult> getOttestQuestionResultsAll() {
		return ottestQuestionResultDao.findAll();
	}

	public List<OtTestQuestionResultSection> getOttestQuestionResultSectionAll() {
		return ottestQuestionResultSectionDao.findAll();
	}

	public List<OtTestQuestionResultSection> getOttestQuestionResultBySubSection(Integer otTestSubSectionId) {
		return ottestQuestionResultSectionDao.findBySubSection(otTestSubSectionId);
	}

	public OtTestSectionSeq getOtTestSectionSeq(Integer otTestSectionSeqId) {
		return ottestSectionSeqDao.findById(otTestSectionSeqId);
	}

	public OtTestSection getOtTestSection(Integer otTestSectionId) {
		return ottestSectionDao.findById(otTestSectionId);
	}

	public List<OtTestSectionSeq> getAllOtTestSectionSeqs() {
		return ottestSectionSeqDao.findAll();
	}

	public OtTestSubSectionInstruction getSubSectionInstruction(Integer otTestSectionSeqId) {
		return ottestSubSectionInstructionDao.findBySecSeqId(otTestSectionSeqId);
	}

	/**
	 * The subject of a question is kept as an institute form setting whose property name is
	 * "otQuestion" followed by the question id, for example "otQuestion57". A non-numeric value
	 * makes the Integer constructor throw NumberFormatException. A missing or empty value gives
	 * null.
	 */
	public Integer findSubjectIdByQuestion(Integer otQuestionId) {
		InstFormConfigDomain subjectIdConfig = instFormConfigDao.findByFormAndProperty("onlineTest", "otQuestion" + otQuestionId, PrefHelper.get(context).getInstId());
		if(subjectIdConfig != null && StringUtility.isNotEmpty(subjectIdConfig.getPropValue())) {
			return new Integer(subjectIdConfig.getPropValue());
		}
		return null;
	}

	String[] questionTypeArr;
	String[] answerStatusArr;

	/**
	 * Writes only the question start time, with both values bound as SQL arguments. The other
	 * columns of the row are left untouched.
	 */
	public void updateOtQuestiontestResultStartTm(Ottestquestionresult otTestQuestionResult) {
		List<Object> args = new ArrayList();
		args.add(otTestQuestionResult.getQueStartTime());
		args.add(otTestQuestionResult.getOttestQuestionResultId());
		getDB().execSQL(" UPDATE ottestquestionresult " +
				"    SET queStartTime=? " +
				"    WHERE ottestQuestionResultId =? ", args.toArray());
	}

	/**
	 * Section-wise counterpart of the method above; it is keyed by the section result id.
	 */
	public void updateOtQuestiontestResultSectionStartTm(OtTestQuestionResultSection otTestQuestionResult) {
		List<Object> args = new ArrayList();
		args.add(otTestQuestionResult.getQueStartTime());
		args.add(otTestQuestionResult.getOttestQuestionResultSectionId());
		getDB().execSQL(" UPDATE ottestquestionresultsection " +
				"    SET queStartTime=? " +
				"    WHERE ottestQuestionResultSectionId =? ", args.toArray());
	}

	/**
	 * Saves only endTest, taken from the given result object, for its ottestResultId.
	 */
	public void updateOttestResultEndTime(Ottestresult ottestResult) {
		List<Object> args = new ArrayList();
		args.add(ottestResult.getEndTest());
		args.add(ottestResult.getOttestResultId());
		getDB().execSQL(" UPDATE ottestresult " +
				"    SET endTest=? " +
				"    WHERE ottestResultId =? ", args.toArray());
	}

	/**
	 * Updates every ottestresultsection row with this section-sequence id, not a single row.
	 * remainTime is stored as the caller's string.
	 */
	public void updateSectionRemainTime(Integer otTestSectionSeqId, String remainTime) {
		List<Object> args = new ArrayList();
		args.add(remainTime);
		args.add(otTestSectionSeqId);
		getDB().execSQL("UPDATE ottestresultsection " +
				"    SET remainTime=? " +
				"    WHERE ottestSectionSeqId =? ", args.toArray());
	}

	/**
	 * Rows are ordered by ottestCatDisplayId descending, and the loop breaks after the first one,
	 * so the newest matching display row supplies the value. With no matching row the method
	 * returns 0.
	 */
	public Float getQueTimeForGroupWise(Integer otSubjectId, Integer ottestConfigId) {
		String query =
				" SELECT otcd.timePerQuestion " +
						"    FROM ottestcatdisplay otcd " +
						"    WHERE otcd.ottestConfigId="+ottestConfigId +
						"    AND otcd.otSujectId="+otSubjectId +
						"    ORDER BY ottestCatDisplayId DESC ";
		Cursor cursor = getDB().rawQuery(query, null);
		Float timePerQuestion = 0f;
		while (cursor.moveToNext()) {

			timePerQuestion = cursor.getFloat(0);
			break;
		}
		cursor.close();
		return timePerQuestion;
	}

	/**
	 * Expects a non-null answer string. A blank answer, after trimming, is stored as NULL with
	 * otCorrect forced to 3, whatever getOtCorrect holds. Otherwise the answer is inlined through
	 * sqlEscapeString and otCorrect is appended as a number. Status, end time and id are bound as
	 * arguments in that order to match the placeholders.
	 */
	public void updateTQResult(Ottestquestionresult otTestQuestionResult) {
		String query = "";
		if (otTestQuestionResult.getOtAnsByUser().trim().equals("")) {
			query =
					"UPDATE ottestquestionresult " +
							"   SET otAnsByUser = NULL ,otCorrect = 3 ";
		} else {
			query =
					"UPDATE ottestquestionresult " +
							"   SET otAnsByUser = " + DatabaseUtils.sqlEscapeString(otTestQuestionResult.getOtAnsByUser()) +
							" ,otCorrect = " + otTestQuestionResult.getOtCorrect() + " "
			;
		}

		// The leading comma relies on each branch above ending its SET list, so any new column
		// must be added after both branches.
		query += " ,answerStatus=? ,queEndTime = ?" +
				" " +
				" WHERE ottestQuestionResultId = ?";

		List<Object> args = new ArrayList();
		args.add(otTestQuestionResult.getAnswerStatus());
		args.add(otTestQuestionResult.getQueEndTime());
		args.add(otTestQuestionResult.getOttestQuestionResultId());

		getDB().execSQL(query, args.toArray());
	}

	/**
	 * Same pattern as updateTQResult, for section-wise rows. It also writes marks, which
	 * testMCQAnswer may have set for a partly correct answer. The order of the four bound
	 * arguments must follow the placeholders.
	 */
	public void updateTQResultSection(OtTestQuestionResultSection otTestQuestionResultSection) {
		String query = "";
		if (otTestQuestionResultSection.getOtAnsByUser().trim().equals("")) {
			query =
					"UPDATE ottestquestionresultsection " +
							"   SET otAnsByUser = NULL ,otCorrect = 3 ";
		} else {
			query =
					"UPDATE ottestquestionresultsection " +
							"   SET otAnsByUser = " + DatabaseUtils.sqlEscapeString(otTestQuestionResultSection.getOtAnsByUser()) +
							" ,otCorrect = " + otTestQuestionResultSection.getOtCorrect() + " "
			;
		}

		query += " ,answerStatus=? ,queEndTime = ?, marks=?" +
				" " +
				" WHERE ottestQuestionResultSectionId = ?";

		List<Object> args = new ArrayList();
		args.add(otTestQuestionResultSection.getAnswerStatus());
		args.add(otTestQuestionResultSection.getQueEndTime());
		args.add(otTestQuestionResultSection.getMarks());
		args.add(otTestQuestionResultSection.getOttestQuestionResultSectionId());

		getDB().execSQL(query, args.toArray());
	}

	/**
	 * Changes only answerStatus, leaving the stored answer and correctness as they are.
	 */
	public void updateOTResultAnsStatus(Integer ottestQuestionResultId, String ansStatus) {

		List<Object> args = new ArrayList();
		args.add(ansStatus);
		args.add(ottestQuestionResultId);
		getDB().execSQL("UPDATE ottestquestionresult " +
					" SET answerStatus=? " +
					" WHERE ottestQuestionResultId = ?"
					, args.toArray());
	}

	/**
	 * Returns 1 right, 2 wrong, 3 unanswered or 4 partly right. It starts at 2, so a question type
	 * that matches none of the branches, or an exception caught in a branch, gives 2. Only the
	 * multiple-choice branch can return 4, and only when a section result with partial marking is
	 * passed.
	 */
	public int testMyAns(String ansByUser, Integer otQuestionId, OtTestQuestionResultSection otTestQuestionResultSection) {
		int rslt= 2;
		Otquestion otquestion = otQuestionDao.findById(otQuestionId);

		// A null type is graded like the first array entry, as the inline comment notes.
		if (otquestion.getQuestionType()==null
				|| otquestion.getQuestionType().equalsIgnoreCase(questionTypeArr[0])
				|| otquestion.getQuestionType().equalsIgnoreCase(questionTypeArr[4])) {//If Multiple Choice or File Upload Que
			try{
				if(StringUtility.isEmpty(ansByUser)){
					rslt = 3;
				} else {
					// Multiple answers are '#'-separated tokens, such as "A#C", on both the user
					// side and the stored answer side.
					String[] arrUserAns = ansByUser.split("#");
					String[] arrCorrectAns = otquestion.getOtAns().split("#");
					rslt = testMCQAnswer(arrUserAns, arrCorrectAns, otTestQuestionResultSection);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		} else if (otquestion.getQuestionType().equalsIgnoreCase(questionTypeArr[1])) {//If Numeric Question
			try {
				// For numeric questions the correct value is kept in opA, not in otAns.
				rslt = testNumericAnswer(otquestion.getOpA(), ansByUser);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (otquestion.getQuestionType().equalsIgnoreCase(questionTypeArr[2])) {//If True False Question
			// A true/false answer counts as right only on an exact, case-sensitive match with opA.
			// An empty answer stays 2 here, not 3.
			if (StringUtility.isNotEmpty(ansByUser) && ansByUser.equals(otquestion.getOpA())) {
				rslt = 1;
			}
		}
		return rslt;
	}

	/**
	 * Every non-blank user token must equal some correct token, or the result is 2 at once. Each
	 * match removes that token from the remaining list of correct tokens. If nothing remains the
	 * answer is right. Example: correct "A#C" and user "A" leaves [C]; with partial marking on and
	 * 0.5 per option, marks become 0.5 and 4 is returned. User "A#B" returns 2 because B never
	 * matches.
	 */
	private int testMCQAnswer(String[] arrUserAns, String[] arrCorrectAns, OtTestQuestionResultSection otTestQuestionResultSection) {
		List<String> nonLeftOverAns = converArraysofStringtoList(arrCorrectAns);
		int correctCount = 0;

		for (String ua : arrUserAns) {
			if(StringUtility.isNotEmpty(ua)) {
				boolean tokenMatched = false;
				for (String ca : arrCorrectAns) {
					if(StringUtility.isNotEmpty(ca) && ca.equals(ua)) {
						nonLeftOverAns.remove(ca);
						tokenMatched = true;
						correctCount++;
						break;
					}
				}
				if(!tokenMatched) {
					return 2; // Wrong
				}
			}
		}
		if(nonLeftOverAns.isEmpty()) {
			return 1; // Right
		} else if(otTestQuestionResultSection != null && otTestQuestionResultSection.getPartialMarkingStatus() != null && otTestQuestionResultSection.getPartialMarkingStatus()) {
			// Marks are stored on the passed section result object only. The caller must save it,
			// for example through updateTQResultSection, for the marks to persist.
			Float mark = correctCount * otTestQuestionResultSection.getPartialMarksPerOption();
			otTestQuestionResultSection.setMarks(mark);
			return 4;
		}
		return 2;
	}

	/**
	 * Compares the two values as integers scaled to the correct answer's decimal places, which are
	 * capped at two, and accepts a difference of one unit. Example: pA "2.5" and uA "2.45": uA is
	 * cut to "2.4", the multiplier is 10, 25 against 24 differs by 1, so 1 is returned. An empty
	 * user answer returns 3.
	 */
	private int testNumericAnswer(String pA, String uA) {
		int rslt =2;
		if (StringUtility.isEmpty(uA))
			return 3;
		// Adding ".0" makes sure that splitting on the dot always gives a fraction part at index
		// 1.
		if (!pA.contains(".")) {
			pA = pA + ".0";
		}
		if (!uA.contains(".")) {
			uA = uA + ".0";
		}

		String[] pAArr = pA.split("\\.");
		int realDecimalSize = pAArr[1].length();
		// Cuts the correct answer's fraction to at most two digits by dropping trailing
		// characters, so "3.14159" becomes "3.14". It does not round.
		if (realDecimalSize > 2) {
			int decimalSize = realDecimalSize;
			while (decimalSize>2){
				pA = pA.substring(0, pA.length()-1);
				decimalSize--;
			}
		}
		pAArr = pA.split("\\.");
		int pADecimalSize=pAArr[1].length();


		String [] uArArr = uA.split("\\.");
		int uADecimalSize=uArArr[1].length();
		// Brings the user's fraction to the same length: it pads with zeros ("3.1" becomes "3.10")
		// or drops digits ("3.149" becomes "3.14").
		if (pADecimalSize>uADecimalSize){
			while (uADecimalSize<pADecimalSize){
				uA = uA+"0";
				uADecimalSize++;
			}
		}else if(uADecimalSize>pADecimalSize){
			while (uADecimalSize>pADecimalSize){
				uA = uA.substring(0, uA.length()-1);
				uADecimalSize--;
			}
		}
		// Builds 10 raised to the number of fraction digits as a string: "1", "10" or "100".
		String decimalMultiplier="1";
		int decimalMultiSize=0;
		while (decimalMultiSize<pADecimalSize){
			decimalMultiplier = decimalMultiplier+"0";
			decimalMultiSize++;
		}
		int pAInt = (int)(Double.valueOf(pA)*Integer.parseInt(decimalMultiplier));
		int uAInt = (int)(Double.valueOf(uA)*Integer.parseInt(decimalMultiplier));
		if (Math.abs(pAInt-uAInt)<=1.0) {
			rslt =1;
		}
		return rslt;
	}

	/**
	 * Keeps non-blank tokens only, so empty pieces from "A##C" or a trailing '#' are not counted
	 * as correct options still to be found.
	 */
	private List<String> converArraysofStringtoList(String[] arr) {
		List<String> list = new ArrayList();
		for (String str : arr) {
			if (str.trim().length() > 0)
				list.add(str);
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Returns 1-based positions, in id order, of questions with a non-empty answer. Example:
	 * answers [null, "A", "", "B"] give [2, 4].
	 */
	public List<Integer> getAnsweredQuestionSRNo(Integer ottestResultId) {
		String query =
				" SELECT otAnsByUser " +
						"    FROM ottestquestionresult otqr " +
						"    WHERE otqr.ottestResultId=" + ottestResultId +
						"    ORDER BY otqr.ottestQuestionResultId ASC ";
		Cursor cursor = getDB().rawQuery(query, null);
		List<Integer> answeredQuestionSRNo = new ArrayList<Integer>();
		Integer srNo = 0;
		while (cursor.moveToNext()) {
			srNo++;
			if (!cursor.isNull(0) && !cursor.getString(0).equals("")) {
				answeredQuestionSRNo.add(srNo);
			}
		}
		cursor.close();
		return answeredQuestionSRNo;
	}

	/**
	 * Builds lightweight result objects carrying only id, status and answer, in id order, for
	 * status overviews.
	 */
	public List<Ottestquestionresult> getAnswerStatusList(Integer ottestResultId) {
		String query =
				" SELECT ottestQuestionResultId, answerStatus, otAnsByUser " +
						"    FROM ottestquestionresult otqr " +
						"    WHERE otqr.ottestResultId=" + ottestResultId +
						"    ORDER BY otqr.ottestQuestionResultId ASC ";
		Cursor cursor = getDB().rawQuery(query, null);
		List<Ottestquestionresult> answerStatusList = new ArrayList<Ottestquestionresult>();

		while (cursor.moveToNext()) {
			Ottestquestionresult rslt = new Ottestquestionresult();
			rslt.setOttestQuestionResultId(cursor.getInt(0));
			rslt.setAnswerStatus(cursor.getString(1));
			rslt.setOtAnsByUser(cursor.getString(2));
			answerStatusList.add(rslt);
		}
		cursor.close();
		return answerStatusList;
	}

	/**
	 * Section-wise version covering all sections of the result.
	 */
	public List<OtTestQuestionResultSection> getAnswerStatusListAllSection(Integer ottestResultId) {
		String query =
				" SELECT ottestQuestionResultSectionId, answerStatus, otAnsByUser " +
						"    FROM ottestquestionresultsection otqr " +
						"    WHERE otqr.ottestResultId=" + ottestResultId +
						"    ORDER BY otqr.ottestQuestionResultSectionId ASC ";
		Cursor cursor = getDB().rawQuery(query, null);
		List<OtTestQuestionResultSection> answerStatusList = new ArrayList<OtTestQuestionResultSection>();

		while (cursor.moveToNext()) {
			OtTestQuestionResultSection rslt = new OtTestQuestionResultSection();
			rslt.setOttestQuestionResultSectionId(cursor.getInt(0));
			rslt.setAnswerStatus(cursor.getString(1));
			rslt.setOtAnsByUser(cursor.getString(2));
			answerStatusList.add(rslt);
		}
		cursor.close();
		return answerStatusList;
	}

	/**
	 * Restricts the section-wise rows to one section sequence.
	 */
	public List<OtTestQuestionResultSection> getAnswerStatusListOfSubSection(Integer ottestResultId, Integer otTestSectionSeqId) {
		String query =
				" SELECT ottestQuestionResultSectionId, answerStatus, otAnsByUser " +
						"    FROM ottestquestionresultsection otqr " +
						"    WHERE otqr.ottestResultId=" + ottestResultId +
						"    AND otqr.otTestSectionSeqId=" + otTestSectionSeqId +
						"    ORDER BY otqr.ottestQuestionResultSectionId ASC ";
		Cursor cursor = getDB().rawQuery(query, null);
		List<OtTestQuestionResultSection> answerStatusList = new ArrayList<OtTestQuestionResultSection>();

		while (cursor.moveToNext()) {
			OtTestQuestionResultSection rslt = new OtTestQuestionResultSection();
			rslt.setOttestQuestionResultSectionId(cursor.getInt(0));
			rslt.setAnswerStatus(cursor.getString(1));
			rslt.setOtAnsByUser(cursor.getString(2));
			answerStatusList.add(rslt);
		}
		cursor.close();
		return answerStatusList;
	}

	/**
	 * Returns the status of the first matching row, or null when no row has this id.
	 */
	public String getAnswerStatus(Integer ottestQuestionResultId) {
		String query =
				" SELECT answerStatus " +
						"    FROM ottestquestionresult otqr " +
						"    WHERE otqr.ottestQuestionResultId="+ottestQuestionResultId;
		Cursor cursor = getDB().rawQuery(query, null);
		List<Ottestquestionresult> answerStatusList = new ArrayList<Ottestquestionresult>();

		String answerStatus = null;
		while (cursor.moveToNext()) {
			answerStatus = cursor.getString(0);
			break;
		}
		cursor.close();
		return answerStatus;
	}

	/**
	 * Bundles the current test, config, result and all question results into one object.
	 */
	public TestQuestionDataRest prepareTestQuestionDataRest() {
		TestQuestionDataRest testQuestionDataRest = new TestQuestionDataRest();
		testQuestionDataRest.setOttest(getOttest());
		testQuestionDataRest.setOttestConfig(getOttestConfig());
		testQuestionDataRest.setOttestResult(getOttestResult());
		testQuestionDataRest.setOttestQuestionResults(getOttestQuestionResultsAll());
		return testQuestionDataRest;
	}

	/**
	 * Section-wise bundle built the same way, but from section question results.
	 */
	public SectionTestQuestionDataRest prepareSectionWiseTestQuestionDataRest() {
		SectionTestQuestionDataRest testQuestionDataRest = new SectionTestQuestionDataRest();
		testQuestionDataRest.setOttest(getOttest());
		testQuestionDataRest.setOttestConfig(getOttestConfig());
		testQuestionDataRest.setOttestResult(getOttestResult());
		testQuestionDataRest.setOtTestQuestionResultSections(getOttestQuestionResultSectionAll());
		return testQuestionDataRest;
	}

	/**
	 * Returns minutes as a float. On any exception it returns 1.
	 */
	public double findRemainingTimeForResume(Integer ottestResultId) {
		// This finds out remaining time on the basis of attempted questions with endTime
		double rslt=1;
		Cursor cursor = null;
		try{
			String query = "  SELECT  queStartTime  ,queEndTime  "+
						   "  FROM ottestquestionresult  "+
						   "  WHERE queEndTime IS NOT NULL  "+
						   "  AND queEndTime !=''  "+
						   "  AND queEndTime !='null'  "+
						   "  AND ottestResultId="+ottestResultId;
			cursor = getDB().rawQuery(query, null);
			// Holds the hour, minute and second chosen so far. It starts at zero so that "no
			// usable end time" can be detected after the loop.
			Map<String,Integer> queEndTmLatest = new HashMap<String,Integer>();
			queEndTmLatest.put("hour", 0);
			queEndTmLatest.put("minute", 0);
			queEndTmLatest.put("second", 0);
			Boolean isFirstTm = true;
			while (cursor.moveToNext()) {
				if ( !cursor.isNull(1) && StringUtility.isNotEmpty(cursor.getString(1)) ){//Null is as string NOT NULL IN SQLITE FOR db
					// End times are parsed as "hh:mm:ss"; a malformed value throws and falls to
					// the catch, which returns 1.
					String []timeArr = cursor.getString(1).split(":");
					int hr = Integer.parseInt(timeArr[0]);
					int min = Integer.parseInt(timeArr[1]);
					int sec = Integer.parseInt(timeArr[2]);
					if(isFirstTm){
						isFirstTm = false;
						queEndTmLatest.put("hour", hr);
						queEndTmLatest.put("minute", min);
						queEndTmLatest.put("second", sec);
					}else if (hr<queEndTmLatest.get("hour")){
						queEndTmLatest.put("hour", hr);
						queEndTmLatest.put("minute", min);
						queEndTmLatest.put("second", sec);
					}else if(hr==queEndTmLatest.get("hour") && min<queEndTmLatest.get("minute")){
						queEndTmLatest.put("hour", hr);
						queEndTmLatest.put("minute", min);
						queEndTmLatest.put("second", sec);
					}else if(hr==queEndTmLatest.get("hour") && min==queEndTmLatest.get("minute") && sec<queEndTmLatest.get("second")){
						queEndTmLatest.put("hour", hr);
						queEndTmLatest.put("minute", min);
						queEndTmLatest.put("second", sec);
					}
				}
			}
			int hr = queEndTmLatest.get("hour");
			int min = queEndTmLatest.get("minute");
			int sec = queEndTmLatest.get("second");
			// Converts to minutes and adds the seconds as hundredths. Example: 0:45:30
			// gives 45 + 0.30 = 45.3, and 0:45:07 gives 45.07.
			Float timeInMinuteFloat = Float.valueOf(Float.valueOf(hr*60)+min);
			Float timeInMinuteNew = timeInMinuteFloat+(sec/100f);
			if (timeInMinuteNew==0f){//No question has an end time. Calculate remaining time from the test's start and end time
				Ottestconfig ottestConfig = this.getOttestConfig();
				rslt = this.getRemainingTime(ottestConfig);
			}else{
				rslt = timeInMinuteNew;
			}
		}catch(Exception ex){
			rslt=1;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return rslt;
	}

	/**
	 * Returns the configured overall test time, unless the result has both start and end
	 * timestamps. In that case it returns the allowed time minus the time spent. It also sets the
	 * result's duration to the time spent, capped at the allowed time.
	 */
	public double getRemainingTime(Ottestconfig ottestConfig) {
		double actualOverAllTestTime = 0;
		if(ottestConfig.getOverallTestTime() != null) {
			actualOverAllTestTime = ottestConfig.getOverallTestTime();
		}

		Float timeAllowed = ottestConfig.getOverallTestTime();
		Ottestresult ottestresult = getOttestResult();
		double finalOverAllTestTime = actualOverAllTestTime;
		if(timeAllowed != null && ottestresult.getStartTestDTDur() != null && ottestresult.getEndTestDTDur() != null) {

			// The value is divided by 1000 to give seconds. Example: 754000 gives 754 s, which is
			// 12 minutes and 34 seconds, built as the string "12.34".
			long testDurationLongInMin = TimeUtility.getDurationbwDateInMin(ottestresult.getStartTestDTDur(), ottestresult.getEndTestDTDur());
			double testDurationInSec = (testDurationLongInMin/ 1000.0);
			double temp = (((int) testDurationInSec) % 60);
			int sec = (int)temp;
			double temp1 = (testDurationInSec/60);
			String str = ((int)temp1)+"."+(sec<10 ? "0" : "")+sec;

			Float timeSpent = new Float(str);

			if(timeSpent >= timeAllowed) {
				ottestresult.setDuration(timeAllowed);
			} else {
				ottestresult.setDuration(timeSpent);
			}

			// Minutes and seconds share one decimal number here. When the seconds spent exceed the
			// allowed seconds, a minute is borrowed as 60 seconds, not 100 hundredths: 10 - 3.05
			// gives 6.95, which becomes 6.55.
			double remainingTime = timeAllowed - timeSpent;
			if(sec > Math.round((timeAllowed - timeAllowed.intValue()) * 100)) {
				remainingTime -= 0.4;
			}
			finalOverAllTestTime = formatFloatDataTwoDigit(remainingTime);
		}
		return finalOverAllTestTime;
	}

	public boolean isSectionVisited(Integer otTestSectionSeqId) {
		return ottestResultSectionDao.getSubSectionVisited(otTestSectionSeqId);
	}

	public void setSectionVisited(Integer otTestSectionSeqId) {
		ottestResultSectionDao.setSubSectionVisited(otTestSectionSeqId);
	}

	public String getSubSectionRemainTime(Integer otTestSectionSeqId) {
		return ottestResultSectionDao.findSubSectionRemainTime(otTestSectionSeqId);
	}

	public List<OttestResultSection> getAllSubSectionRemainTime() {
		return ottestResultSectionDao.findAll();
	}

	/**
	 * Splits the number's string form at the dot. When the fraction has more than two digits, only
	 * its first two digits are kept: 17.666 becomes 17.66, while 17.66 stays as it is.
	 */
	private Float formatFloatDataTwoDigit(Double floatValue) {
		Float rslt = 0F;
		String [] doubleArr = floatValue.toString().split("\\.");
		if (doubleArr[1].length()>2) {
			doubleArr[1] = doubleArr[1].substring(0,2);
		}
		return new Float(doubleArr[0]+"."+doubleArr[1]);
	}

	/**
	 * Entry point for starting an assigned test. With no local test it goes straight to the server
	 * attempt check. Otherwise the user chooses START NEW, which submits the pending test and then
	 * runs the check for dto, or RESUME.
	 */
	public void checkTestInLocalDB(OTTestAssignDTO dto){
		final Ottest ottest = this.getOttest();
		if(ottest==null) {
			//No pending test in local DB, so check attempts and start the test
			new CheckTestAttempAndStartTestAsyncTask(dto).execute();
		} else {
			new AlertDialog.Builder(context)
					.setTitle("Pending Test \""+ottest.getName()+"\" exist.")
					.setMessage("Click on RESUME to continue the pending test.\nOr click on START NEW to finish the pending test & start new test.")
					.setCancelable(true)
					.setPositiveButton("START NEW",
									new DialogInterface.OnClickListener() {
										// Passing dto makes SubmitPrevTest run the attempt check
										// for the new test after a successful submit.
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											new SubmitPrevTest(dto,null).execute();
										}
									})
					.setNegativeButton("RESUME",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
                                    Ottestconfig ottestconfig = getOttestConfig();

                                    // Resuming directly is allowed only when the local config is
                                    // present and its attempt value is 0. The section-wise or
                                    // plain test screen is chosen by test type.
                                    if(ottestconfig != null && ottestconfig.getAttempt() == 0) {
                                        if (StringUtility.isNotEmpty(ottest.getTestType()) && ottest.getTestType().equalsIgnoreCase("Section-Wise")) {
                                            AppNavigator.stud.beginSectionWiseTest(context, null, null, true, null);
                                        } else {
                                            AppNavigator.stud.beginTest(context, null, null, true);
                                        }
                                    } else {
                                        // Otherwise the user can only submit the pending test or
                                        // dismiss this dialog.
                                        new AlertDialog.Builder(context)
                                                .setTitle("Need to Pause / Finish Pending")
                                                .setMessage("To Resume pending test, admin must have to change the status to PAUSE " +
                                                        "from\nWeb Panel->Result List.\nAfter that, this Test is available in Pause-List to RESUME.")
                                                .setCancelable(false)
                                                .setPositiveButton("FINISH PENDING TEST",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                            // With both arguments null, a successful submit
                                                            // opens the result screen for the returned result
                                                            // id.
                                                            new SubmitPrevTest(null,null).execute();
                                                        }
                                                    })
                                                .setNegativeButton("PAUSE TEST LIST",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int id) {
                                                                dialog.cancel();
                                                            }
                                                        })
                                                .create().show();
                                    }
								}
							}).create().show();
		}
	}
    /**
     * Submits the local test; after success it opens the test screen for otTestResultId, unless
     * dto is non-null, in which case the attempt check runs instead.
     */
    public void submitPrevTest(OTTestAssignDTO dto, Integer otTestResultId){
        new SubmitPrevTest(dto, otTestResultId).execute();
    }

    /**
     * Posts the finish data and chains the next step on success. Which step follows depends on
     * which of dto and ottestResultId was given.
     */
    public class SubmitPrevTest extends AsyncTask<Void, Void, String> {
        OTTestAssignDTO dto;
        Integer ottestResultId;

        public SubmitPrevTest(OTTestAssignDTO dto, Integer ottestResultId) {
            this.dto = dto;
            this.ottestResultId = ottestResultId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Submitting...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // When the sync service has no finish data, the request is still sent, with an empty
            // parameter map.
            Map<String, Object> map = new HashMap<String, Object>();
            FinishTestDto finishTestDto = testSyncService.getFinishTestDto();
            if(finishTestDto!=null){
                String finishTestDtoJSON = JsonUtil.objectToJson(finishTestDto);
                map.put( "finishTestDtoJSON", finishTestDtoJSON );
            }

            String result = HttpUtil.send(context,
                    UrlHelper.getEisUrl(context) + "/rest/student/finishTest",
                    "post", map, PrefHelper.get(context).getAccessToken());

            return result;
        }

        @Override
        protected void onPostExecute(String resultJSON) {
            // On error, local data is kept so the user can retry. Local test data is deleted only
            // after the server accepted the submit, and before any navigation.
            if (HttpUtil.hasError(resultJSON)) {
                customDialogWithMsg.showFailMessage("Unable to submit test, please try again.", false);
            } else {
                customDialogWithMsg.dismiss();
                testSyncService.deleteTestData();
                if (ottestResultId==null && dto==null) {
                    TestResultDtoRest resultDto = JsonUtil.jsonToObject(resultJSON,TestResultDtoRest.class);
                    AppNavigator.stud.openTestResult(context, resultDto.getOtTestResultId());
                } else if(dto!=null){
                   new CheckTestAttempAndStartTestAsyncTask(dto).execute();
				} else if(ottestResultId!=null){
                	AppNavigator.stud.startTest(context,null,ottestResultId);
				}
            }
        }
    }

	/**
	 * Asks the server whether the assigned test may be attempted again. Public users use the open
	 * endpoint, and all others use the student endpoint, both with the access token.
	 */
	public class CheckTestAttempAndStartTestAsyncTask extends AsyncTask<Void, Void, String> {
	    OTTestAssignDTO dto;
		public CheckTestAttempAndStartTestAsyncTask(OTTestAssignDTO dto) {
			this.dto = dto;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialogWithMsg.showLoading("Processing...");
		}

		@Override
		protected String doInBackground(Void... args) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("otassigntestId", dto.getOttestassign().getOtTestAssignId());
			params.put("configId", dto.getConfigId());

			String url = PrefHelper.get(context).getPublicUser() != null
								&& PrefHelper.get(context).getPublicUser()
								? UrlHelper.getEisUrl(context) + "/open_lms/checkAssignTestCount"
								: UrlHelper.getEisUrl(context) + "/rest/student/checkAssignTestCount";

			String result = HttpUtil.send(context,
					url,
					"post", params, PrefHelper.get(context).getAccessToken());
			return result;
		}

		/**
		 * An empty, trimmed response means the attempt is allowed and the test screen opens with
		 * dto. Any other text is shown to the user as the failure message.
		 */
		@Override
		protected void onPostExecute(String resultJSON) {
			customDialogWithMsg.dismiss();
			if (resultJSON.trim().equals("")) {

				AppNavigator.stud.startTest(context,dto, null);
			} else {
				customDialogWithMsg.showFailMessage(resultJSON,false);
			}
		}
	}

}
