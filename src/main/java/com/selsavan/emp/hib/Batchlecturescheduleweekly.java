/*
 * Holds one recurring weekly lecture slot for a batch as a plain data bean. It has batch lecture,
 * employee and schedule references, the faculty subject and subject as bare Integer ids, and Date
 * and String forms of the slot's start and end times. Each field has a direct getter and setter
 * with no conversion or validation between them.
 */
package com.selsavan.emp.hib;

import com.selsavan.base.hib.Schedule;
import com.selsavan.stud.hib.Batchlecture;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Batchlecturescheduleweekly implements Serializable {

    private Integer batchLectureScheduleWeeklyId;
    private Batchlecture batchlecture;
    private Employee employee;
    private Schedule schedule;
    /**
     * These are stored as ids rather than object references, so nothing here checks that they
     * match the employee or batch lecture set on the same bean.
     */
    private Integer facultySubjectId;
    /**
     * timeFrom/timeTo and strTimeFrom/strTimeTo are independent fields, so updating the Date form
     * leaves the String form unchanged.
     */
    private Date timeFrom;
    private Date timeTo;
    private String strTimeFrom;
    private String strTimeTo;
    private Integer subjectId;

    /**
     * This is a primitive with package-private access, so it defaults to 0 rather than null and
     * can be written directly by classes in com.selsavan.emp.hib without the setter.
     */
    int rowNo;

    public Batchlecturescheduleweekly() {
    }

    public Integer getBatchLectureScheduleWeeklyId() {
        return batchLectureScheduleWeeklyId;
    }

    public void setBatchLectureScheduleWeeklyId(Integer batchLectureScheduleWeeklyId) {
        this.batchLectureScheduleWeeklyId = batchLectureScheduleWeeklyId;
    }

    public Batchlecture getBatchlecture() {
        return batchlecture;
    }

    public void setBatchlecture(Batchlecture batchlecture) {
        this.batchlecture = batchlecture;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Integer getFacultySubjectId() {
        return facultySubjectId;
    }

    public void setFacultySubjectId(Integer facultySubjectId) {
        this.facultySubjectId = facultySubjectId;
    }

    public Date getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(Date timeFrom) {
        this.timeFrom = timeFrom;
    }

    public Date getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(Date timeTo) {
        this.timeTo = timeTo;
    }

    public String getStrTimeFrom() {
        return strTimeFrom;
    }

    public void setStrTimeFrom(String strTimeFrom) {
        this.strTimeFrom = strTimeFrom;
    }

    public String getStrTimeTo() {
        return strTimeTo;
    }

    public void setStrTimeTo(String strTimeTo) {
        this.strTimeTo = strTimeTo;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public int getRowNo() {
        return rowNo;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }
}
