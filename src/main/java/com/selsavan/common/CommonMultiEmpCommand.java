/*
 * Pairs an institute id with the selected employees as LabelValueBean entries. It is Serializable
 * for passing between components, and Jackson fills it while ignoring unknown keys.
 */
package com.selsavan.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.util.LabelValueBean;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the employee multi-select (MultiEmpSearchAndSelectActivity, "empCommand") and its institute.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonMultiEmpCommand implements Serializable {

	private Integer instituteId;
	/**
	 * Stored by reference: the setter keeps the caller's list, so edits made to it afterwards are
	 * visible here.
	 */
	private List<LabelValueBean> selectedEmpList;

	public CommonMultiEmpCommand() {
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public List<LabelValueBean> getSelectedEmpList() {
		return selectedEmpList;
	}

	public void setSelectedEmpList(List<LabelValueBean> selectedEmpList) {
		this.selectedEmpList = selectedEmpList;
	}

}
