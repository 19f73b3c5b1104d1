/*
 * Pairs an int total with a list of LeadFollowupDto rows, both filled by Jackson through the
 * setters; total reads 0 when the JSON lacks it.
 */
package com.selsavan.Lead.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of getLeadFollowupList: one page of lead follow-ups and the total count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadFollowupCountAndRecord implements Serializable {

	private int total;
	/**
	 * The list is null, not empty, when the JSON omits it, so callers need a null check before
	 * iterating.
	 */
	private List<LeadFollowupDto> leadFollowupDtos;

	public LeadFollowupCountAndRecord() {
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<LeadFollowupDto> getLeadFollowupDtos() {
		return leadFollowupDtos;
	}

	public void setLeadFollowupDtos(List<LeadFollowupDto> leadFollowupDtos) {
		this.leadFollowupDtos = leadFollowupDtos;
	}

}
