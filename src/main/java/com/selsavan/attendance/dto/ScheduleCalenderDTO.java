/*
 * Describes one day of a batch's schedule calendar: the date and day name, the batch times as
 * text, a status string and that day's lectures as Batchlecturescheduledaily rows. Every value is
 * kept exactly as sent, and the class does no parsing or checking of its own.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.emp.hib.Batchlecturescheduledaily;

import java.io.Serializable;
import java.util.List;

/**
 * One calendar day (date as dd/MMM/yy); attendanceBatchId is null when the day has no schedule.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleCalenderDTO implements Serializable {

    private String date;
    private String day;
    /**
     * Boxed Integer, so null can mark a day without a schedule, which an int could not hold.
     */
    private Integer attendanceBatchId;
    private String timeFrom;
    private String timeTo;
    /**
     * A plain String rather than the ScheduleCalenderStatus enum, so any text the JSON holds is
     * accepted.
     */
    private String scheduleStatus;
    /**
     * Not initialised, so it is null until set, unlike the lecture lists of BatchShiftScheduleDto
     * and Schedule.
     */
    private List<Batchlecturescheduledaily> batchLectures;

    public ScheduleCalenderDTO() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Integer getAttendanceBatchId() {
        return attendanceBatchId;
    }

    public void setAttendanceBatchId(Integer attendanceBatchId) {
        this.attendanceBatchId = attendanceBatchId;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public String getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(String scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public List<Batchlecturescheduledaily> getBatchLectures() {
        return batchLectures;
    }

    public void setBatchLectures(List<Batchlecturescheduledaily> batchLectures) {
        this.batchLectures = batchLectures;
    }
}
