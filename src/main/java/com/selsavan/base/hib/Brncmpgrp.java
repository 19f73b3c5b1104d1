/*
 * Holds a group's id and name, filled by Jackson through the setters.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Brncmpgrp implements Serializable {
    private Integer brncmpgrpId;
    private String name;

    public Brncmpgrp() {
    }

    /**
     * Returns only the name, so anything that turns this object into text, such as string
     * concatenation, shows the name. A group without a name prints as null.
     */
    @Override
    public String toString() {
        return name;
    }

    public Integer getBrncmpgrpId() {
        return brncmpgrpId;
    }

    public void setBrncmpgrpId(Integer brncmpgrpId) {
        this.brncmpgrpId = brncmpgrpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
