/*
 * Holds one enquiry's contact, guardian, course, fee, source and status details as a plain Jackson
 * bean with only getters and setters, so it validates nothing. Every field is a boxed type, an
 * array or an object, so any value left out of the JSON stays null, and code that unboxes
 * committedFee, statusId or lead must check for null first.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * An enquiry or lead as the client saves it locally (table enquiry) and sends it to enquiry/bulkSave
 * (enquiryId is then the local id; lead is true for leads).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquiryRest implements Serializable {

	/**
	 * Kept as a Long, while SyncStatus returns the matching local id as a String, so pairing an
	 * answer with its enquiry needs a conversion between the two.
	 */
	private Long enquiryId;
	private String name;
	private String gender;
	private String mobile;
	private String email;
	private String guardianName;
	private String guardianContactNo;
	/**
	 * courses is one String and courseNameArray is a separate array; the class sets each on its
	 * own and keeps them in step with nothing.
	 */
	private String courses;
	private String[] courseNameArray;
	private Double committedFee;
	private Double grossAmount;
	private String enquirySource;
	/**
	 * Sent and read as a nested JSON object through College's getters and setters, not through its
	 * toString.
	 */
	private College college;
	private String medium;
	private String address;
	private String remark;
	private Integer attenderUserId;
	private Long dateTime;
	private String enquiryType;
	private Integer statusId;
	/**
	 * A boxed Boolean, so null, meaning not sent, is distinct from false; Jackson names the
	 * property lead after getLead and setLead.
	 */
	private Boolean lead;

	public EnquiryRest() {
	}

	public Long getEnquiryId() {
		return enquiryId;
	}

	public void setEnquiryId(Long enquiryId) {
		this.enquiryId = enquiryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGuardianName() {
		return guardianName;
	}

	public void setGuardianName(String guardianName) {
		this.guardianName = guardianName;
	}

	public String getGuardianContactNo() {
		return guardianContactNo;
	}

	public void setGuardianContactNo(String guardianContactNo) {
		this.guardianContactNo = guardianContactNo;
	}

	public String getCourses() {
		return courses;
	}

	public void setCourses(String courses) {
		this.courses = courses;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this enquiry.
	 */
	public String[] getCourseNameArray() {
		return courseNameArray;
	}

	public void setCourseNameArray(String[] courseNameArray) {
		this.courseNameArray = courseNameArray;
	}

	public Double getCommittedFee() {
		return committedFee;
	}

	public void setCommittedFee(Double committedFee) {
		this.committedFee = committedFee;
	}

	public Double getGrossAmount() {
		return grossAmount;
	}

	public void setGrossAmount(Double grossAmount) {
		this.grossAmount = grossAmount;
	}

	public String getEnquirySource() {
		return enquirySource;
	}

	public void setEnquirySource(String enquirySource) {
		this.enquirySource = enquirySource;
	}

	public College getCollege() {
		return college;
	}

	public void setCollege(College college) {
		this.college = college;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getAttenderUserId() {
		return attenderUserId;
	}

	public void setAttenderUserId(Integer attenderUserId) {
		this.attenderUserId = attenderUserId;
	}

	public Long getDateTime() {
		return dateTime;
	}

	public void setDateTime(Long dateTime) {
		this.dateTime = dateTime;
	}

	public String getEnquiryType() {
		return enquiryType;
	}

	public void setEnquiryType(String enquiryType) {
		this.enquiryType = enquiryType;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	public Boolean getLead() {
		return lead;
	}

	public void setLead(Boolean lead) {
		this.lead = lead;
	}

}
