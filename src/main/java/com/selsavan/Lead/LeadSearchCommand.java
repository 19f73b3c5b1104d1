/*
 * Holds the filters of one lead search as a bean that Jackson writes to JSON through its getters
 * and reads back through its setters. With default Jackson settings, boxed fields left unset go
 * out as null. The primitive fields always carry a value, which is 0 or false on a fresh object.
 */
package com.selsavan.Lead;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Lead list filters, sent as JSON in the paramJson field of getLeadList.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadSearchCommand implements Serializable {

	/**
	 * Integer, so an unset start is sent as null, unlike startPage in the follow-up command, which
	 * is an int and goes out as 0.
	 */
	private Integer start;
	private Integer noOfRows;
	private String name;
	private String contact;
	private String dateFrom;
	private String dateTo;
	private Integer instituteId;
	private String assignedToUserIds;
	private String courseId;
	/**
	 * Jackson takes the property name from the getter getIsCentralizedLead, so the JSON key is
	 * isCentralizedLead; the private field name plays no part.
	 */
	private boolean isCentralizedLead;
	/**
	 * Primitive int, so a new command sends 0 here unless setLeadSearchStatus is called.
	 */
	private int leadSearchStatus;
	/**
	 * A String here, while LeadDetailDTO carries leadStatusId as an Integer, so a status copied
	 * from a row must be converted.
	 */
	private String leadStatusId;
	/**
	 * A boxed Boolean with three states: true, false, or null when it is never set.
	 */
	private Boolean nextCallDate;
	private String referedBy;

	public LeadSearchCommand() {
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getNoOfRows() {
		return noOfRows;
	}

	public void setNoOfRows(Integer noOfRows) {
		this.noOfRows = noOfRows;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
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

	public String getAssignedToUserIds() {
		return assignedToUserIds;
	}

	public void setAssignedToUserIds(String assignedToUserIds) {
		this.assignedToUserIds = assignedToUserIds;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public boolean getIsCentralizedLead() {
		return isCentralizedLead;
	}

	public void setIsCentralizedLead(boolean isCentralizedLead) {
		this.isCentralizedLead = isCentralizedLead;
	}

	public int getLeadSearchStatus() {
		return leadSearchStatus;
	}

	public void setLeadSearchStatus(int leadSearchStatus) {
		this.leadSearchStatus = leadSearchStatus;
	}

	public String getLeadStatusId() {
		return leadStatusId;
	}

	public void setLeadStatusId(String leadStatusId) {
		this.leadStatusId = leadStatusId;
	}

	public Boolean getNextCallDate() {
		return nextCallDate;
	}

	public void setNextCallDate(Boolean nextCallDate) {
		this.nextCallDate = nextCallDate;
	}

	public String getReferedBy() {
		return referedBy;
	}

	public void setReferedBy(String referedBy) {
		this.referedBy = referedBy;
	}

}
