/*
 * Holds the result of a payment status check on an institute invoice: the invoice, an encrypted id
 * string, a receipt number, a msg and two ordered maps of steps. Each field is set and read on its
 * own and stays null until its setter runs.
 */
package com.selsavan.payment.dto;

import com.selsavan.payment.domain.InstituteInvoice;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoicePaymentStatusResponse implements Serializable {

	private String instInvoiceIdEncrypted;
	private InstituteInvoice instituteInvoice;
	private String msg;
	private String receiptNo;
	/**
	 * LinkedHashMap keeps keys in insertion order, so steps come back in the order they were put;
	 * the setters store the caller's map itself, so later changes to it show here.
	 */
	private LinkedHashMap<Integer, String> stepList;
	private LinkedHashMap<Integer, Boolean> stepStatus;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getInstInvoiceIdEncrypted() {
		return instInvoiceIdEncrypted;
	}

	public void setInstInvoiceIdEncrypted(String instInvoiceIdEncrypted) {
		this.instInvoiceIdEncrypted = instInvoiceIdEncrypted;
	}

	public InstituteInvoice getInstituteInvoice() {
		return instituteInvoice;
	}

	public void setInstituteInvoice(InstituteInvoice instituteInvoice) {
		this.instituteInvoice = instituteInvoice;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public LinkedHashMap<Integer, String> getStepList() {
		return stepList;
	}

	public void setStepList(LinkedHashMap<Integer, String> stepList) {
		this.stepList = stepList;
	}

	public LinkedHashMap<Integer, Boolean> getStepStatus() {
		return stepStatus;
	}

	public void setStepStatus(LinkedHashMap<Integer, Boolean> stepStatus) {
		this.stepStatus = stepStatus;
	}

}
