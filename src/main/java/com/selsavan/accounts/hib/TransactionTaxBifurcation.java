/*
 * Holds one tax part applied to a transaction: references to a Tax and a TaxBifurcation, plus a
 * name, rate and amount kept in its own fields. Unknown JSON keys are ignored.
 */
package com.selsavan.accounts.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.accounts.Tax;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionTaxBifurcation implements Serializable {

	private Tax tax;
	private TaxBifurcation taxBifurcation;
	/**
	 * Held separately from taxBifurcation's own name, and no accessor keeps the two in step.
	 */
	private String taxBifurcationName;
	/**
	 * A Float rate beside a Double amount, both boxed and possibly null.
	 */
	private Float taxPer;
	private Double amount;

	public Tax getTax() {
		return tax;
	}

	public void setTax(Tax tax) {
		this.tax = tax;
	}

	public TaxBifurcation getTaxBifurcation() {
		return taxBifurcation;
	}

	public void setTaxBifurcation(TaxBifurcation taxBifurcation) {
		this.taxBifurcation = taxBifurcation;
	}

	public String getTaxBifurcationName() {
		return taxBifurcationName;
	}

	public void setTaxBifurcationName(String taxBifurcationName) {
		this.taxBifurcationName = taxBifurcationName;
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
