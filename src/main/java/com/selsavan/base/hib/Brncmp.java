/*
 * Holds a branch company's id and name, and each is null when the JSON omits it. No equals or
 * toString is declared, so instances compare by identity and print as the Object default.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Branch company, reached through Brncmpper.getBrncmp().
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Brncmp implements Serializable {
    private Integer brncmpId;
    private String companyName;

    public Brncmp() {
    }

    public Integer getBrncmpId() {
        return brncmpId;
    }

    public void setBrncmpId(Integer brncmpId) {
        this.brncmpId = brncmpId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

}
