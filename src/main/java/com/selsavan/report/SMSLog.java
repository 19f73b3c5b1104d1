/*
 * Holds one logged SMS: recipient mobile, sender id, text, route, delivery status and send date,
 * bound from JSON with unknown keys ignored.
 */
package com.selsavan.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.Date;

/**
 * No constructor is declared, so the implicit public no-arg one serves Jackson; unlike
 * SMSSendRequest, the class is not Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SMSLog {

	private String mobile;
	private String senderId;
	private String smsText;
	private String route;
	private String deliveryStatus;
	/**
	 * Null when absent; Jackson's default Date handling accepts epoch milliseconds.
	 */
	private Date sendDate;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSmsText() {
		return smsText;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

}
