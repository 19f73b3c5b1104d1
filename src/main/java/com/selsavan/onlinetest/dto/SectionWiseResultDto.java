/*
 * Holds one section's score summary: counts of questions, correct, wrong and not attempted
 * answers, total and obtained marks, and a percentage. It also holds the same summary broken down
 * per sub-section. All values are stored as given; nothing here computes the percentage or checks
 * that the counts add up to the question count.
 */
package com.selsavan.onlinetest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionWiseResultDto  implements Serializable {
	/**
	 * Package-private fields can be reached directly by code in this package; Jackson goes through
	 * the public accessors.
	 */
	String sectionName;
	Integer noOfQuestions;
	Integer totalCorrect;
	Integer totalWrong;
	Integer notAttempt;
	Float totalMarks;
	Float obtainMarks;
	Float percentage;
	/**
	 * Null unless set; each SubSectionWiseResultDto element also tracks partially correct answers,
	 * which this section level has no field for.
	 */
	List<SubSectionWiseResultDto> subSectionWiseResultDtos;
	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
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
	public List<SubSectionWiseResultDto> getSubSectionWiseResultDtos() {
		return subSectionWiseResultDtos;
	}
	public void setSubSectionWiseResultDtos(List<SubSectionWiseResultDto> subSectionWiseResultDtos) {
		this.subSectionWiseResultDtos = subSectionWiseResultDtos;
	}


	

}
