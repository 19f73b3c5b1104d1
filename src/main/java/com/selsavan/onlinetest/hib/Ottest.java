/*
 * Holds a test's core settings: name, description, mode and type strings, question count, total
 * marks and duration, institute id, a test date and a language id string. It is a plain mutable
 * bean whose one-argument constructor sets only the id and leaves every other field null. Unknown
 * JSON properties are ignored, and Ottestconfig holds a direct reference to it.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottest implements Serializable {
    private Integer otTestId;
    private String name;
    private String description;
    private String testMode;
    /**
     * Counts and totals are boxed, so each is null until set; nothing here checks that
     * totalQuestion or totalMarks agree with any section data.
     */
    private Integer totalQuestion;
    private Float totalMarks;
    private Float totalDuration;
    private Integer instituteId;
    /**
     * dateOfTest is a mutable java.util.Date stored and returned by reference, so changing the
     * returned object changes this test's date.
     */
    private Date dateOfTest;
    private String testType;
    private String dot;
    /**
     * languageIds is a single String that this class never parses; any splitting into ids is left
     * to callers.
     */
    private String languageIds;

    public Ottest() {
    }

    public Ottest(Integer otTestId) {
        this.otTestId = otTestId;
    }

    public Integer getOtTestId() {
        return otTestId;
    }

    public void setOtTestId(Integer otTestId) {
        this.otTestId = otTestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(Integer totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public String getTestMode() {
        return testMode;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    public Float getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(Float totalMarks) {
        this.totalMarks = totalMarks;
    }

    public Float getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Float totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    public Date getDateOfTest() {
        return dateOfTest;
    }

    public void setDateOfTest(Date dateOfTest) {
        this.dateOfTest = dateOfTest;
    }

    public String getDot() {
        return dot;
    }

    public void setDot(String dot) {
        this.dot = dot;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getLanguageIds() {
        return languageIds;
    }

    public void setLanguageIds(String languageIds) {
        this.languageIds = languageIds;
    }
}
