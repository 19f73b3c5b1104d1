/*
 * Answers an expense list request with one page of ExpensesDetailDTO rows, the total record count,
 * and the masters and status maps that the filters can offer. Jackson fills it through the
 * setters, and any list or map absent from the JSON stays null.
 */
package com.selsavan.accounts.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.accounts.Tax;
import com.selsavan.accounts.hib.ExpensesType;
import com.selsavan.accounts.hib.Expensesfor;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpenseDetailRecordAndCountDto {

	/**
	 * Named totalRecords here, whereas the lead answers use total, so the JSON key differs between
	 * the two kinds of list.
	 */
	private int totalRecords;
	private List<ExpensesDetailDTO> expensesDetailDTOS;
	private List<ExpensesType> expensesTypes;
	private List<Expensesfor> expensesForList;
	private List<Tax> taxes;
	private Map<String, String> paymentStatus;
	/**
	 * JSON object keys are always strings, and Jackson converts them to Integer for this map and
	 * expenseDuration. A key such as "2" therefore becomes 2, and a key that is not numeric makes
	 * the parse fail, while paymentStatus keeps its String keys unchanged.
	 */
	private Map<Integer, String> verifiedStatusList;
	private Map<Integer, String> expenseDuration;

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public List<ExpensesDetailDTO> getExpensesDetailDTOS() {
		return expensesDetailDTOS;
	}

	public void setExpensesDetailDTOS(List<ExpensesDetailDTO> expensesDetailDTOS) {
		this.expensesDetailDTOS = expensesDetailDTOS;
	}

	public List<ExpensesType> getExpensesTypes() {
		return expensesTypes;
	}

	public void setExpensesTypes(List<ExpensesType> expensesTypes) {
		this.expensesTypes = expensesTypes;
	}

	public List<Expensesfor> getExpensesForList() {
		return expensesForList;
	}

	public void setExpensesForList(List<Expensesfor> expensesForList) {
		this.expensesForList = expensesForList;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	public void setTaxes(List<Tax> taxes) {
		this.taxes = taxes;
	}

	public Map<String, String> getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(Map<String, String> paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public Map<Integer, String> getVerifiedStatusList() {
		return verifiedStatusList;
	}

	public void setVerifiedStatusList(Map<Integer, String> verifiedStatusList) {
		this.verifiedStatusList = verifiedStatusList;
	}

	public Map<Integer, String> getExpenseDuration() {
		return expenseDuration;
	}

	public void setExpenseDuration(Map<Integer, String> expenseDuration) {
		this.expenseDuration = expenseDuration;
	}

}
