/*
 * Records the outcome of one attempt at an Ottestassign: counts of correct, wrong, unattempted and
 * total questions, points against maximum points, start and end times as Date and as text,
 * duration, rank, and result and status strings. Jackson fills it and the class is Serializable;
 * it does no computation, so the figures agree only as far as the sender made them agree.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.Date;

/**
 * The overall result of one attempt of an assigned test.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestresult implements Serializable {

    private Integer ottestResultId;
    /**
     * Ottestassign holds only its id, so this link identifies the assignment and nothing more.
     */
    private Ottestassign ottestassign;
    /**
     * Primitive counters default to 0; nothing here checks that totalCorrect + totalWrong +
     * notAttempt equals totalQuestion, e.g. 7 + 2 + 1 = 10 holds only if the sender kept it so.
     */
    private int totalCorrect;
    private int totalWrong;
    /**
     * These are float, not Float: a missing point or outofPoint reads 0.0, so point / outofPoint
     * gives NaN for 0/0 and Infinity for a positive point over 0.
     */
    private float point;
    private float outofPoint;
    /**
     * Jackson's default Date handling accepts epoch milliseconds; the text fields startTestDTDur
     * and endTestDTDur are separate values that nothing here keeps in step with these.
     */
    private Date startTest;
    private Date endTest;
    private String startTestDTDur;
    private String endTestDTDur;
    private int notAttempt;
    private int totalQuestion;
    /**
     * A Float wrapper, unlike the other numbers: an absent duration stays null and must be checked
     * before unboxing.
     */
    private Float duration;
    private String result;
    /**
     * An int, so a result whose JSON has no rank reads 0, not null.
     */
    private int rank;
    private String comment;
    private String attendance;
    private String status;

    public Ottestresult() {
    }

    /**
     * Sets only ottestResultId; the no-arg constructor above must stay for Jackson once this
     * constructor exists.
     */
    public Ottestresult(Integer ottestResultId) {
        this.ottestResultId = ottestResultId;
    }

    public Integer getOttestResultId() {
        return ottestResultId;
    }

    public void setOttestResultId(Integer ottestResultId) {
        this.ottestResultId = ottestResultId;
    }

    public Ottestassign getOttestassign() {
        return ottestassign;
    }

    public void setOttestassign(Ottestassign ottestassign) {
        this.ottestassign = ottestassign;
    }

    public int getTotalCorrect() {
        return totalCorrect;
    }

    public void setTotalCorrect(int totalCorrect) {
        this.totalCorrect = totalCorrect;
    }

    public int getTotalWrong() {
        return totalWrong;
    }

    public void setTotalWrong(int totalWrong) {
        this.totalWrong = totalWrong;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public float getOutofPoint() {
        return outofPoint;
    }

    public void setOutofPoint(float outofPoint) {
        this.outofPoint = outofPoint;
    }

    public Date getStartTest() {
        return startTest;
    }

    public void setStartTest(Date startTest) {
        this.startTest = startTest;
    }

    public Date getEndTest() {
        return endTest;
    }

    public void setEndTest(Date endTest) {
        this.endTest = endTest;
    }

    public String getStartTestDTDur() {
        return startTestDTDur;
    }

    public void setStartTestDTDur(String startTestDTDur) {
        this.startTestDTDur = startTestDTDur;
    }

    public String getEndTestDTDur() {
        return endTestDTDur;
    }

    public void setEndTestDTDur(String endTestDTDur) {
        this.endTestDTDur = endTestDTDur;
    }

    public int getNotAttempt() {
        return notAttempt;
    }

    public void setNotAttempt(int notAttempt) {
        this.notAttempt = notAttempt;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public Float getDuration() {
        return duration;
    }

    public void setDuration(Float duration) {
        this.duration = duration;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
