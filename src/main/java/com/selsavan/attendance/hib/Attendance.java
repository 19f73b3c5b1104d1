/*
 * Holds one attendance mark: an id, the mark as text, and references to an Enquiry and a Student.
 * SaveAttendanceDto sends a list of these.
 */
package com.selsavan.attendance.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.hib.Enquiry;
import com.selsavan.stud.hib.Student;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attendance implements Serializable {

    /**
     * Boxed, so it can be null, e.g. when the JSON carries no id.
     */
    private Integer attendanceId;
    /**
     * The mark is free text, and this class puts no limit on its values.
     */
    private String attendance;
    private Enquiry enquiry;
    private Student student;

    public Attendance() {
    }

    public Integer getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(Integer attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public Enquiry getEnquiry() {
        return enquiry;
    }

    public void setEnquiry(Enquiry enquiry) {
        this.enquiry = enquiry;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }
}
