/*
 * A Jackson-mapped pair of a nullable leave type id and its name, with unknown keys ignored. It
 * has no toString override, so displaying an instance directly shows the default object text.
 */
package com.selsavan.emp.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A leave type of the institute.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Leavetype implements Serializable {

    /**
     * Boxed, so an absent id is null rather than 0.
     */
    private Integer leaveTypeId;
    private String name;

    public Leavetype() {
    }

    public Integer getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(Integer leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
