/*
 * Gathers, for one question of an online test, the Otquestion, Ottestquestionresult, Ottestresult
 * and section result entities, together with the answers given, the hint, the explanation, the
 * section texts and a status in both text and numeric form. It is a plain Jackson bean with no
 * logic. Callers set whatever parts a screen needs, and Jackson writes them out through the
 * getters while ignoring unknown keys on input. Any field left unset is null.
 */
package com.selsavan.onlinetest.dto;

import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OTTestQuestionNResultDTO {
	/**
	 * Fields have package access, so code in the same package can read or write them directly
	 * without the accessors; Jackson still uses the public getters and setters.
	 */
	OtTestQuestionResultSection otTestQuestionResultSection;
	/**
	 * Jackson names this property currentQUestion, with the capital U, from its accessors, so
	 * clients must use that exact key.
	 */
	Integer currentQUestion;
	/**
	 * answerList and finalAns are separate fields; nothing here derives one from the other or
	 * checks that they agree.
	 */
	List<String> answerList;
	String finalAns;
	String answerType;
	Integer ottqresultId;
	Otquestion otquestion;
	Ottestquestionresult ottestquestionresult;
	Ottestresult ottestresult;
	String hint;
	/**
	 * A Float wrapper, so a missing time is null rather than 0.
	 */
	Float grpWisePerQuesTime;
	String explainationText;
	String sectionName;
	String subSectionName;
	String sectionInstruction;
	/**
	 * The status is kept twice, as text here and as a number below; no code here keeps the two in
	 * agreement.
	 */
	String questionResultStatus;
	Integer questionResultStatusValue;
	public Ottestquestionresult getOttestquestionresult() {
		return ottestquestionresult;
	}
	public void setOttestquestionresult(Ottestquestionresult ottestquestionresult) {
		this.ottestquestionresult = ottestquestionresult;
	}
	public Ottestresult getOttestresult() {
		return ottestresult;
	}
	public void setOttestresult(Ottestresult ottestresult) {
		this.ottestresult = ottestresult;
	}
	public Otquestion getOtquestion() {
		return otquestion;
	}
	public void setOtquestion(Otquestion otquestion) {
		this.otquestion = otquestion;
	}
	public Integer getCurrentQUestion() {
		return currentQUestion;
	}
	public void setCurrentQUestion(Integer currentQUestion) {
		this.currentQUestion = currentQUestion;
	}
	public List<String> getAnswerList() {
		return answerList;
	}
	public void setAnswerList(List<String> answerList) {
		this.answerList = answerList;
	}
	public String getFinalAns() {
		return finalAns;
	}
	public void setFinalAns(String finalAns) {
		this.finalAns = finalAns;
	}
	public String getAnswerType() {
		return answerType;
	}
	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}
	public Integer getOttqresultId() {
		return ottqresultId;
	}
	public void setOttqresultId(Integer ottqresultId) {
		this.ottqresultId = ottqresultId;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public Float getGrpWisePerQuesTime() {
		return grpWisePerQuesTime;
	}
	public void setGrpWisePerQuesTime(Float grpWisePerQuesTime) {
		this.grpWisePerQuesTime = grpWisePerQuesTime;
	}
	public String getExplainationText() {
		return explainationText;
	}
	public void setExplainationText(String explainationText) {
		this.explainationText = explainationText;
	}
	public OtTestQuestionResultSection getOtTestQuestionResultSection() {
		return otTestQuestionResultSection;
	}
	public void setOtTestQuestionResultSection(OtTestQuestionResultSection otTestQuestionResultSection) {
		this.otTestQuestionResultSection = otTestQuestionResultSection;
	}
	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public String getSubSectionName() {
		return subSectionName;
	}
	public void setSubSectionName(String subSectionName) {
		this.subSectionName = subSectionName;
	}
	public String getSectionInstruction() {
		return sectionInstruction;
	}
	public void setSectionInstruction(String sectionInstruction) {
		this.sectionInstruction = sectionInstruction;
	}
	public String getQuestionResultStatus() {
		return questionResultStatus;
	}
	public void setQuestionResultStatus(String questionResultStatus) {
		this.questionResultStatus = questionResultStatus;
	}
	public Integer getQuestionResultStatusValue() {
		return questionResultStatusValue;
	}
	public void setQuestionResultStatusValue(Integer questionResultStatusValue) {
		this.questionResultStatusValue = questionResultStatusValue;
	}
	
	
	
}
