/*
 * Holds the score summary of one sub-section: question count, correct, wrong, partially correct
 * and not attempted counts, total and obtained marks, and a percentage. It is a plain serializable
 * Jackson bean. Values are stored as given, and no total or percentage is worked out here.
 */
package com.selsavan.onlinetest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubSectionWiseResultDto implements Serializable {

	String subSectionName;
	Integer noOfQuestions;
	Integer totalCorrect;
	Integer totalWrong;
	Integer notAttempt;
	Float totalMarks;
	Float obtainMarks;
	/**
	 * A Float, so a value such as 66.67 keeps only float precision, about seven significant
	 * digits.
	 */
	Float percentage;
	/**
	 * An Integer wrapper like the other counts, so an unset count reads as null, not 0; nothing
	 * here relates it to totalCorrect or totalWrong.
	 */
	Integer partialCorrect;
	public String getSubSectionName() {
		return subSectionName;
	}
	public void setSubSectionName(String subSectionName) {
		this.subSectionName = subSectionName;
	}
	public Integer getNoOfQuestions() {
		return noOfQuestions;
	}
	public void setNoOfQuestions(Integer noOfQuestions) {
		this.noOfQuestions = noOfQuestions;
	}
	public Integer getTotalCorrect() {
		return totalCorrect;
	}
	public void setTotalCorrect(Integer totalCorrect) {
		this.totalCorrect = totalCorrect;
	}
	public Integer getTotalWrong() {
		return totalWrong;
	}
	public void setTotalWrong(Integer totalWrong) {
		this.totalWrong = totalWrong;
	}
	public Integer getNotAttempt() {
		return notAttempt;
	}
	public void setNotAttempt(Integer notAttempt) {
		this.notAttempt = notAttempt;
	}
	public Float getTotalMarks() {
		return totalMarks;
	}
	public void setTotalMarks(Float totalMarks) {
		this.totalMarks = totalMarks;
	}
	public Float getObtainMarks() {
		return obtainMarks;
	}
	public void setObtainMarks(Float obtainMarks) {
		this.obtainMarks = obtainMarks;
	}
	public Float getPercentage() {
		return percentage;
	}
	public void setPercentage(Float percentage) {
		this.percentage = percentage;
	}
	public Integer getPartialCorrect() {
		return partialCorrect;
	}
	public void setPartialCorrect(Integer partialCorrect) {
		this.partialCorrect = partialCorrect;
	}
	
	

	
}
