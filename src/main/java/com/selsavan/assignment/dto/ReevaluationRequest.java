/*
 * Groups the questions a student asked to have re-evaluated for one submission, together with a
 * flag saying whether the request was handled. It is a plain bean whose nested question list is
 * whatever the caller stores.
 */
package com.selsavan.assignment.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReevaluationRequest implements Serializable {
    private Integer reevaluationRequestId;
    private Integer submissionAssignmentId;
    private Boolean isReevaluated;
    /**
     * Has package access, unlike the other fields, and stays null until set.
     */
    List<ReevaluationRequestQuestion> reevaluationRequestQuestionList;

    public Integer getReevaluationRequestId() {
        return reevaluationRequestId;
    }

    public void setReevaluationRequestId(Integer reevaluationRequestId) {
        this.reevaluationRequestId = reevaluationRequestId;
    }

    public Integer getSubmissionAssignmentId() {
        return submissionAssignmentId;
    }

    public void setSubmissionAssignmentId(Integer submissionAssignmentId) {
        this.submissionAssignmentId = submissionAssignmentId;
    }

    /**
     * Jackson names this property isReevaluated. It is null when unset, and unboxing null throws
     * NullPointerException.
     */
    public Boolean getIsReevaluated() {
        return isReevaluated;
    }

    public void setIsReevaluated(Boolean reevaluated) {
        isReevaluated = reevaluated;
    }

    public List<ReevaluationRequestQuestion> getReevaluationRequestQuestionList() {
        return reevaluationRequestQuestionList;
    }

    public void setReevaluationRequestQuestionList(List<ReevaluationRequestQuestion> reevaluationRequestQuestionList) {
        this.reevaluationRequestQuestionList = reevaluationRequestQuestionList;
    }
}
