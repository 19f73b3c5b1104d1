package com.selsavan.accounts.enums;

/**
 * Payment modes of income and expenses; getName() is the text the server stores and the screens compare.
 * The order is the one UtilityService.calculateAmountAccordingToMode returns its totals in.
 */
public enum PaymentMode {
	Cash("Cash"),
	Swipe("Swipe"),
	CashDeposit("CashDeposit"),
	DemandDraft("DemandDraft"),
	InternetBanking("InternetBanking"),
	Cheque("Cheque"),
	Paytm("Paytm"),
	OnlineGateway("OnlineGateway");

	private final String name;

	PaymentMode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
