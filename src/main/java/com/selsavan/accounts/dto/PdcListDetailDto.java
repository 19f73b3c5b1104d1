/*
 * Holds one row of a PDC list as text fields plus a Double amount. It is read from JSON with
 * unknown keys ignored and has no logic beyond plain accessors.
 */
package com.selsavan.accounts.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PdcListDetailDto {

	private String uniqueId;
	private String name;
	private String receiptNo;
	/**
	 * The JSON key is dateOfReciept, spelled as the accessors are. Because unknown keys are
	 * ignored, renaming the accessors would silently leave this field null for data that uses this
	 * key, rather than fail.
	 */
	private String dateOfReciept;
	private String chequeNo;
	private String pdcDate;
	/**
	 * Boxed, so it is null when absent.
	 */
	private Double amount;
	/**
	 * pdcStatus and finalStatus are free text, and no allowed values are checked here.
	 */
	private String pdcStatus;
	private String finalStatus;

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public String getDateOfReciept() {
		return dateOfReciept;
	}

	public void setDateOfReciept(String dateOfReciept) {
		this.dateOfReciept = dateOfReciept;
	}

	public String getChequeNo() {
		return chequeNo;
	}

	public void setChequeNo(String chequeNo) {
		this.chequeNo = chequeNo;
	}

	public String getPdcDate() {
		return pdcDate;
	}

	public void setPdcDate(String pdcDate) {
		this.pdcDate = pdcDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getPdcStatus() {
		return pdcStatus;
	}

	public void setPdcStatus(String pdcStatus) {
		this.pdcStatus = pdcStatus;
	}

	public String getFinalStatus() {
		return finalStatus;
	}

	public void setFinalStatus(String finalStatus) {
		this.finalStatus = finalStatus;
	}

}
