/*
 * A Jackson-mapped report row whose fields are all boxed or text, so each field the server omits
 * stays null. The annotation drops unknown keys. There is no explicit constructor, so the implicit
 * no-argument one serves deserialization.
 */
package com.selsavan.cloud.report.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One row of a daily report; date is "yyyy-MM-dd", paymentStatus 1 = paid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleReportDTO {

	private Integer id;
	private String labelName;
	private String labelValue;
	/**
	 * Kept as text: nothing here parses it, so a malformed date passes through unchanged until
	 * some caller reads it.
	 */
	private String date;
	/**
	 * An Integer, so fractional amounts cannot be held, and a missing amount is null, not 0.
	 */
	private Integer amount;
	private String expenseType;
	/**
	 * Boxed, so null means the status was not sent, which differs from any numeric status.
	 */
	private Integer paymentStatus;
	private String transactionDetailType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLabelValue() {
		return labelValue;
	}

	public void setLabelValue(String labelValue) {
		this.labelValue = labelValue;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getExpenseType() {
		return expenseType;
	}

	public void setExpenseType(String expenseType) {
		this.expenseType = expenseType;
	}

	public Integer getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(Integer paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getTransactionDetailType() {
		return transactionDetailType;
	}

	public void setTransactionDetailType(String transactionDetailType) {
		this.transactionDetailType = transactionDetailType;
	}

}
