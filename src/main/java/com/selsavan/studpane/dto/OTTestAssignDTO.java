/*
 * Bundles an online test, its assignment record and related ids into one bean for transfer, with
 * plain getters and setters and no logic; unknown JSON properties are ignored on binding.
 */
package com.selsavan.studpane.dto;

import com.selsavan.onlinetest.hib.Ottest;
import com.selsavan.onlinetest.hib.Ottestassign;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OTTestAssignDTO implements Serializable {

	private Ottest ottest;
	private Ottestassign ottestassign;
	/**
	 * The three ids are boxed Integers, so each reads null until set, and none is checked against
	 * the test or assignment objects above.
	 */
	private Integer configId;
	private Integer recentResultId;
	private Integer ottestResultId;

	/**
	 * Kept as text, so its format is whatever the producer wrote; nothing here parses it.
	 */
	private String assignTime;

	public Ottest getOttest() {
		return ottest;
	}

	public void setOttest(Ottest ottest) {
		this.ottest = ottest;
	}

	public Ottestassign getOttestassign() {
		return ottestassign;
	}

	public void setOttestassign(Ottestassign ottestassign) {
		this.ottestassign = ottestassign;
	}

	public String getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	}

	public Integer getConfigId() {
		return configId;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}

	public Integer getRecentResultId() {
		return recentResultId;
	}

	public void setRecentResultId(Integer recentResultId) {
		this.recentResultId = recentResultId;
	}

	public Integer getOttestResultId() {
		return ottestResultId;
	}

	public void setOttestResultId(Integer ottestResultId) {
		this.ottestResultId = ottestResultId;
	}
}
