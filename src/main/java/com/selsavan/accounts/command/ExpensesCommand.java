/*
 * Carries one expense as a Jackson bean: scalar fields for the bill, amounts, payment and cheque
 * details, plus a TransactionTax and a list of TransactionTaxBifurcation for the tax part. Every
 * scalar is boxed, so any field left out of the JSON stays null instead of taking a default. Java
 * serialization of this object also needs the TransactionTax and TransactionTaxBifurcation objects
 * it holds to be Serializable.
 */
package com.selsavan.accounts.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.accounts.hib.TransactionTax;
import com.selsavan.accounts.hib.TransactionTaxBifurcation;
import java.io.Serializable;
import java.util.List;

/**
 * One expense as the add/edit form loads and saves it (RestExpenseCommand.expensesCommand, jsonExpenseCommand).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpensesCommand implements Serializable {

	/**
	 * A boxed Integer, so an absent id stays null, and callers must check for null before
	 * unboxing.
	 */
	private Integer expensesId;
	/**
	 * The expense type and the expense-for entry each appear twice, as an id and a name, and
	 * nothing here keeps each pair consistent, so changing only the id leaves a stale name.
	 */
	private Integer expensesTypeId;
	private String expensesTypeName;
	/**
	 * The lowercase f carries into the JSON key, because Jackson names the property expensesforId
	 * from its getter, while expensesForName keeps a capital F. A key spelled expensesForId would
	 * not bind, and since unknown properties are ignored, it would be dropped without an error.
	 */
	private Integer expensesforId;
	private String expensesForName;
	private String billNo;
	private String billDate;
	private Double expensesAmt;
	private String dueDate;
	/**
	 * A boxed Boolean with three states: true, false, or null when it is never set.
	 */
	private Boolean paymentStatus;
	private String paymentDate;
	private String paymentMode;
	/**
	 * The cheque or DD details are plain strings, and nothing here requires them for any
	 * particular payment mode.
	 */
	private String chequeDDDetailNo;
	private String chequeDDDated;
	private String chequeDDBankName;
	private String chequeDDBranch;
	private String chequeDDCity;
	private String remark;
	/**
	 * taxStatus, taxId and taxAmount are separate nullable values; nothing here ties taxAmount to
	 * expensesAmt or requires a taxId when taxStatus is true.
	 */
	private Boolean taxStatus;
	private Integer taxId;
	private Double taxAmount;
	private TransactionTax transactionTax;
	/**
	 * Null rather than empty when the JSON omits it.
	 */
	private List<TransactionTaxBifurcation> transactionTaxBifurcations;

	public Integer getExpensesId() {
		return expensesId;
	}

	public void setExpensesId(Integer expensesId) {
		this.expensesId = expensesId;
	}

	public Integer getExpensesTypeId() {
		return expensesTypeId;
	}

	public void setExpensesTypeId(Integer expensesTypeId) {
		this.expensesTypeId = expensesTypeId;
	}

	public String getExpensesTypeName() {
		return expensesTypeName;
	}

	public void setExpensesTypeName(String expensesTypeName) {
		this.expensesTypeName = expensesTypeName;
	}

	public Integer getExpensesforId() {
		return expensesforId;
	}

	public void setExpensesforId(Integer expensesforId) {
		this.expensesforId = expensesforId;
	}

	public String getExpensesForName() {
		return expensesForName;
	}

	public void setExpensesForName(String expensesForName) {
		this.expensesForName = expensesForName;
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

	public Double getExpensesAmt() {
		return expensesAmt;
	}

	public void setExpensesAmt(Double expensesAmt) {
		this.expensesAmt = expensesAmt;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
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

	public String getChequeDDDetailNo() {
		return chequeDDDetailNo;
	}

	public void setChequeDDDetailNo(String chequeDDDetailNo) {
		this.chequeDDDetailNo = chequeDDDetailNo;
	}

	public String getChequeDDDated() {
		return chequeDDDated;
	}

	public void setChequeDDDated(String chequeDDDated) {
		this.chequeDDDated = chequeDDDated;
	}

	public String getChequeDDBankName() {
		return chequeDDBankName;
	}

	public void setChequeDDBankName(String chequeDDBankName) {
		this.chequeDDBankName = chequeDDBankName;
	}

	public String getChequeDDBranch() {
		return chequeDDBranch;
	}

	public void setChequeDDBranch(String chequeDDBranch) {
		this.chequeDDBranch = chequeDDBranch;
	}

	public String getChequeDDCity() {
		return chequeDDCity;
	}

	public void setChequeDDCity(String chequeDDCity) {
		this.chequeDDCity = chequeDDCity;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Boolean getTaxStatus() {
		return taxStatus;
	}

	public void setTaxStatus(Boolean taxStatus) {
		this.taxStatus = taxStatus;
	}

	public Integer getTaxId() {
		return taxId;
	}

	public void setTaxId(Integer taxId) {
		this.taxId = taxId;
	}

	public Double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public TransactionTax getTransactionTax() {
		return transactionTax;
	}

	public void setTransactionTax(TransactionTax transactionTax) {
		this.transactionTax = transactionTax;
	}

	public List<TransactionTaxBifurcation> getTransactionTaxBifurcations() {
		return transactionTaxBifurcations;
	}

	public void setTransactionTaxBifurcations(List<TransactionTaxBifurcation> transactionTaxBifurcations) {
		this.transactionTaxBifurcations = transactionTaxBifurcations;
	}

}
