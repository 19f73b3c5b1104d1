/*
 * Records per-section state for a test result: the result id, the section sequence id, a visited
 * flag and the remaining time as a String. Fields are package-private but also exposed through
 * getters and setters. With no explicit constructor, Java supplies the default one that Jackson
 * uses, and unknown JSON properties are ignored.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OttestResultSection implements Serializable {
    Integer ottestResultSectionId;
    Integer ottestResultId;
    Integer ottestSectionSeqId;
    /**
     * A boxed Boolean named isVisited but accessed through getVisited and setVisited, so the bean
     * property Jackson sees is visited, not isVisited; it is null until set.
     */
    Boolean isVisited;
    /**
     * remainTime is a String with no format enforced; converting it to a duration is left to
     * callers.
     */
    String remainTime;

    public Integer getOttestResultSectionId() {
        return ottestResultSectionId;
    }

    public void setOttestResultSectionId(Integer ottestResultSectionId) {
        this.ottestResultSectionId = ottestResultSectionId;
    }

    public Integer getOttestResultId() {
        return ottestResultId;
    }

    public void setOttestResultId(Integer ottestResultId) {
        this.ottestResultId = ottestResultId;
    }

    public Integer getOttestSectionSeqId() {
        return ottestSectionSeqId;
    }

    public void setOttestSectionSeqId(Integer ottestSectionSeqId) {
        this.ottestSectionSeqId = ottestSectionSeqId;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public Boolean getVisited() {
        return isVisited;
    }

    public void setVisited(Boolean visited) {
        isVisited = visited;
    }
}
