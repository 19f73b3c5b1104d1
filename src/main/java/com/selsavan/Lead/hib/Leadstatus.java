package com.selsavan.Lead.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.cloud.base.hib.Institute;

import java.io.Serializable;

/**
 * A lead status master row (getLeadStatusList, local table leadstatus). Spinners show it through
 * toString (the name); the search dialogs find the chosen one again with indexOf, so two rows with
 * the same id are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Leadstatus implements Serializable {

	private Integer leadStatusId;
	private String name;
	private String color;
	private String status;
	private boolean isDefault;
	private Institute institute;

	public Leadstatus() {
	}

	public Integer getLeadStatusId() {
		return leadStatusId;
	}

	public void setLeadStatusId(int leadStatusId) {
		this.leadStatusId = leadStatusId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Institute getInstitute() {
		return institute;
	}

	public void setInstitute(Institute institute) {
		this.institute = institute;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Leadstatus)) return false;
		Integer otherId = ((Leadstatus) o).leadStatusId;
		return leadStatusId != null && leadStatusId.equals(otherId);
	}

	@Override
	public int hashCode() {
		return leadStatusId != null ? leadStatusId.hashCode() : 0;
	}

	@Override
	public String toString() {
		return name;
	}
}
