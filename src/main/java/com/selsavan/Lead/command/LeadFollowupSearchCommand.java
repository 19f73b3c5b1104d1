/*
 * Holds the filters of one follow-up search as a Jackson bean with no logic of its own. Paging and
 * the next-call flag are primitives, so they are always serialized, as 0 and false on a fresh
 * object.
 */
package com.selsavan.Lead.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Lead follow-up list filters, sent as JSON in the leadSearchCommandJson field of getLeadFollowupList.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadFollowupSearchCommand implements Serializable {

	/**
	 * A fresh command asks for startPage 0 and noOfRows 0 unless both setters are called.
	 */
	private int startPage;
	private int noOfRows;
	private String name;
	private String mobile;
	private String dateFrom;
	private String dateTo;
	private Integer instituteId;
	/**
	 * These are single user ids held as strings, whereas the lead search uses assignedToUserIds.
	 */
	private String assignedToUserId;
	private String followupByUserId;
	private String courseId;
	/**
	 * A String here, while LeadFollowupDto carries leadStatusId as an Integer.
	 */
	private String leadStatusId;
	/**
	 * Primitive boolean, so it cannot express "not set" the way the lead search's Boolean can with
	 * null, and a fresh command sends false.
	 */
	private boolean nextCallDate;

	public LeadFollowupSearchCommand() {
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getNoOfRows() {
		return noOfRows;
	}

	public void setNoOfRows(int noOfRows) {
		this.noOfRows = noOfRows;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getAssignedToUserId() {
		return assignedToUserId;
	}

	public void setAssignedToUserId(String assignedToUserId) {
		this.assignedToUserId = assignedToUserId;
	}

	public String getFollowupByUserId() {
		return followupByUserId;
	}

	public void setFollowupByUserId(String followupByUserId) {
		this.followupByUserId = followupByUserId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getLeadStatusId() {
		return leadStatusId;
	}

	public void setLeadStatusId(String leadStatusId) {
		this.leadStatusId = leadStatusId;
	}

	public boolean getNextCallDate() {
		return nextCallDate;
	}

	public void setNextCallDate(boolean nextCallDate) {
		this.nextCallDate = nextCallDate;
	}

}
