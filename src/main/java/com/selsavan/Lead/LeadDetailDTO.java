/*
 * Carries one lead record as a mutable bean with no logic or checks of its own: Jackson builds it
 * through the no-argument constructor and fills it through the setters, and callers read it back
 * through the getters. Unknown JSON properties are skipped rather than failing the parse. Every
 * field is a String or a boxed number, so Java serialization of the whole object needs no other
 * type to be Serializable.
 */
package com.selsavan.Lead;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * One lead row of the lead list (getLeadList), shown by LeadListAdapter and LeadDetailActivity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadDetailDTO implements Serializable {

	/**
	 * Boxed Integer rather than int, so a lead whose JSON lacks this id keeps null instead of
	 * reading as 0, and unboxing it without a check throws NullPointerException.
	 */
	private Integer leadId;
	private String name;
	private String mobile;
	private String email;
	private String gender;
	private String interestedIn;
	/**
	 * The numeric status id sits beside the leadStatus text, and nothing here keeps the two in
	 * step, so callers see whatever pair was set.
	 */
	private Integer leadStatusId;
	private String leadStatus;
	private String color;
	/**
	 * Dates are kept as the plain strings received; nothing here parses them or checks their
	 * format.
	 */
	private String date;
	private String nextCallDate;
	private String referedBy;
	private String assignedTo;
	private Integer totalFollowups;
	/**
	 * Long, unlike the Integer ids around it, so values above 2147483647 survive; it is null when
	 * the JSON omits it.
	 */
	private Long convertedId;
	private String guardianName;
	private String guardianContactNo;
	private String address;
	private String remark;
	private Integer instituteId;

	/**
	 * Jackson needs this constructor, because it creates the object empty and then calls a setter
	 * for each JSON property present.
	 */
	public LeadDetailDTO() {
	}

	public Integer getLeadId() {
		return leadId;
	}

	public void setLeadId(Integer leadId) {
		this.leadId = leadId;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getInterestedIn() {
		return interestedIn;
	}

	public void setInterestedIn(String interestedIn) {
		this.interestedIn = interestedIn;
	}

	public Integer getLeadStatusId() {
		return leadStatusId;
	}

	public void setLeadStatusId(Integer leadStatusId) {
		this.leadStatusId = leadStatusId;
	}

	public String getLeadStatus() {
		return leadStatus;
	}

	public void setLeadStatus(String leadStatus) {
		this.leadStatus = leadStatus;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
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

	public String getReferedBy() {
		return referedBy;
	}

	public void setReferedBy(String referedBy) {
		this.referedBy = referedBy;
	}

	public String getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	public Integer getTotalFollowups() {
		return totalFollowups;
	}

	public void setTotalFollowups(Integer totalFollowups) {
		this.totalFollowups = totalFollowups;
	}

	public Long getConvertedId() {
		return convertedId;
	}

	public void setConvertedId(Long convertedId) {
		this.convertedId = convertedId;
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

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

}
