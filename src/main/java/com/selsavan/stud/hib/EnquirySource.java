package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An enquiry source master row (getEnqSourceList, local table enquirysource). Spinners show it
 * through toString (the name); the search dialogs find the chosen one again with indexOf, so two
 * rows with the same id are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnquirySource implements Serializable {

	private Integer enquirySourceId;
	private String name;
	private String remark;
	private Integer instituteId;

	public EnquirySource() {
	}

	public Integer getEnquirySourceId() {
		return enquirySourceId;
	}

	public void setEnquirySourceId(int enquirySourceId) {
		this.enquirySourceId = enquirySourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setInstituteId(int instituteId) {
		this.instituteId = instituteId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof EnquirySource)) return false;
		Integer otherId = ((EnquirySource) o).enquirySourceId;
		return enquirySourceId != null && enquirySourceId.equals(otherId);
	}

	@Override
	public int hashCode() {
		return enquirySourceId != null ? enquirySourceId.hashCode() : 0;
	}

	@Override
	public String toString() {
		return name;
	}
}
