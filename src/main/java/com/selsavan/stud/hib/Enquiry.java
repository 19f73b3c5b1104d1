package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * An enquiry referenced by id (student, attendance, more-field values).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Enquiry implements Serializable {

	/**
	 * The only field; with no equals override, two Enquiry objects with the same id still compare
	 * unequal.
	 */
	private Long enquiryId;

	public Enquiry() {
	}

	public Enquiry(Long enquiryId) {
		this.enquiryId = enquiryId;
	}

	public Long getEnquiryId() {
		return enquiryId;
	}

	public void setEnquiryId(Long enquiryId) {
		this.enquiryId = enquiryId;
	}

}
