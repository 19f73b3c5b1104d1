/*
 * Carries a list of StudentFeedbackDto together with a totalRecords count. The bean never derives
 * one from the other: both are set independently, and unknown JSON properties are skipped on
 * reading.
 */
package com.selsavan.studpane.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedbackDataAndCountDTO implements Serializable {
    /**
     * Defaults to 0 and need not equal the size of studentFeedbacks.
     */
    private int totalRecords;
    private List<StudentFeedbackDto> studentFeedbacks;

    public FeedbackDataAndCountDTO() {
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<StudentFeedbackDto> getStudentFeedbacks() {
        return studentFeedbacks;
    }

    public void setStudentFeedbacks(List<StudentFeedbackDto> studentFeedbacks) {
        this.studentFeedbacks = studentFeedbacks;
    }

}
