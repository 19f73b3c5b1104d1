/*
 * Pairs a program's id with its name for one enquiry.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A program chosen on an enquiry (local only).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgramEnquiry implements Serializable {

	/**
	 * A primitive int, so an unset id reads as 0 rather than null, and 0 cannot be told apart from
	 * a real id of 0.
	 */
	private int programId;
	private String programName;

	public ProgramEnquiry() {
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

}
