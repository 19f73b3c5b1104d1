/*
 * Carries one day's schedule between screen and server as a plain bean. Jackson builds it through
 * the no-argument constructor and setters, skipping unknown keys. The batch and shift ids are both
 * boxed, so either can be null, and nothing here checks that one of them is set. Lecture rows and
 * subject choices come as lists that stay null until set.
 */
package com.selsavan.attendance.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.emp.hib.Batchlecturescheduledaily;
import com.selsavan.onlinetest.dto.DegreeWiseSubjectDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One day's schedule of a batch (or employee shift): batch times and its lectures, read from
 * and posted back to the server as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddScheduleCommand implements Serializable {

    private Integer batchId;
    private Integer empShiftId;
    private String batchName;
    /**
     * Date, day and times are strings that are not parsed here, so their format is set by whoever
     * fills them.
     */
    private String date;
    private String day;
    private String timeFrom;
    private String timeTo;
    /**
     * A single String rather than a list, so any splitting of the ids happens outside this class.
     */
    private String markedBatchLecScheDailyIds;
    /**
     * Declared as ArrayList, not List, so setter callers must pass an ArrayList. The getter
     * returns the stored list itself, so changes made through it show up here.
     */
    private ArrayList<Batchlecturescheduledaily> batchLectureScheduleDailies;
    private List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOs;

    public AddScheduleCommand() {
    }

    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public Integer getEmpShiftId() {
        return empShiftId;
    }

    public void setEmpShiftId(Integer empShiftId) {
        this.empShiftId = empShiftId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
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

    public String getMarkedBatchLecScheDailyIds() {
        return markedBatchLecScheDailyIds;
    }

    public void setMarkedBatchLecScheDailyIds(String markedBatchLecScheDailyIds) {
        this.markedBatchLecScheDailyIds = markedBatchLecScheDailyIds;
    }

    public ArrayList<Batchlecturescheduledaily> getBatchLectureScheduleDailies() {
        return batchLectureScheduleDailies;
    }

    public void setBatchLectureScheduleDailies(ArrayList<Batchlecturescheduledaily> batchLectureScheduleDailies) {
        this.batchLectureScheduleDailies = batchLectureScheduleDailies;
    }

    public List<DegreeWiseSubjectDTO> getDegreeWiseSubjectDTOs() {
        return degreeWiseSubjectDTOs;
    }

    public void setDegreeWiseSubjectDTOs(List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOs) {
        this.degreeWiseSubjectDTOs = degreeWiseSubjectDTOs;
    }
}
