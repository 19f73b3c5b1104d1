/*
 * Holds the filters and the paging window of a student feedback search as a Serializable,
 * Jackson-mapped bean with unchecked accessors. studentId is boxed and may stay null, while start
 * and noOfRecords are primitive ints that default to 0.
 */
package com.selsavan.studpane.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentFeedbackSearchParam implements Serializable {
    private Integer studentId;
    private String studRegNo;
    private String freeText;
    private String replyStatus;
    /**
     * The dates are plain strings with no format enforced here, so they must already be in the
     * form the receiver of this object expects.
     */
    private String dateFrom;
    private String dateTo;
    /**
     * Neither paging value is validated: a negative start or a zero count is kept exactly as
     * given.
     */
    private int start;
    private int noOfRecords;

    public StudentFeedbackSearchParam() {
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getStudRegNo() {
        return studRegNo;
    }

    public void setStudRegNo(String studRegNo) {
        this.studRegNo = studRegNo;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public String getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(String replyStatus) {
        this.replyStatus = replyStatus;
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

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNoOfRecords() {
        return noOfRecords;
    }

    public void setNoOfRecords(int noOfRecords) {
        this.noOfRecords = noOfRecords;
    }

}
