/*
 * Holds one subject's counts, marks, percentage and rank as an element of TestResultDtoRest's
 * subject list, filled by Jackson with unknown properties skipped.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Subject-wise part of a test result.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestResultSubjectDtoRest implements Serializable {

    private String subjectName;
    private Integer totalQuestion;
    /**
     * totalCorrect and totalWrong are primitive and read as 0 when absent, while totalQuestion and
     * notAttempt are boxed and read as null.
     */
    private int totalCorrect;
    private int totalWrong;
    private Integer notAttempt;
    private Float point;
    /**
     * Named totalMarks here where the parent result uses outOfPoint, so code copying between the
     * two must map the names.
     */
    private Float totalMarks;
    /**
     * Stored as sent; nothing here derives it from point and totalMarks.
     */
    private Float percentage;
    /**
     * Boxed, so null when the JSON gives no subject rank.
     */
    private Integer rank;

    public TestResultSubjectDtoRest() {
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(Integer totalQuestion) {
        this.totalQuestion = totalQuestion;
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

    public Integer getNotAttempt() {
        return notAttempt;
    }

    public void setNotAttempt(Integer notAttempt) {
        this.notAttempt = notAttempt;
    }

    public Float getPoint() {
        return point;
    }

    public void setPoint(Float point) {
        this.point = point;
    }

    public Float getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(Float totalMarks) {
        this.totalMarks = totalMarks;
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
}
