/*
 * Summarises one send batch: gateway request id, the dos date, route, remark text, counts of
 * messages sent and balance consumed and remaining, and a flag for the first delivery-report
 * attempt; Jackson binds it and skips unknown keys.
 */
package com.selsavan.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.Date;

/**
 * One batch of sent SMS; remark is "<short code><br/><message text>".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SMSSendRequest implements Serializable {

	private String gatewayRequestId;
	private Date dos;
	private String route;
	private String remark;
	/**
	 * Integer wrappers, so absent counts stay null; nothing here checks that balanceConsumed and
	 * remainingBalance agree with any earlier balance.
	 */
	private Integer totalSend;
	private Integer balanceConsumed;
	private Integer remainingBalance;
	/**
	 * A primitive boolean reads false when absent; Jackson derives the property name
	 * deliveryReportGenAttempt1 from the get/set pair below, because it accepts a get prefix for
	 * booleans too.
	 */
	private boolean deliveryReportGenAttempt1;

	public String getGatewayRequestId() {
		return gatewayRequestId;
	}

	public void setGatewayRequestId(String gatewayRequestId) {
		this.gatewayRequestId = gatewayRequestId;
	}

	public Date getDos() {
		return dos;
	}

	public void setDos(Date dos) {
		this.dos = dos;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getTotalSend() {
		return totalSend;
	}

	public void setTotalSend(Integer totalSend) {
		this.totalSend = totalSend;
	}

	public Integer getBalanceConsumed() {
		return balanceConsumed;
	}

	public void setBalanceConsumed(Integer balanceConsumed) {
		this.balanceConsumed = balanceConsumed;
	}

	public Integer getRemainingBalance() {
		return remainingBalance;
	}

	public void setRemainingBalance(Integer remainingBalance) {
		this.remainingBalance = remainingBalance;
	}

	public boolean getDeliveryReportGenAttempt1() {
		return deliveryReportGenAttempt1;
	}

	public void setDeliveryReportGenAttempt1(boolean deliveryReportGenAttempt1) {
		this.deliveryReportGenAttempt1 = deliveryReportGenAttempt1;
	}

}
