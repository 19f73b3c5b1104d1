/*
 * Holds one finished test's result as Jackson reads it: names and texts, counts, marks,
 * percentage, rank and duration, then subject-wise and section-wise lists. Nothing is computed
 * here; every figure, including percentage, is stored as sent. The fields mix primitives and boxed
 * types, so when the JSON leaves them out some read as 0 and others as null.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.dto.SectionWiseResultDto;
import java.io.Serializable;
import java.util.List;

/**
 * The result of a finished test: totals, marks, rank, and subject-wise / section-wise parts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestResultDtoRest implements Serializable {

    private Integer otTestResultId;
    private String testName;
    private String testMode;
    private String contactName;
    private String dot;
    private String msg;
    private String result;
    private String comment;
    private String attendance;
    private Integer totalQuestion;
    /**
     * totalCurrect and totalWrong are primitive ints, so they read as 0 when absent, while
     * totalQuestion, notAttempt and partialCorrect are boxed and read as null; adding them
     * together unboxes the Integers and throws NullPointerException if any is null.
     */
    private int totalCurrect;
    private int totalWrong;
    private Integer notAttempt;
    private Integer partialCorrect;
    /**
     * point, outOfPoint and percentage are kept apart; with point 45 and outOfPoint 60 this class
     * still holds whatever percentage the JSON gave, not a computed 75.
     */
    private Float point;
    private Float outOfPoint;
    private Float percentage;
    /**
     * Boxed, so a test with no rank in the JSON gives null here.
     */
    private Integer rank;
    /**
     * The duration arrives as ready text, so no arithmetic can be done on it here.
     */
    private String strTestDuration;
    /**
     * Both lists stay null when absent, so iterating them needs a null check.
     */
    private List<TestResultSubjectDtoRest> testResultSubjectDtoRests;
    private List<SectionWiseResultDto> sectionWiseResultDtos;

    public TestResultDtoRest() {
    }

    public Integer getOtTestResultId() {
        return otTestResultId;
    }

    public void setOtTestResultId(Integer otTestResultId) {
        this.otTestResultId = otTestResultId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestMode() {
        return testMode;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getDot() {
        return dot;
    }

    public void setDot(String dot) {
        this.dot = dot;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public Integer getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(Integer totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    /**
     * The JSON property is totalCurrect, spelled as this getter and setter are, while
     * TestResultSubjectDtoRest uses totalCorrect, so code copying counts between the two must map
     * the names.
     */
    public int getTotalCurrect() {
        return totalCurrect;
    }

    public void setTotalCurrect(int totalCurrect) {
        this.totalCurrect = totalCurrect;
    }

    public int getTotalWrong() {
        return totalWrong;
    }

    public void setTotalWrong(int totalWrong) {
        this.totalWrong = totalWrong;
    }

    public Integer getNotAttempt() {
        return notAttempt;
    }

    public void setNotAttempt(Integer notAttempt) {
        this.notAttempt = notAttempt;
    }

    public Integer getPartialCorrect() {
        return partialCorrect;
    }

    public void setPartialCorrect(Integer partialCorrect) {
        this.partialCorrect = partialCorrect;
    }

    public Float getPoint() {
        return point;
    }

    public void setPoint(Float point) {
        this.point = point;
    }

    public Float getOutOfPoint() {
        return outOfPoint;
    }

    public void setOutOfPoint(Float outOfPoint) {
        this.outOfPoint = outOfPoint;
    }

    public Float getPercentage() {
        return percentage;
    }

    public void setPercentage(Float percentage) {
        this.percentage = percentage;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getStrTestDuration() {
        return strTestDuration;
    }

    public void setStrTestDuration(String strTestDuration) {
        this.strTestDuration = strTestDuration;
    }

    public List<TestResultSubjectDtoRest> getTestResultSubjectDtoRests() {
        return testResultSubjectDtoRests;
    }

    public void setTestResultSubjectDtoRests(List<TestResultSubjectDtoRest> testResultSubjectDtoRests) {
        this.testResultSubjectDtoRests = testResultSubjectDtoRests;
    }

    public List<SectionWiseResultDto> getSectionWiseResultDtos() {
        return sectionWiseResultDtos;
    }

    public void setSectionWiseResultDtos(List<SectionWiseResultDto> sectionWiseResultDtos) {
        this.sectionWiseResultDtos = sectionWiseResultDtos;
    }
}
