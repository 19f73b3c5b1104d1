/*
 * Describes one recorded payment: date, amount, receipt and tax invoice numbers, remark, ids,
 * company, uploaded file name and path, and payment type, mode, category, course and income type
 * as text. All fields start null and are set one by one, and Jackson skips unknown JSON properties
 * when reading it.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StudentPaymentDetailDto implements Serializable {

	/**
	 * The date is kept as a String, so no format is parsed or enforced here; whatever text the
	 * setter gets is returned unchanged.
	 */
	private String date;
	/**
	 * A nullable Double, so binary floating-point rounding applies when amounts are added, for
	 * example 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private Double paidAmount;
	private String receiptNo;
	private String taxInvoiceNo;
	private String remark;
	/**
	 * Wrapper Integers, so both ids stay null when absent rather than defaulting to 0.
	 */
	private Integer incomeId;
	private Integer transactionId;
	private String companyName;
	private String uploadFile;
	private String uploadFilePath;
	/**
	 * Type, mode and category are plain Strings rather than the PaymentType or PaymentMode enums,
	 * so any text is accepted without a check.
	 */
	private String paymentType;
	private String paymentMode;
	private String paymentCategory;
	private String courseName;
	private String incomeType;

	public String getDate() {
		return date;
	}

	public Double getPaidAmount() {
		return paidAmount;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public String getTaxInvoiceNo() {
		return taxInvoiceNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public void setTaxInvoiceNo(String taxInvoiceNo) {
		this.taxInvoiceNo = taxInvoiceNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getIncomeId() {
		return incomeId;
	}

	public void setIncomeId(Integer incomeId) {
		this.incomeId = incomeId;
	}

	public Integer getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(Integer transactionId) {
		this.transactionId = transactionId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(String uploadFile) {
		this.uploadFile = uploadFile;
	}

	public String getUploadFilePath() {
		return uploadFilePath;
	}

	public void setUploadFilePath(String uploadFilePath) {
		this.uploadFilePath = uploadFilePath;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getPaymentCategory() {
		return paymentCategory;
	}

	public void setPaymentCategory(String paymentCategory) {
		this.paymentCategory = paymentCategory;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(String incomeType) {
		this.incomeType = incomeType;
	}

}
