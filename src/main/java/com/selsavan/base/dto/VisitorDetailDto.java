/*
 * Describes one visitor entry: the id, name, contact number, organization, purpose, address, and
 * in and out times as strings. Identity rests on visitorDetailId alone, so equals and hashCode
 * ignore every other field. Lists and sets therefore treat two entries with the same id as the
 * same visitor.
 */
package com.selsavan.base.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A visitor entry as searchVisitorData lists it. Equal when the ids are equal (VisitorListActivity looks rows up by id).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisitorDetailDto implements Serializable {

	private Integer visitorDetailId;
	private String visitorName;
	private String contactNo;
	private String organization;
	private String purposeOfVisit;
	private String address;
	private String inTimeStr;
	private String outTimeStr;

	public VisitorDetailDto() {
	}

	/**
	 * Builds an entry holding only the id, which is enough to act as a key for equals. For
	 * example, list.indexOf(new VisitorDetailDto(5)) finds the row whose id is 5.
	 */
	public VisitorDetailDto(Integer visitorDetailId) {
		this.visitorDetailId = visitorDetailId;
	}

	public Integer getVisitorDetailId() {
		return visitorDetailId;
	}

	public void setVisitorDetailId(Integer visitorDetailId) {
		this.visitorDetailId = visitorDetailId;
	}

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getPurposeOfVisit() {
		return purposeOfVisit;
	}

	public void setPurposeOfVisit(String purposeOfVisit) {
		this.purposeOfVisit = purposeOfVisit;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getInTimeStr() {
		return inTimeStr;
	}

	public void setInTimeStr(String inTimeStr) {
		this.inTimeStr = inTimeStr;
	}

	public String getOutTimeStr() {
		return outTimeStr;
	}

	public void setOutTimeStr(String outTimeStr) {
		this.outTimeStr = outTimeStr;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// instanceof also accepts subclasses and rejects null.
		if (!(o instanceof VisitorDetailDto)) return false;
		Integer otherId = ((VisitorDetailDto) o).visitorDetailId;
		// An entry with a null id equals only itself. The same object returns true above, while
		// any other object gives false, even one whose id is also null.
		return visitorDetailId != null && visitorDetailId.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Null ids hash to 0, and equal ids give equal hashes, as equals requires.
		return visitorDetailId != null ? visitorDetailId.hashCode() : 0;
	}

}
