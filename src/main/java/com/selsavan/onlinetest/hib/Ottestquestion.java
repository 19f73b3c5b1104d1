/*
 * Serializable bean that ties one Ottest to one Otquestion, with its own id, a section sequence id
 * and a sequence number. It has only a no-argument constructor, an id-only constructor, a two-link
 * constructor and plain getters and setters, so each field holds whatever was last set or passed
 * in.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * With ignoreUnknown set, Jackson skips JSON properties that match no field here instead of
 * failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottestquestion implements Serializable {

    private Integer otTestQuestionId;
    private Ottest ottest;
    private Otquestion otquestion;

    /**
     * Sets only the id, so both links, the section sequence id and the sequence number start as
     * null.
     */
    public Ottestquestion(Integer otTestQuestionId) {
        this.otTestQuestionId = otTestQuestionId;
    }

    private Integer otTestSectionSeqId;
    private Integer seqNo;

    public Ottestquestion() {
    }

    /**
     * Sets the two links only, so the id, the section sequence id and seqNo stay null until their
     * setters run.
     */
    public Ottestquestion(Ottest ottest, Otquestion otquestion) {
        this.ottest = ottest;
        this.otquestion = otquestion;
    }

    public Integer getOtTestQuestionId() {
        return otTestQuestionId;
    }

    public void setOtTestQuestionId(Integer otTestQuestionId) {
        this.otTestQuestionId = otTestQuestionId;
    }

    public Ottest getOttest() {
        return ottest;
    }

    public void setOttest(Ottest ottest) {
        this.ottest = ottest;
    }

    public Otquestion getOtquestion() {
        return otquestion;
    }

    public void setOtquestion(Otquestion otquestion) {
        this.otquestion = otquestion;
    }

    public Integer getOtTestSectionSeqId() {
        return otTestSectionSeqId;
    }

    public void setOtTestSectionSeqId(Integer otTestSectionSeqId) {
        this.otTestSectionSeqId = otTestSectionSeqId;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }


}
