/*
 * Gathers, for one submitted answer, what is needed while entering its marks: student identity,
 * assignment name and question count, question paper and answer sheet paths, and the maximum mark.
 * It also holds uploaded image and PDF references, existing marks and earlier re-evaluation
 * requests. It is a plain bean with no logic; each getter returns exactly what its setter stored,
 * or null.
 */
package com.selsavan.assignment.dto;

import com.selsavan.util.LabelValueBean;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineAssignmentMarksEntryDto implements Serializable {

    private Integer submissionAssignmentId;
    private String regNo;
    private String studentName;
    private String assignmentName;
    private Integer questionCount;
    private String questionPaperPath;
    private String answerSheetPath;
    /**
     * An Integer, whereas OfflineAssignmentDto keeps totalMark as a Float, so filling this from
     * that needs an explicit conversion that loses any fraction.
     */
    private Integer maxMark;
    /**
     * Both file-reference lists use the concrete ArrayList type, so the setters reject other List
     * implementations at compile time.
     */
    private ArrayList<LabelValueBean> imagesPath;
    /**
     * Nothing here ties the size of marks to questionCount. A caller storing one entry per
     * question must keep the two consistent itself.
     */
    private List<AddAssignmentMarksDto> marks;
    private String submissionTimeStr;
    /**
     * May be null rather than empty when no requests were loaded, so iterating it needs a null
     * check.
     */
    private List<ReevaluationRequest> reevaluationRequests;
    
    private ArrayList<LabelValueBean> pdfsPath;

    public Integer getSubmissionAssignmentId() {
        return submissionAssignmentId;
    }

    public void setSubmissionAssignmentId(Integer submissionAssignmentId) {
        this.submissionAssignmentId = submissionAssignmentId;
    }

    public String getRegNo() {
        return regNo;
}

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public Integer getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(Integer questionCount) {
        this.questionCount = questionCount;
    }

    public String getQuestionPaperPath() {
        return questionPaperPath;
    }

    public void setQuestionPaperPath(String questionPaperPath) {
        this.questionPaperPath = questionPaperPath;
    }

    public String getAnswerSheetPath() {
        return answerSheetPath;
    }

    public void setAnswerSheetPath(String answerSheetPath) {
        this.answerSheetPath = answerSheetPath;
    }

    public Integer getMaxMark() {
        return maxMark;
    }

    public void setMaxMark(Integer maxMark) {
        this.maxMark = maxMark;
    }

    public ArrayList<LabelValueBean> getImagesPath() {
        return imagesPath;
    }

    public void setImagesPath(ArrayList<LabelValueBean> imagesPath) {
        this.imagesPath = imagesPath;
    }

    public List<AddAssignmentMarksDto> getMarks() {
        return marks;
    }

    public void setMarks(List<AddAssignmentMarksDto> marks) {
        this.marks = marks;
    }

    public String getSubmissionTimeStr() {
        return submissionTimeStr;
    }

    public void setSubmissionTimeStr(String submissionTimeStr) {
        this.submissionTimeStr = submissionTimeStr;
    }

    public List<ReevaluationRequest> getReevaluationRequests() {
        return reevaluationRequests;
    }

    public void setReevaluationRequests(List<ReevaluationRequest> reevaluationRequests) {
        this.reevaluationRequests = reevaluationRequests;
    }

    public ArrayList<LabelValueBean> getPdfsPath() {
        return pdfsPath;
    }

    public void setPdfsPath(ArrayList<LabelValueBean> pdfsPath) {
        this.pdfsPath = pdfsPath;
    }
}
