/*
 * Carries one branch's id, code, name and main-branch flag, filled by Jackson from JSON with
 * unknown properties skipped.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A branch the user may switch to (BranchSwitchContext.empBranches); spinners show its name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstituteBranchDto implements Serializable {

	private Integer instituteId;
	private String instCode;
	private String name;
	private Boolean isMainBranch;

	public InstituteBranchDto() {
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Jackson strips the get prefix, so this pair maps to the JSON property isMainBranch; as a
	 * boxed Boolean it is null when that property is absent.
	 */
	public Boolean getIsMainBranch() {
		return isMainBranch;
	}

	public void setIsMainBranch(Boolean isMainBranch) {
		this.isMainBranch = isMainBranch;
	}

	@Override
	public String toString() {
		// Returns null when no name has been set.
		return name;
	}
}
