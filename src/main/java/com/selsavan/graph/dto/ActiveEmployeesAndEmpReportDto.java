/*
 * Carries two lists for one report: active employees as LabelValueBean entries, and review rows.
 * There is no explicit constructor and no Serializable, so it is meant for Jackson mapping only.
 */
package com.selsavan.graph.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.util.LabelValueBean;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActiveEmployeesAndEmpReportDto {

	/**
	 * The JSON key is "activeEmplyees", spelled as the accessor names give it. Correcting the
	 * spelling in the getter or setter would change the key and stop this list from mapping.
	 */
	private List<LabelValueBean> activeEmplyees;
	private List<EmployeeReviewReportDTO> employeeReviewReportList;

	public List<LabelValueBean> getActiveEmplyees() {
		return activeEmplyees;
	}

	public void setActiveEmplyees(List<LabelValueBean> activeEmplyees) {
		this.activeEmplyees = activeEmplyees;
	}

	public List<EmployeeReviewReportDTO> getEmployeeReviewReportList() {
		return employeeReviewReportList;
	}

	public void setEmployeeReviewReportList(List<EmployeeReviewReportDTO> employeeReviewReportList) {
		this.employeeReviewReportList = employeeReviewReportList;
	}

}
