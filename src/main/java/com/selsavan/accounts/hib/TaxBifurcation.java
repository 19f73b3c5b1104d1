/*
 * Holds one named part of a tax, with a display label, a type string and a Float value. It has
 * only accessors, and unknown JSON keys are ignored.
 */
package com.selsavan.accounts.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Part of a tax; type "Percentage" (taxAmtPer is a percent) or a fixed amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxBifurcation implements Serializable {

	private String name;
	private String displayName;
	private String type;
	/**
	 * Float, not Double, and boxed, so it may be null when absent.
	 */
	private Float taxAmtPer;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Float getTaxAmtPer() {
		return taxAmtPer;
	}

	public void setTaxAmtPer(Float taxAmtPer) {
		this.taxAmtPer = taxAmtPer;
	}

}
