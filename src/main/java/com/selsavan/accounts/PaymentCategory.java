/*
 * Pairs a category id with its name as a Jackson bean built through the implicit no-argument
 * constructor; toString returns the name alone, which is null when the JSON has none.
 */
package com.selsavan.accounts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentCategory implements Serializable {

	private Integer paymentCategoryId;
	private String name;

	public Integer getPaymentCategoryId() {
		return paymentCategoryId;
	}

	public void setPaymentCategoryId(Integer paymentCategoryId) {
		this.paymentCategoryId = paymentCategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// shown by the spinners' ArrayAdapter
	@Override
	public String toString() {
		return name;
	}

}
