/*
 * Holds one point of a dashboard series: a date string with enquiry and registration figures as
 * Float. The figures are boxed, so a date without a value stays null rather than 0, and unboxing
 * such a null throws.
 */
package com.selsavan.base.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquiryRegistrationDashBoardDTO {

	private String date;
	private Float enquiry;
	private Float registration;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Float getEnquiry() {
		return enquiry;
	}

	public void setEnquiry(Float enquiry) {
		this.enquiry = enquiry;
	}

	public Float getRegistration() {
		return registration;
	}

	public void setRegistration(Float registration) {
		this.registration = registration;
	}

}
