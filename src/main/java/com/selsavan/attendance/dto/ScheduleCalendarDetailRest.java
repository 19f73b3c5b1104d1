/*
 * Holds a batch together with two string lists for its calendar header. Jackson fills it through
 * the empty constructor and the setters and skips keys it does not know.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.hib.Batch;

import java.io.Serializable;
import java.util.List;

/**
 * Calendar header of a batch: the years and months ("MMM yyyy") that hold schedules.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleCalendarDetailRest implements Serializable {

    private Batch batch;
    /**
     * Years and months are kept as plain strings and stay null until set. Nothing here parses them
     * or checks that each month falls within a listed year.
     */
    private List<String> years;
    private List<String> months;

    public ScheduleCalendarDetailRest() {
    }

    public Batch getBatch() {
        return batch;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }

    public List<String> getYears() {
        return years;
    }

    public void setYears(List<String> years) {
        this.years = years;
    }

    public List<String> getMonths() {
        return months;
    }

    public void setMonths(List<String> months) {
        this.months = months;
    }
}
