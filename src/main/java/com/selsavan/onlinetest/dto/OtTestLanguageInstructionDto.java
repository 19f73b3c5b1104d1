/*
 * Holds the test instructions, the terms text and the per-section instruction strings for one
 * language, identified by both a name and an id. It is a Jackson bean that skips unknown keys on
 * input.
 */
package com.selsavan.onlinetest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OtTestLanguageInstructionDto {
	private String otLanguage;
	private Integer otLanguageId;
	private String instruction;
	private String termsAndCondition;
	/**
	 * One string per section in list order; the setter keeps the caller's list, which may be null
	 * or empty, and no count is checked against the test's sections.
	 */
	private List<String> sectionInstructions;;
	
	public String getOtLanguage() {
		return otLanguage;
	}
	public void setOtLanguage(String otLanguage) {
		this.otLanguage = otLanguage;
	}
	public Integer getOtLanguageId() {
		return otLanguageId;
	}
	public void setOtLanguageId(Integer otLanguageId) {
		this.otLanguageId = otLanguageId;
	}
	public String getInstruction() {
		return instruction;
	}
	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}
	public String getTermsAndCondition() {
		return termsAndCondition;
	}
	public void setTermsAndCondition(String termsAndCondition) {
		this.termsAndCondition = termsAndCondition;
	}
	public List<String> getSectionInstructions() {
		return sectionInstructions;
	}
	public void setSectionInstructions(List<String> sectionInstructions) {
		this.sectionInstructions = sectionInstructions;
	}

	

	
	
	
}
