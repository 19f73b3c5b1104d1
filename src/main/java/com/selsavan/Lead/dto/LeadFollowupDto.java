/*
 * Carries one follow-up row as a plain Jackson bean with no logic: it is built empty, filled
 * through its setters and read through its getters. Unknown JSON properties are ignored. Every
 * field is a String or a boxed number, so Java serialization of the object needs no other
 * Serializable type.
 */
package com.selsavan.Lead.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * The last follow-up of a lead, as listed by getLeadFollowupList; passed to AddLeadFollowupActivity ("leadFollowupDto").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadFollowupDto implements Serializable {

	/**
	 * Boxed, so a missing id stays null rather than 0, and unboxing it without a check throws
	 * NullPointerException.
	 */
	private Integer leadFollowupId;
	/**
	 * Ties the follow-up to its lead by id alone; no LeadDetailDTO object is held here.
	 */
	private Integer leadId;
	private String name;
	private String mobile;
	private String interestedIn;
	private String conversation;
	/**
	 * Dates are kept as the strings received, with no parsing here.
	 */
	private String date;
	private String nextCallDate;
	private String byUser;
	/**
	 * An Integer, as in LeadDetailDTO, whereas both search commands send leadStatusId as a String.
	 */
	private Integer leadStatusId;
	private String color;
	/**
	 * Long, which is wider than the Integer ids beside it.
	 */
	private Long convertedId;
	/**
	 * A boxed count that is null when absent, not 0.
	 */
	private Integer totalFollowups;
	private Integer instituteId;

	public LeadFollowupDto() {
	}

	public Integer getLeadFollowupId() {
		return leadFollowupId;
	}

	public void setLeadFollowupId(Integer leadFollowupId) {
		this.leadFollowupId = leadFollowupId;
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

	public String getInterestedIn() {
		return interestedIn;
	}

	public void setInterestedIn(String interestedIn) {
		this.interestedIn = interestedIn;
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

	public Integer getLeadStatusId() {
		return leadStatusId;
	}

	public void setLeadStatusId(Integer leadStatusId) {
		this.leadStatusId = leadStatusId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Long getConvertedId() {
		return convertedId;
	}

	public void setConvertedId(Long convertedId) {
		this.convertedId = convertedId;
	}

	public Integer getTotalFollowups() {
		return totalFollowups;
	}

	public void setTotalFollowups(Integer totalFollowups) {
		this.totalFollowups = totalFollowups;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

}
