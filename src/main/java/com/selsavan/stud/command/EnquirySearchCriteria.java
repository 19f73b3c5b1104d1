/*
 * Holds enquiry search filters and paging: start and noOfRows, name, phone and status text, course
 * and batch selections as Strings, a text date range and an institute id; Jackson binds it and the
 * class is Serializable.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Enquiry list filters (enquiryList), passed between screens as "enquirySearchCriteria".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquirySearchCriteria implements Serializable {

	/**
	 * The paging values are Integer, so an unset page stays null; unboxing either into an int
	 * without a check throws NullPointerException.
	 */
	private Integer start;
	private Integer noOfRows;
	private String name;
	private String phone;
	private String status;
	/**
	 * Courses and batches are single Strings, so any selection of several values has to be packed
	 * into one text that the reader agrees on.
	 */
	private String courses;
	private String batches;
	/**
	 * Dates travel as text, not Date, so this class does not check their format.
	 */
	private String dateFrom;
	private String dateTo;
	private Integer instituteId;

	public EnquirySearchCriteria() {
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCourses() {
		return courses;
	}

	public void setCourses(String courses) {
		this.courses = courses;
	}

	public String getBatches() {
		return batches;
	}

	public void setBatches(String batches) {
		this.batches = batches;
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

}
