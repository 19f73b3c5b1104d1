/*
 * Holds a sender id's numeric key and its text. toString yields the text for display, and
 * getShortCodeId gives the key to submit.
 */
package com.selsavan.emailsms.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An SMS sender id; the spinner shows shortCode (toString), the form sends shortCodeId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShortCode {

    private Integer shortCodeId;
    private String shortCode;

    public ShortCode() {
    }

    public Integer getShortCodeId() {
        return shortCodeId;
    }

    public void setShortCodeId(Integer shortCodeId) {
        this.shortCodeId = shortCodeId;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    /**
     * Returns null if shortCode is unset, so an incomplete entry would display as null.
     */
    @Override
    public String toString() {
        return shortCode;
    }
}
