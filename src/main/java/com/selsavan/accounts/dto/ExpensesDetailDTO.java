/*
 * Carries one expense row as a mutable bean that Jackson fills from JSON and writes back through
 * its getters and setters. Unknown JSON keys are skipped rather than failing the read. Each field
 * is reached only through its own accessor pair, with no checks, defaults or derived values.
 */
package com.selsavan.accounts.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpensesDetailDTO {

	private Integer expensesId;
	private Integer transactionId;
	private String expensesType;
	private String expensesFor;
	private String billNo;
	/**
	 * Dates stay as text and are not parsed here, so their format is whatever the JSON sends.
	 */
	private String billDate;
	/**
	 * Wrapper Double, so a missing amount stays null, and callers that add amounts must check for
	 * null before unboxing.
	 */
	private Double amount;
	private String taxName;
	private Double taxAmount;
	private String remark;
	private String path;
	/**
	 * Boxed Boolean, so it can be null, true or false. By contrast, verified is primitive and
	 * reads false when it is never set.
	 */
	private Boolean paymentStatus;
	private String paymentDate;
	/**
	 * isVerified gives Jackson the key verified, so renaming the accessors would change that key.
	 */
	private boolean verified;

	public Integer getExpensesId() {
		return expensesId;
	}

	public void setExpensesId(Integer expensesId) {
		this.expensesId = expensesId;
	}

	public Integer getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(Integer transactionId) {
		this.transactionId = transactionId;
	}

	public String getExpensesType() {
		return expensesType;
	}

	public void setExpensesType(String expensesType) {
		this.expensesType = expensesType;
	}

	public String getExpensesFor() {
		return expensesFor;
	}

	public void setExpensesFor(String expensesFor) {
		this.expensesFor = expensesFor;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getTaxName() {
		return taxName;
	}

	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}

	public Double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Boolean getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(Boolean paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

}
