/*
 * Holds the filters of one expense search as a bean that Jackson reads and writes through its
 * accessors. Unlike the lead beans, it does not implement Serializable, so it cannot go through
 * Java serialization as they can.
 */
package com.selsavan.accounts.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Expense search: amountType 1 = range, 2 = one bound; expensesType/expensesFor are comma separated ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpenseSearchCommand {

	/**
	 * These paging fields are primitives, so a fresh command sends start 0 and noOfRows 0 unless
	 * they are set.
	 */
	private int start;
	private int noOfRows;
	/**
	 * A boxed Integer that stays null unless set; the dateFrom and dateTo strings beside it are
	 * separate fields.
	 */
	private Integer durationDay;
	private String dateFrom;
	private String dateTo;
	/**
	 * Both bounds are boxed Doubles that stay null unless set, so one bound can be sent while the
	 * other stays null.
	 */
	private Double amountFrom;
	private Double amountTo;
	private Integer amountType;
	private String billNo;
	private String expensesType;
	private String expensesFor;
	/**
	 * Jackson names this property payment from the isPayment getter, and a fresh command sends
	 * false.
	 */
	private boolean payment;
	/**
	 * Both status filters are strings here, while ExpensesCommand holds paymentStatus as a
	 * Boolean, so a value cannot be copied across without conversion.
	 */
	private String paymentStatus;
	private String verifiedStatus;
	private String taxType;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getNoOfRows() {
		return noOfRows;
	}

	public void setNoOfRows(int noOfRows) {
		this.noOfRows = noOfRows;
	}

	public Integer getDurationDay() {
		return durationDay;
	}

	public void setDurationDay(Integer durationDay) {
		this.durationDay = durationDay;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public Double getAmountFrom() {
		return amountFrom;
	}

	public void setAmountFrom(Double amountFrom) {
		this.amountFrom = amountFrom;
	}

	public Double getAmountTo() {
		return amountTo;
	}

	public void setAmountTo(Double amountTo) {
		this.amountTo = amountTo;
	}

	public Integer getAmountType() {
		return amountType;
	}

	public void setAmountType(Integer amountType) {
		this.amountType = amountType;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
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

	public boolean isPayment() {
		return payment;
	}

	public void setPayment(boolean payment) {
		this.payment = payment;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getVerifiedStatus() {
		return verifiedStatus;
	}

	public void setVerifiedStatus(String verifiedStatus) {
		this.verifiedStatus = verifiedStatus;
	}

	public String getTaxType() {
		return taxType;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

}
