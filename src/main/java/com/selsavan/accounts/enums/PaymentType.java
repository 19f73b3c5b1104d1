package com.selsavan.accounts.enums;

/**
 * Kind of a student payment; getName() is sent as FeePaymentCommand.paymentType.
 */
public enum PaymentType {
	Fees("Fees"),
	Penalty("Penalty"),
	Additional("Additional");

	private final String name;

	PaymentType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
