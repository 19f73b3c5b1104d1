/*
 * Describes one test for display: its name, the batch name, a date string, start and end times as
 * text, the joined subject names and a numeric status. Jackson fills it through the setters and
 * skips unknown keys.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A scheduled test; subjectName holds the subject names joined with "@@".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestWithSubjectsDto implements Serializable {

    private String testName;
    private String batchName;
    private String dateStr;
    private String timeFrom;
    private String timeTo;
    private String subjectName;
    /**
     * An Integer code, not an enum, so null means the JSON carried no status.
     */
    private Integer testStatus;

    public TestWithSubjectsDto() {
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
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

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(Integer testStatus) {
        this.testStatus = testStatus;
    }
}
