/*
 * Groups what one finished test carries into a single Jackson-mapped object: one overall result,
 * the id of the test configuration, per-question results, per-section results and a question
 * count. Unknown JSON properties are ignored on read, and each field stays null until set.
 */
package com.selsavan.mobile.domain;

import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.selsavan.onlinetest.hib.Ottestquestionresult;
import com.selsavan.onlinetest.hib.Ottestresult;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FinishTestDto implements Serializable {

	private Ottestresult ottestResult;
	private Integer ottestConfigId;
	private List<Ottestquestionresult> ottestQuestionResultList;
	/**
	 * Set separately from ottestQuestionResultList, and nothing here compares it to that list's
	 * size, so a count of 20 with 18 question results is accepted as is.
	 */
	private Integer noOfQue;
	private List<OtTestQuestionResultSection> otTestQuestionResultSectionList;
	
	
	
	public Integer getOttestConfigId() {
		return ottestConfigId;
	}
	public void setOttestConfigId(Integer ottestConfigId) {
		this.ottestConfigId = ottestConfigId;
	}
	public Integer getNoOfQue() {
		return noOfQue;
	}
	public void setNoOfQue(Integer noOfQue) {
		this.noOfQue = noOfQue;
	}
	public List<Ottestquestionresult> getOttestQuestionResultList() {
		return ottestQuestionResultList;
	}
	public void setOttestQuestionResultList(List<Ottestquestionresult> ottestQuestionResultList) {
		this.ottestQuestionResultList = ottestQuestionResultList;
	}
	public Ottestresult getOttestResult() {
		return ottestResult;
	}
	public void setOttestResult(Ottestresult ottestResult) {
		this.ottestResult = ottestResult;
	}
	
	public List<OtTestQuestionResultSection> getOtTestQuestionResultSectionList() {
		return otTestQuestionResultSectionList;
	}
	public void setOtTestQuestionResultSectionList(List<OtTestQuestionResultSection> otTestQuestionResultSectionList) {
		this.otTestQuestionResultSectionList = otTestQuestionResultSectionList;
	}
	
}
