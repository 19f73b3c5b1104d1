/*
 * Holds one question within a re-evaluation request: its number, the marks before and after
 * re-evaluation, the marks the student expects, the student's reason and the faculty reply. It is
 * a plain bean with no logic.
 */
package com.selsavan.assignment.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReevaluationRequestQuestion implements Serializable {
    private Integer reevaluationRequestQuestionId;
    private Integer questionNo;
    /**
     * Repeats the parent request's id even when the object sits inside that parent's list. Nothing
     * here copies the value over, so the caller must set it to match.
     */
    private Integer reevaluationRequestId;
    /**
     * Marks are Float, so they can hold fractions such as 2.5. Each stays null until set, and
     * unboxing a null mark, for example to compute newMarks minus oldMarks, throws
     * NullPointerException.
     */
    private Float oldMarks;
    private Float newMarks;
    private Float expectedMarks;
    /**
     * Free-text fields with no length or content checks here.
     */
    private String requestReason;
    private String facultyResponse;

    public Integer getReevaluationRequestQuestionId() {
        return reevaluationRequestQuestionId;
    }

    public void setReevaluationRequestQuestionId(Integer reevaluationRequestQuestionId) {
        this.reevaluationRequestQuestionId = reevaluationRequestQuestionId;
    }

    public Integer getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(Integer questionNo) {
        this.questionNo = questionNo;
    }

    public Integer getReevaluationRequestId() {
        return reevaluationRequestId;
    }

    public void setReevaluationRequestId(Integer reevaluationRequestId) {
        this.reevaluationRequestId = reevaluationRequestId;
    }

    public Float getOldMarks() {
        return oldMarks;
    }

    public void setOldMarks(Float oldMarks) {
        this.oldMarks = oldMarks;
    }

    public Float getNewMarks() {
        return newMarks;
    }

    public void setNewMarks(Float newMarks) {
        this.newMarks = newMarks;
    }

    public Float getExpectedMarks() {
        return expectedMarks;
    }

    public void setExpectedMarks(Float expectedMarks) {
        this.expectedMarks = expectedMarks;
    }

    public String getRequestReason() {
        return requestReason;
    }

    public void setRequestReason(String requestReason) {
        this.requestReason = requestReason;
    }

    public String getFacultyResponse() {
        return facultyResponse;
    }

    public void setFacultyResponse(String facultyResponse) {
        this.facultyResponse = facultyResponse;
    }
}
