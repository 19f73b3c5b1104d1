/*
 * Describes one offline assignment: its id and name, the batch and faculty it belongs to, where
 * its question paper and answer sheets were uploaded, and its resubmission, re-evaluation and
 * grace settings. It also carries its schedule and summary totals such as submission and pending
 * re-evaluation counts. The class is a plain bean with no logic, and every value is only what a
 * caller stored through its setter. The schedule is held both as separate date and time strings
 * and as a Date, and nothing here keeps the two in step.
 */
package com.selsavan.assignment.dto;

import com.selsavan.util.LabelValueBean;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Unknown JSON properties are ignored on deserialization rather than failing the bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineAssignmentDto implements Serializable {

    /**
     * The lowercase "a" in offlineassignmentId carries into the accessor names, so the JSON
     * property is offlineassignmentId. OfflineAssignmentAnswerDto uses offlineAssignmentId, so
     * code copying between the two must match the names by hand.
     */
    private Integer offlineassignmentId;
    private String name;
    private String batchName;
    private Integer facultyUserId;
    private String facultyName;
    private String questionUploadPath;
    private String answerSheetUploadPath;
    /**
     * Kept as one String rather than a list; whatever structure it holds is decided wherever it is
     * written and read.
     */
    private String questions;
    private Integer resubmissionCount;
    private Integer reevaluationCount;
    private Integer gracePeriod;
    /**
     * dateStr and timeStr are independent of startDateTime. Setting one does not update the
     * others, so a caller changing the schedule has to set all three.
     */
    private String dateStr;
    private String timeStr;
    private Integer instituteId;
    private Integer questionCount;
    /**
     * totalMark is a Float here, while OfflineAssignmentAnswerDto holds an Integer totalMark and
     * OfflineAssignmentMarksEntryDto an Integer maxMark. Copying across needs a conversion, and
     * intValue() drops the fraction, so 7.5f becomes 7.
     */
    private Float totalMark;
    private Integer totalSubmission;
    /**
     * A single String despite the plural name. Splitting it into individual ids is left to whoever
     * reads it.
     */
    private String submissionIds;
    private List<AddAssignmentMarksDto> marks;
    private List<LabelValueBean> imagesPath;
    private Date startDateTime;
    /**
     * getIsDownloadQuestion and getIsDownloadAnswer give Jackson the names isDownloadQuestion and
     * isDownloadAnswer. The setters' parameter names have no effect on the JSON.
     */
    private Boolean isDownloadQuestion;
    private Boolean isDownloadAnswer;
    /**
     * Boxed counters stay null until set. Arithmetic or comparisons on them unbox and throw
     * NullPointerException when null, so callers should default them first.
     */
    private Integer totalPendingReevaluation;
    /**
     * Unlike OfflineAssignmentAnswerDto, only the getIsPdf/setIsPdf pair exists here, so the JSON
     * name is isPdf alone.
     */
    private Boolean isPdf;
    

    public Integer getOfflineassignmentId() {
        return offlineassignmentId;
    }

    public void setOfflineassignmentId(Integer offlineassignmentId) {
        this.offlineassignmentId = offlineassignmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public Integer getFacultyUserId() {
        return facultyUserId;
    }

    public void setFacultyUserId(Integer facultyUserId) {
        this.facultyUserId = facultyUserId;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public String getQuestionUploadPath() {
        return questionUploadPath;
    }

    public void setQuestionUploadPath(String questionUploadPath) {
        this.questionUploadPath = questionUploadPath;
    }

    public String getAnswerSheetUploadPath() {
        return answerSheetUploadPath;
    }

    public void setAnswerSheetUploadPath(String answerSheetUploadPath) {
        this.answerSheetUploadPath = answerSheetUploadPath;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public Integer getResubmissionCount() {
        return resubmissionCount;
    }

    public void setResubmissionCount(Integer resubmissionCount) {
        this.resubmissionCount = resubmissionCount;
    }

    public Integer getReevaluationCount() {
        return reevaluationCount;
    }

    public void setReevaluationCount(Integer reevaluationCount) {
        this.reevaluationCount = reevaluationCount;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public Integer getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(Integer gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    public Integer getTotalSubmission() {
        return totalSubmission;
    }

    public void setTotalSubmission(Integer totalSubmission) {
        this.totalSubmission = totalSubmission;
    }

    public Integer getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(Integer questionCount) {
        this.questionCount = questionCount;
    }

    public Float getTotalMark() {
        return totalMark;
    }

    public void setTotalMark(Float totalMark) {
        this.totalMark = totalMark;
    }

    public String getSubmissionIds() {
        return submissionIds;
    }

    public void setSubmissionIds(String submissionIds) {
        this.submissionIds = submissionIds;
    }

    public List<LabelValueBean> getImagesPath() {
        return imagesPath;
    }

    public void setImagesPath(List<LabelValueBean> imagesPath) {
        this.imagesPath = imagesPath;
    }

    public List<AddAssignmentMarksDto> getMarks() {
        return marks;
    }

    public void setMarks(List<AddAssignmentMarksDto> marks) {
        this.marks = marks;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Boolean getIsDownloadQuestion() {
        return isDownloadQuestion;
    }

    public void setIsDownloadQuestion(Boolean downloadQuestion) {
        isDownloadQuestion = downloadQuestion;
    }

    public Boolean getIsDownloadAnswer() {
        return isDownloadAnswer;
    }

    public void setIsDownloadAnswer(Boolean downloadAnswer) {
        isDownloadAnswer = downloadAnswer;
    }

    public Integer getTotalPendingReevaluation() {
        return totalPendingReevaluation;
    }

    public void setTotalPendingReevaluation(Integer totalPendingReevaluation) {
        this.totalPendingReevaluation = totalPendingReevaluation;
    }

    public Boolean getIsPdf() {
        return isPdf;
    }

    public void setIsPdf(Boolean isPdf) {
        this.isPdf = isPdf;
    }
}
