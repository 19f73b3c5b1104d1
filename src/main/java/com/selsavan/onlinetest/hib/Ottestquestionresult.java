/*
 * Serializable bean holding one user's outcome for one Otquestion inside an Ottestresult: the
 * given answer, a correctness flag, an option sequence string, start and end times as strings, and
 * an answer status. All fields are plain properties with no checks or parsing. Only answerStatus
 * has a starting value, so newly built objects report "Not_Visited" until a setter changes it.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are ignored on deserialization rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestquestionresult implements Serializable {

    private Integer ottestQuestionResultId;
    private Otquestion otquestion;
    private Ottestresult ottestresult;
    private String otAnsByUser;
    /**
     * A boxed Byte, so it can be null when the correctness has not been set.
     */
    private Byte otCorrect;
    /**
     * Stored and returned as given; nothing in this class reads or splits the string.
     */
    private String optSequesnce;
    /**
     * Both times are kept as raw strings; no format is checked or parsed here.
     */
    private String queStartTime;
    private String queEndTime;
    /**
     * The field initializer runs for every constructor, including the seven-argument one, which
     * never sets this field, so every new object starts as "Not_Visited".
     */
    private String answerStatus = "Not_Visited";

    public Ottestquestionresult() {}

    /**
     * Leaves ottestQuestionResultId null and answerStatus at its default.
     */
    public Ottestquestionresult(Otquestion otquestion, Ottestresult ottestresult, String otAnsByUser, Byte otCorrect,String optSequesnce, String queStartTime, String queEndTime) {
        this.otquestion = otquestion;
        this.ottestresult = ottestresult;
        this.otAnsByUser = otAnsByUser;
        this.otCorrect = otCorrect;
        this.optSequesnce = optSequesnce;
        this.queStartTime = queStartTime;
        this.queEndTime = queEndTime;
    }

    /**
     * Id-only constructor: every other field is null except answerStatus, which keeps its default.
     */
    public Ottestquestionresult(Integer ottestQuestionResultId) {
        this.ottestQuestionResultId = ottestQuestionResultId;
    }

    public Integer getOttestQuestionResultId() {
        return ottestQuestionResultId;
    }

    public void setOttestQuestionResultId(Integer ottestQuestionResultId) {
        this.ottestQuestionResultId = ottestQuestionResultId;
    }

    public Otquestion getOtquestion() {
        return otquestion;
    }

    public void setOtquestion(Otquestion otquestion) {
        this.otquestion = otquestion;
    }

    public Ottestresult getOttestresult() {
        return ottestresult;
    }

    public void setOttestresult(Ottestresult ottestresult) {
        this.ottestresult = ottestresult;
    }

    public String getOtAnsByUser() {
        return otAnsByUser;
    }

    public void setOtAnsByUser(String otAnsByUser) {
        this.otAnsByUser = otAnsByUser;
    }

    public Byte getOtCorrect() {
        return otCorrect;
    }

    public void setOtCorrect(Byte otCorrect) {
        this.otCorrect = otCorrect;
    }

    public String getOptSequesnce() {
        return optSequesnce;
    }

    public void setOptSequesnce(String optSequesnce) {
        this.optSequesnce = optSequesnce;
    }

    public String getQueStartTime() {
        return queStartTime;
    }

    public void setQueStartTime(String queStartTime) {
        this.queStartTime = queStartTime;
    }

    public String getQueEndTime() {
        return queEndTime;
    }

    public void setQueEndTime(String queEndTime) {
        this.queEndTime = queEndTime;
    }

	public String getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		this.answerStatus = answerStatus;
	}
}
