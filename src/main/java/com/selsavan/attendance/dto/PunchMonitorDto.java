/*
 * Holds one day's punch record for display: the date, batch, status and times, plus allMarks.
 * Every field is a string, with no parsing or arithmetic.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PunchMonitorDto implements Serializable {

    private String date;
    private String batchName;
    private String attStatus;
    /**
     * inTime, outTime and presentTime are separate strings. presentTime is stored as given and is
     * not computed from the other two.
     */
    private String inTime;
    private String outTime;
    private String presentTime;
    /**
     * A single string, so any splitting into separate marks happens outside this class.
     */
    private String allMarks;

    /**
     * No-argument constructor for Jackson; every field starts null.
     */
    public PunchMonitorDto() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getAttStatus() {
        return attStatus;
    }

    public void setAttStatus(String attStatus) {
        this.attStatus = attStatus;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getPresentTime() {
        return presentTime;
    }

    public void setPresentTime(String presentTime) {
        this.presentTime = presentTime;
    }

    public String getAllMarks() {
        return allMarks;
    }

    public void setAllMarks(String allMarks) {
        this.allMarks = allMarks;
    }
}
