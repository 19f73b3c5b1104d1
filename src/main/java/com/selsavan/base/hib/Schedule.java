/*
 * Holds one day's part of a weekly timetable: the day name, start and end times as strings, and
 * the weekly lecture rows. ScheduleFormRestCommand carries a list of these.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.emp.hib.Batchlecturescheduleweekly;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One week day ("Monday" ... "Sunday") of a batch's weekly schedule: batch times and lectures.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule implements Serializable {

    /**
     * The day is matched by its text, and this class does not check it against the seven names.
     */
    private String day;
    private String tmFrom;
    private String tmTo;
    /**
     * Starts as an empty list, so a day with no lectures in its JSON still gives an iterable list.
     * setBatchLectures(null) would undo this.
     */
    private List<Batchlecturescheduleweekly> batchLectures = new ArrayList<>(0);

    public Schedule() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTmFrom() {
        return tmFrom;
    }

    public void setTmFrom(String tmFrom) {
        this.tmFrom = tmFrom;
    }

    public String getTmTo() {
        return tmTo;
    }

    public void setTmTo(String tmTo) {
        this.tmTo = tmTo;
    }

    public List<Batchlecturescheduleweekly> getBatchLectures() {
        return batchLectures;
    }

    public void setBatchLectures(List<Batchlecturescheduleweekly> batchLectures) {
        this.batchLectures = batchLectures;
    }
}
