/*
 * Holds the reply of a branch-switch lookup as Jackson binds it: a list of branches plus an error
 * text, with unknown JSON keys skipped.
 */
package com.selsavan.multibranch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.domain.InstituteBranchDto;

import java.util.List;

/**
 * The branches a user may work in, as getBranchSwitchContext / getMultiBranch send them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchSwitchContext {

	/**
	 * Stays null until set, so a JSON reply without this key leaves it null rather than empty.
	 */
	private List<InstituteBranchDto> empBranches;
	private String errorMsg;

	public BranchSwitchContext() {
	}

	public List<InstituteBranchDto> getEmpBranches() {
		return empBranches;
	}

	public void setEmpBranches(List<InstituteBranchDto> empBranches) {
		this.empBranches = empBranches;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
