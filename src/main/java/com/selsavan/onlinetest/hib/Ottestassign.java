package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * The assignment of a test to a student; the app only carries its id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestassign implements Serializable {

    private Integer otTestAssignId;

    public Ottestassign() {
    }

    public Ottestassign(Integer otTestAssignId) {
        this.otTestAssignId = otTestAssignId;
    }

    public Integer getOtTestAssignId() {
        return otTestAssignId;
    }

    public void setOtTestAssignId(Integer otTestAssignId) {
        this.otTestAssignId = otTestAssignId;
    }
}
