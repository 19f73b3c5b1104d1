// Stand-in for the Paytm All-in-One SDK's PaytmOrder: the order a transaction is started for.
package com.paytm.pgsdk;

public class PaytmOrder {

    private final String orderId;
    private final String mid;
    private final String txnToken;
    private final String amount;
    private final String callbackUrl;

    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
        this.orderId = orderId;
        this.mid = mid;
        this.txnToken = txnToken;
        this.amount = amount;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String toString() {
        return "PaytmOrder{orderId=" + orderId + ", amount=" + amount + "}";
    }
}
