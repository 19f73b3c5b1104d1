/*
 * Holds one student's attendance mark with ids and display text, as a plain bean filled from JSON
 * with unknown keys skipped.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One student row of a batch's attendance for a date; attendance is "P", "A", "L" or empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceDTO implements Serializable {

    private Integer attendanceId;
    /**
     * enqId is a Long and enquiryId is a String. Both are stored separately, and nothing keeps
     * them in step.
     */
    private Long enqId;
    private String enquiryId;
    private Integer studentId;
    /**
     * regNo is text while studentId is a boxed Integer.
     */
    private String regNo;
    private String name;
    /**
     * Compare the mark with equals, since it is a String. The empty string and null are different
     * values here.
     */
    private String attendance;

    public AttendanceDTO() {
    }

    public Integer getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(Integer attendanceId) {
        this.attendanceId = attendanceId;
    }

    public Long getEnqId() {
        return enqId;
    }

    public void setEnqId(Long enqId) {
        this.enqId = enqId;
    }

    public String getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(String enquiryId) {
        this.enquiryId = enquiryId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }
}
