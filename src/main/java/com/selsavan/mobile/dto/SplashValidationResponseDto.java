/*
 * Carries the three fields of the splash validation answer as Jackson reads them, skipping unknown
 * properties.
 */
package com.selsavan.mobile.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The server's answer to splashCallValidation: a response code (1201 to 1206) with a title and
 * description for WelcomeMessageActivity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SplashValidationResponseDto implements Serializable {

	/**
	 * Boxed, so comparing it with an int unboxes it and throws NullPointerException when the JSON
	 * had no responseCode; nothing here checks the range the class comment gives.
	 */
	private Integer responseCode;
	private String title;
	private String description;

	public SplashValidationResponseDto() {
	}

	public Integer getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(Integer responseCode) {
		this.responseCode = responseCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
