/*
 * Holds one expense resolved for viewing: the type, expense-for entry, user and tax appear as
 * names instead of ids, and the tax breakdown arrives as the single string taxBifurcationStr.
 * Jackson fills it through its setters, and it does not implement Serializable.
 */
package com.selsavan.accounts.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpenseFullViewDto {

	/**
	 * A boxed Integer that is null when absent; this class has no expensesId, so the JSON key for
	 * the id is transactionId.
	 */
	private Integer transactionId;
	private String expenseType;
	private String expenseFor;
	private String billNo;
	private String billDate;
	private String dueDate;
	private Double amount;
	private String byUserName;
	private String taxName;
	/**
	 * A Float, while amount is a Double, so the tax keeps only about seven significant digits:
	 * 1234567.89 reads back as 1234567.9.
	 */
	private Float taxAmount;
	private String taxBifurcationStr;
	private String remark;
	/**
	 * A boxed Boolean that is null when absent, while verified is a primitive that reads false
	 * when absent, so a missing verified flag looks the same as an unverified expense.
	 */
	private Boolean paymentStatus;
	private String paymentDate;
	private String paymentMode;
	/**
	 * Unlike ExpensesCommand, these bank details carry no chequeDD prefix, so their JSON keys are
	 * detailNumber, dated, bankName, branch and city, and copying between the two classes must map
	 * each field by name.
	 */
	private String detailNumber;
	private String dated;
	private String bankName;
	private String branch;
	private String city;
	private boolean verified;

	public Integer getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(Integer transactionId) {
		this.transactionId = transactionId;
	}

	public String getExpenseType() {
		return expenseType;
	}

	public void setExpenseType(String expenseType) {
		this.expenseType = expenseType;
	}

	public String getExpenseFor() {
		return expenseFor;
	}

	public void setExpenseFor(String expenseFor) {
		this.expenseFor = expenseFor;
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

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getByUserName() {
		return byUserName;
	}

	public void setByUserName(String byUserName) {
		this.byUserName = byUserName;
	}

	public String getTaxName() {
		return taxName;
	}

	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}

	public Float getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(Float taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getTaxBifurcationStr() {
		return taxBifurcationStr;
	}

	public void setTaxBifurcationStr(String taxBifurcationStr) {
		this.taxBifurcationStr = taxBifurcationStr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getDetailNumber() {
		return detailNumber;
	}

	public void setDetailNumber(String detailNumber) {
		this.detailNumber = detailNumber;
	}

	public String getDated() {
		return dated;
	}

	public void setDated(String dated) {
		this.dated = dated;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Jackson takes the property name verified from this get-prefixed getter, just as it would
	 * from an is-prefixed one.
	 */
	public boolean getVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

}
