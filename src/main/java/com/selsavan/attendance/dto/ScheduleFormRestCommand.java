/*
 * Bundles a batch id, a date range kept as two unparsed strings, and the week-day Schedule entries
 * for that range. Jackson fills it through the setters and skips unknown keys.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.hib.Schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Weekly schedule of a batch between two dates, one Schedule per week day.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleFormRestCommand implements Serializable {

    private Integer batchId;
    private String dateFrom;
    private String dateTo;
    /**
     * Starts as an empty list, so a command whose JSON has no schedules can be iterated without a
     * null check. setSchedules replaces the list, and passing null brings that null case back.
     */
    private List<Schedule> schedules = new ArrayList<>(0);

    public ScheduleFormRestCommand() {
    }

    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }
}
