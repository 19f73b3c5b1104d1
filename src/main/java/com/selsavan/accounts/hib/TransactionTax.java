/*
 * Holds one tax applied to a transaction. Beside the Tax reference, it keeps its own name, rate
 * and amount fields; these are stored here and are not read from tax.
 */
package com.selsavan.accounts.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.accounts.Tax;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionTax implements Serializable {

	private Tax tax;
	private String taxName;
	/**
	 * taxPer is a Float while amount is a Double. Both are boxed and may be null.
	 */
	private Float taxPer;
	private Double amount;

	public Tax getTax() {
		return tax;
	}

	public void setTax(Tax tax) {
		this.tax = tax;
	}

	public String getTaxName() {
		return taxName;
	}

	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}

	public Float getTaxPer() {
		return taxPer;
	}

	public void setTaxPer(Float taxPer) {
		this.taxPer = taxPer;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

}
