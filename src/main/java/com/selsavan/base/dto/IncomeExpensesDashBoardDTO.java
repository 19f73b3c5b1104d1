/*
 * Holds one point of a dashboard series: a date string with income and expense figures as Float,
 * each null when the JSON omits it. Float keeps only about seven significant digits, so large sums
 * lose precision.
 */
package com.selsavan.base.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IncomeExpensesDashBoardDTO {

	private String date;
	private Float income;
	private Float expenses;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Float getIncome() {
		return income;
	}

	public void setIncome(Float income) {
		this.income = income;
	}

	public Float getExpenses() {
		return expenses;
	}

	public void setExpenses(Float expenses) {
		this.expenses = expenses;
	}

}
