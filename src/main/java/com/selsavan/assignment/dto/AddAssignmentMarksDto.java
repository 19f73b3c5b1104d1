package com.selsavan.assignment.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Marks of one question of a submitted assignment; questionNumber is null for the single
 * "Total Marks" row of a PDF submission.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddAssignmentMarksDto implements Serializable {
    private Integer submissionAssignmentId;
    private Integer questionNumber;
    private Float marks;

    public AddAssignmentMarksDto() {
    }

    public Integer getSubmissionAssignmentId() {
        return submissionAssignmentId;
    }

    public void setSubmissionAssignmentId(Integer submissionAssignmentId) {
        this.submissionAssignmentId = submissionAssignmentId;
    }

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(Integer questionNumber) {
        this.questionNumber = questionNumber;
    }

    public Float getMarks() {
        return marks;
    }

    public void setMarks(float marks) {
        this.marks = marks;
    }
}
