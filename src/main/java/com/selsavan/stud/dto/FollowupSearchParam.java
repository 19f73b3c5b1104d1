/*
 * Collects the filters and paging values for a follow-up search into one JSON-bound object.
 * Unknown keys are ignored, and unset filters stay null.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FollowupSearchParam implements Serializable{

	/**
	 * courseIds and assignedToUserId are kept as raw strings, and any splitting or number
	 * conversion happens outside this class.
	 */
	private String courseIds;
	private String dateFrom;
	private String dateTo;
	private Integer instituteId;
	private String assignedToUserId;
	/**
	 * These are primitive ints with defaults of 0 and 25, so a request that omits them still gets
	 * a start of 0 and a page size of 25.
	 */
	private int start=0;
	private int noOfRows=25;
	
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getNoOfRows() {
		return noOfRows;
	}
	public void setNoOfRows(int noOfRows) {
		this.noOfRows = noOfRows;
	}
	public String getCourseIds() {
		return courseIds;
	}
	public void setCourseIds(String courseIds) {
		this.courseIds = courseIds;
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
	
}
