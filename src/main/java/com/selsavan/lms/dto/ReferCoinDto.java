/*
 * Carries one row of coin data for an enquiry as a plain Jackson-mapped bean: three numeric ids,
 * two coin counts, a person's name and profile path, and a date-time kept as text. Unknown JSON
 * properties are ignored on read, and every field is a wrapper type that stays null until set.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReferCoinDto implements Serializable {

	private Integer referCoinId;
	private Long enquiryId;
	/**
	 * earnedCoin and totalCoin are set independently; nothing here adds one to the other or checks
	 * that the total is at least the earned amount.
	 */
	private Integer earnedCoin;
	private Integer totalCoin;
	private Long refEnqId;
	private String personName;
	private String profilePath;
	private String dateTimeStr;

	public Integer getReferCoinId() {
		return referCoinId;
	}

	public void setReferCoinId(Integer referCoinId) {
		this.referCoinId = referCoinId;
	}

	public Long getEnquiryId() {
		return enquiryId;
	}

	public void setEnquiryId(Long enquiryId) {
		this.enquiryId = enquiryId;
	}

	public Integer getEarnedCoin() {
		return earnedCoin;
	}

	public void setEarnedCoin(Integer earnedCoin) {
		this.earnedCoin = earnedCoin;
	}

	public Integer getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(Integer totalCoin) {
		this.totalCoin = totalCoin;
	}

	public Long getRefEnqId() {
		return refEnqId;
	}

	public void setRefEnqId(Long refEnqId) {
		this.refEnqId = refEnqId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getProfilePath() {
		return profilePath;
	}

	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}

	public String getDateTimeStr() {
		return dateTimeStr;
	}

	public void setDateTimeStr(String dateTimeStr) {
		this.dateTimeStr = dateTimeStr;
	}

}
