/*
 * Carries only the two chart lists of an operator's dashboard; their field names and element types
 * match the enqRegList and expIncList of AdminDashboardDTO, so the same JSON keys fill both
 * classes, and any other properties in the JSON are skipped.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.dto.EnquiryRegistrationDashBoardDTO;
import com.selsavan.base.dto.IncomeExpensesDashBoardDTO;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OperatorDashboardDTO {

	private List<EnquiryRegistrationDashBoardDTO> enqRegList;
	private List<IncomeExpensesDashBoardDTO> expIncList;

	public List<EnquiryRegistrationDashBoardDTO> getEnqRegList() {
		return enqRegList;
	}

	public void setEnqRegList(List<EnquiryRegistrationDashBoardDTO> enqRegList) {
		this.enqRegList = enqRegList;
	}

	public List<IncomeExpensesDashBoardDTO> getExpIncList() {
		return expIncList;
	}

	public void setExpIncList(List<IncomeExpensesDashBoardDTO> expIncList) {
		this.expIncList = expIncList;
	}

}
