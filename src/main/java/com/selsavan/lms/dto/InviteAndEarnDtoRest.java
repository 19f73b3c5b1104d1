/*
 * Carries a user's referral summary: the referral code, available and total reward amounts, and
 * the per-referral coin entries. The two reward totals are independent fields. Nothing here keeps
 * available at or below total, so the code that fills them must uphold that rule.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InviteAndEarnDtoRest implements Serializable{
	Integer availableReward;
	List<ReferCoinDto> referCoinDtos;
	Integer totalReward;
	String referralCode;
	
	
	public List<ReferCoinDto> getReferCoinDtos() {
		return referCoinDtos;
	}
	public void setReferCoinDtos(List<ReferCoinDto> referCoinDtos) {
		this.referCoinDtos = referCoinDtos;
	}
	public Integer getAvailableReward() {
		return availableReward;
	}
	public void setAvailableReward(Integer availableReward) {
		this.availableReward = availableReward;
	}
	public Integer getTotalReward() {
		return totalReward;
	}
	public void setTotalReward(Integer totalReward) {
		this.totalReward = totalReward;
	}
    public String getReferralCode() {
        return referralCode;
    }
    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }
}
