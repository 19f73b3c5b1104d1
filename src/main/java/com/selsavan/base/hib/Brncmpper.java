/*
 * Links a Brncmp to the percentage cmpPercentage, under its own id brncmpperId. The company
 * arrives as a whole nested object in the JSON.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Brncmpper implements Serializable {
    private Integer brncmpperId;
    private Brncmp brncmp;
    /**
     * A boxed Float with no range check, so it can be null, above 100 or negative, and readers
     * must handle each case.
     */
    private Float cmpPercentage;

    public Brncmpper() {
    }

    public Integer getBrncmpperId() {
        return brncmpperId;
    }

    public void setBrncmpperId(Integer brncmpperId) {
        this.brncmpperId = brncmpperId;
    }

    public Brncmp getBrncmp() {
        return brncmp;
    }

    public void setBrncmp(Brncmp brncmp) {
        this.brncmp = brncmp;
    }

    public Float getCmpPercentage() {
        return cmpPercentage;
    }

    public void setCmpPercentage(Float cmpPercentage) {
        this.cmpPercentage = cmpPercentage;
    }

}
