package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One element of the enquiry/bulkSave answer: id is the client's local enquiry id, status tells
 * whether the server saved it, enquiryId is the id the server gave it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncStatus implements Serializable {

	private String id;
	private boolean status;
	private String message;
	private Long enquiryId;

	public SyncStatus() {
	}

	public SyncStatus(String id, boolean status, String message) {
		this.id = id;
		this.status = status;
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getEnquiryId() {
		return enquiryId;
	}

	public void setEnquiryId(Long enquiryId) {
		this.enquiryId = enquiryId;
	}
}
