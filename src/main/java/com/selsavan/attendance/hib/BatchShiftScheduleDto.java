/*
 * Describes one schedule of a day for an institute. It names the institute both by id and by code,
 * and holds what the schedule is for, its date, status, in and out trigger times, a description, a
 * future flag and the day's lectures. Every value apart from the lecture list is a boxed type or a
 * string, so each is null when the JSON leaves it out.
 */
package com.selsavan.attendance.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.emp.hib.Batchlecturescheduledaily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One batch (or shift) schedule of a day with its lectures.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchShiftScheduleDto implements Serializable {

    private Integer instituteId;
    private String instCode;
    private String scheduleFor;
    private String scheduleDate;
    private String scheduleStatus;
    /**
     * Trigger times are strings. Nothing here parses them or checks that the in time comes before
     * the out time.
     */
    private String triggerInTime;
    private String triggerOutTime;
    private String description;
    /**
     * A Boolean, not a boolean, so it has three states: true, false, and null when not sent.
     * Unboxing a null getIsFuture() in a condition throws NullPointerException.
     */
    private Boolean isFuture;
    /**
     * Starts as an empty list, so a schedule without lectures in its JSON still yields an iterable
     * list. setBatchLectures(null) would undo this.
     */
    private List<Batchlecturescheduledaily> batchLectures = new ArrayList<>(0);

    public BatchShiftScheduleDto() {
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    public String getInstCode() {
        return instCode;
    }

    public void setInstCode(String instCode) {
        this.instCode = instCode;
    }

    public String getScheduleFor() {
        return scheduleFor;
    }

    public void setScheduleFor(String scheduleFor) {
        this.scheduleFor = scheduleFor;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(String scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public String getTriggerInTime() {
        return triggerInTime;
    }

    public void setTriggerInTime(String triggerInTime) {
        this.triggerInTime = triggerInTime;
    }

    public String getTriggerOutTime() {
        return triggerOutTime;
    }

    public void setTriggerOutTime(String triggerOutTime) {
        this.triggerOutTime = triggerOutTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsFuture() {
        return isFuture;
    }

    public void setIsFuture(Boolean isFuture) {
        this.isFuture = isFuture;
    }

    public List<Batchlecturescheduledaily> getBatchLectures() {
        return batchLectures;
    }

    public void setBatchLectures(List<Batchlecturescheduledaily> batchLectures) {
        this.batchLectures = batchLectures;
    }
}
