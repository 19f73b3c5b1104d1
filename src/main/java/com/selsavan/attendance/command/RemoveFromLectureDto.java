/*
 * Bundles the identifiers and display text of a lecture with an optional student and action, sent
 * as JSON with unknown keys ignored. Every field is an independent boxed value or string, so any
 * of them can be null, and this class neither fills nor checks any of them.
 */
package com.selsavan.attendance.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Lecture context (batch, lecture, date, times) and, when moving a student, the student and the
 * action.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoveFromLectureDto implements Serializable {

    /**
     * The accessors are named batchLectureDailyScheduleId. This differs in word order from
     * batchLectureScheduleDailyId in LectureDetailCommand and LectureAttendanceDto, so the JSON
     * keys differ too.
     */
    private Integer batchLectureDailyScheduleId;
    private Integer instituteId;
    /**
     * enquiryId is a Long while instituteId is an Integer. Passing a plain int literal to
     * setEnquiryId does not compile; it needs a long or a Long.
     */
    private Long enquiryId;
    private String studentName;
    /**
     * Free text, and no allowed values are checked here.
     */
    private String action;
    private String batchName;
    private String lectureName;
    private String facultyName;
    private String date;
    /**
     * The accessor names getaTimeFrom and setaTimeTo fix the JSON keys as aTimeFrom and aTimeTo.
     */
    private String aTimeFrom;
    private String aTimeTo;

    public RemoveFromLectureDto() {
    }

    public Integer getBatchLectureDailyScheduleId() {
        return batchLectureDailyScheduleId;
    }

    public void setBatchLectureDailyScheduleId(Integer batchLectureDailyScheduleId) {
        this.batchLectureDailyScheduleId = batchLectureDailyScheduleId;
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    public Long getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(Long enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getLectureName() {
        return lectureName;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getaTimeFrom() {
        return aTimeFrom;
    }

    public void setaTimeFrom(String aTimeFrom) {
        this.aTimeFrom = aTimeFrom;
    }

    public String getaTimeTo() {
        return aTimeTo;
    }

    public void setaTimeTo(String aTimeTo) {
        this.aTimeTo = aTimeTo;
    }
}
