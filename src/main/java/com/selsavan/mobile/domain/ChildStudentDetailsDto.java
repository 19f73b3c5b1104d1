/*
 * Holds an enquiry number, a student id, a registration date kept as text and three fee amounts
 * for one student. Jackson maps it to JSON and ignores unknown properties.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChildStudentDetailsDto implements Serializable {

	/**
	 * Public, unlike the other fields, so callers can bypass the accessors; Jackson still treats
	 * the field and its accessors as the single property enquiryNo.
	 */
	public Long enquiryNo;
	/**
	 * The three fee amounts are stored as given; nothing here derives remainingFee from
	 * committedFee and paidFees or checks the amounts against each other.
	 */
	private Double committedFee;
	private String regDate;
	private String studentId;
	private Double remainingFee;
	private Double paidFees;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public Double getCommittedFee() {
		return committedFee;
	}

	public void setCommittedFee(Double committedFee) {
		this.committedFee = committedFee;
	}

	public Double getRemainingFee() {
		return remainingFee;
	}

	public void setRemainingFee(Double remainingFee) {
		this.remainingFee = remainingFee;
	}

	public Double getPaidFees() {
		return paidFees;
	}

	public void setPaidFees(Double paidFees) {
		this.paidFees = paidFees;
	}

	

	public Long getEnquiryNo() {
		return enquiryNo;
	}

	public void setEnquiryNo(Long enquiryNo) {
		this.enquiryNo = enquiryNo;
	}

}
