/*
 * Carries one student's submission of an offline assignment as a plain bean. Its only state is its
 * fields, which are read and written through matching getters and setters with no checks or
 * derived values. Ids tie the submission to an assignment and a student, and display strings
 * describe it. Lists hold uploaded image and PDF references, per-question marks and re-evaluation
 * requests. Jackson builds the JSON property names from the accessor names, so renaming an
 * accessor changes the wire format even when the field keeps its name.
 */
package com.selsavan.assignment.dto;

import com.selsavan.util.LabelValueBean;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON properties are skipped during deserialization instead of raising an error, so
 * payloads carrying extra fields still bind to this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineAssignmentAnswerDto implements Serializable {

    /**
     * Unlike every other field here, this one has package access, so code in the same package can
     * read or write it directly and bypass the accessors.
     */
    Integer offlineAssignmentId;

    private Integer submissionAssignmentId;
    private Integer studentId;
    private String regNo;
    private String studentName;
    private String facultyName;
    private String submissionTimeStr;
    private String pdfPath;
    private String batchName;
    private String assignmentName;
    private Integer questionCount;
    private Integer totalMark;

    /**
     * Declared as the concrete ArrayList, so the setter accepts only an ArrayList, while marks and
     * reevaluationRequests accept any List.
     */
    private ArrayList<LabelValueBean> imagesPath;
    private List<AddAssignmentMarksDto> marks;
    private Integer reevaluationCount;
    private List<ReevaluationRequest> reevaluationRequests;

    /**
     * There is no getIsTestTimeExpiry. The accessors at the end of the class are getTestTimeExpiry
     * and setTestTimeExpiry, so Jackson names this property testTimeExpiry. Being a Boolean, it is
     * null until set, and unboxing it in a condition throws NullPointerException.
     */
    private Boolean isTestTimeExpiry;
    
    private ArrayList<LabelValueBean> pdfsPath;
    /**
     * Two accessor pairs, getIsPdf/setIsPdf and getPdf/setPdf, both read and write this one field.
     * Jackson therefore exposes it twice, as isPdf and as pdf. If a payload sets both, only one
     * value survives in the field.
     */
    private Boolean isPdf;

    public Integer getOfflineAssignmentId() {
        return offlineAssignmentId;
    }

    public void setOfflineAssignmentId(Integer offlineAssignmentId) {
        this.offlineAssignmentId = offlineAssignmentId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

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

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public String getSubmissionTimeStr() {
        return submissionTimeStr;
    }

    public void setSubmissionTimeStr(String submissionTimeStr) {
        this.submissionTimeStr = submissionTimeStr;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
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

    public Integer getTotalMark() {
        return totalMark;
    }

    public void setTotalMark(Integer totalMark) {
        this.totalMark = totalMark;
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

    public Integer getReevaluationCount() {
        return reevaluationCount;
    }

    public void setReevaluationCount(Integer reevaluationCount) {
        this.reevaluationCount = reevaluationCount;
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

    public Boolean getIsPdf() {
        return isPdf;
    }

    public void setIsPdf(Boolean isPdf) {
        this.isPdf = isPdf;
    }

    /**
     * Same field as getIsPdf. Any change to how isPdf is stored must keep both pairs pointing at
     * it, or the two JSON names will diverge.
     */
    public Boolean getPdf() {
        return isPdf;
    }

    public void setPdf(Boolean pdf) {
        isPdf = pdf;
    }

    public Boolean getTestTimeExpiry() {
        return isTestTimeExpiry;
    }

    public void setTestTimeExpiry(Boolean testTimeExpiry) {
        isTestTimeExpiry = testTimeExpiry;
    }
}
