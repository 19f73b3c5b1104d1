/*
 * Holds one subject's per-question timing and marking inside a test configuration: it links an
 * Ottestconfig to an Otsubject and adds time per question, a display sequence, and marks for a
 * correct and a negative answer.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Category (subject) wise display settings of a test configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestcatdisplay implements Serializable {

    private Integer ottestCatDisplayId;
    /**
     * Both links are full objects; Java serialization of one row walks into the Ottestconfig and
     * Otsubject graphs, so they must be Serializable too.
     */
    private Ottestconfig ottestconfig;
    private Otsubject otsubject;
    /**
     * Float wrappers: null when absent or null in JSON, which is distinct from 0.0, so arithmetic
     * on these fields must check for null before unboxing.
     */
    private Float timePerQuestion;
    /**
     * A text form kept alongside timePerQuestion; the class derives neither from the other, so
     * both must be set to stay consistent.
     */
    private String timePerQuesHms;
    /**
     * An Integer; sorting rows by it needs a null-safe comparator because unset rows hold null.
     */
    private Integer sequence;
    private Float correctAnsPerQuestion;
    private Float negativeAnsPerQuestion;

    public Ottestcatdisplay() {
    }

    public Integer getOttestCatDisplayId() {
        return ottestCatDisplayId;
    }

    public void setOttestCatDisplayId(Integer ottestCatDisplayId) {
        this.ottestCatDisplayId = ottestCatDisplayId;
    }

    public Ottestconfig getOttestconfig() {
        return ottestconfig;
    }

    public void setOttestconfig(Ottestconfig ottestconfig) {
        this.ottestconfig = ottestconfig;
    }

    public Otsubject getOtsubject() {
        return otsubject;
    }

    public void setOtsubject(Otsubject otsubject) {
        this.otsubject = otsubject;
    }

    public Float getTimePerQuestion() {
        return timePerQuestion;
    }

    public void setTimePerQuestion(Float timePerQuestion) {
        this.timePerQuestion = timePerQuestion;
    }

    public String getTimePerQuesHms() {
        return timePerQuesHms;
    }

    public void setTimePerQuesHms(String timePerQuesHms) {
        this.timePerQuesHms = timePerQuesHms;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Float getCorrectAnsPerQuestion() {
        return correctAnsPerQuestion;
    }

    public void setCorrectAnsPerQuestion(Float correctAnsPerQuestion) {
        this.correctAnsPerQuestion = correctAnsPerQuestion;
    }

    public Float getNegativeAnsPerQuestion() {
        return negativeAnsPerQuestion;
    }

    public void setNegativeAnsPerQuestion(Float negativeAnsPerQuestion) {
        this.negativeAnsPerQuestion = negativeAnsPerQuestion;
    }
}
