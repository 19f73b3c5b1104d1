/*
 * Carries one InstituteInvoice together with a msg string as a plain bean, filled through its
 * setters, with any unknown JSON property skipped when Jackson reads it.
 */
package com.selsavan.payment.dto;

import com.selsavan.payment.domain.InstituteInvoice;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstituteInvoiceRestDto {
	private InstituteInvoice instituteInvoice;
	private String msg;

	public InstituteInvoice getInstituteInvoice() {
		return instituteInvoice;
	}

	public void setInstituteInvoice(InstituteInvoice instituteInvoice) {
		this.instituteInvoice = instituteInvoice;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
