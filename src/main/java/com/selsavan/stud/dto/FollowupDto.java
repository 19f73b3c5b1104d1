/*
 * Holds one follow-up entry as flat fields. Dates are kept as Strings, so nothing here parses or
 * validates them. The counts and status are boxed Integers that stay null when absent, and
 * Serializable lets the object travel whole between screens.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * The last follow-up of an enquiry (enquiryFollowupList); passed to AddEnqFollowupActivity ("followupDto").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowupDto implements Serializable {

	/**
	 * A Long, matching the Long id of Enquiry rather than the Integer ids used elsewhere.
	 */
	private Long enquiryNo;
	private String name;
	private String mobileNo;
	private String course;
	private String interestedIn;
	private String batch;
	private String conversation;
	/**
	 * Both this and nextCallDate are kept as Strings in whatever format the sender uses; comparing
	 * or sorting them needs parsing first.
	 */
	private String date;
	private String nextCallDate;
	private String byUser;
	/**
	 * Boxed and unchecked, so unboxing a missing status into an int throws a NullPointerException.
	 */
	private Integer status;
	/**
	 * Set from the response as given and not computed from any list in this class.
	 */
	private Integer totalFollowups;

	public FollowupDto() {
	}

	public Long getEnquiryNo() {
		return enquiryNo;
	}

	public void setEnquiryNo(Long enquiryNo) {
		this.enquiryNo = enquiryNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getInterestedIn() {
		return interestedIn;
	}

	public void setInterestedIn(String interestedIn) {
		this.interestedIn = interestedIn;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getConversation() {
		return conversation;
	}

	public void setConversation(String conversation) {
		this.conversation = conversation;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNextCallDate() {
		return nextCallDate;
	}

	public void setNextCallDate(String nextCallDate) {
		this.nextCallDate = nextCallDate;
	}

	public String getByUser() {
		return byUser;
	}

	public void setByUser(String byUser) {
		this.byUser = byUser;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getTotalFollowups() {
		return totalFollowups;
	}

	public void setTotalFollowups(Integer totalFollowups) {
		this.totalFollowups = totalFollowups;
	}

}
