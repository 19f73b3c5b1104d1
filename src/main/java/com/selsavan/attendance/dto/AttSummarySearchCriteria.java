/*
 * Carries the filters as strings plus one Long, filled from JSON with unknown keys skipped.
 * Nothing here parses the dates or validates the range.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Filters of the attendance summary screens (student, batches, date range, attendance kind).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttSummarySearchCriteria implements Serializable {

    private Long enquiryId;
    private String studentName;
    /**
     * The student name and photo path travel with the filters but take part in no check here.
     */
    private String studentPhotoPath;
    /**
     * batchIds and batchNames are single strings, not lists. Any split into separate batches
     * happens outside this class, and nothing keeps the two in the same order or count.
     */
    private String batchIds;
    private String batchNames;
    /**
     * The dates are raw text, so a dateFrom after dateTo is not caught here.
     */
    private String dateFrom;
    private String dateTo;
    /**
     * A string filter, and no allowed values are checked in this class.
     */
    private String attendance;

    public AttSummarySearchCriteria() {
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

    public String getStudentPhotoPath() {
        return studentPhotoPath;
    }

    public void setStudentPhotoPath(String studentPhotoPath) {
        this.studentPhotoPath = studentPhotoPath;
    }

    public String getBatchIds() {
        return batchIds;
    }

    public void setBatchIds(String batchIds) {
        this.batchIds = batchIds;
    }

    public String getBatchNames() {
        return batchNames;
    }

    public void setBatchNames(String batchNames) {
        this.batchNames = batchNames;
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

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }
}
