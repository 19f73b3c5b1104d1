/*
 * Holds three boxed counts for present, late and early-departure marks, with plain accessors and
 * no totals or checks between them. As far as this class is concerned, a late count may exceed the
 * present count.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttSummaryPresentDto implements Serializable {

    private Integer presentCount;
    private Integer lateCount;
    private Integer earlyDepartureCount;

    /**
     * Lets Jackson create the object before setting the counts.
     */
    public AttSummaryPresentDto() {
    }

    public Integer getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(Integer presentCount) {
        this.presentCount = presentCount;
    }

    public Integer getLateCount() {
        return lateCount;
    }

    public void setLateCount(Integer lateCount) {
        this.lateCount = lateCount;
    }

    public Integer getEarlyDepartureCount() {
        return earlyDepartureCount;
    }

    public void setEarlyDepartureCount(Integer earlyDepartureCount) {
        this.earlyDepartureCount = earlyDepartureCount;
    }
}
