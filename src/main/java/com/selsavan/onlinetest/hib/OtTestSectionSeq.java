/*
 * Describes one sequence entry inside a test section: its own id, the owning section's id, a
 * sequence number, names and a per-question mark value. Fields are plain properties with no logic,
 * and Jackson ignores unknown JSON properties when reading it.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OtTestSectionSeq implements Serializable {
    private Integer otTestSectionSeqId;
    private String name;
    /**
     * The parent section is held by id, not as an OtTestSection object, so a section's list of
     * these entries forms no reference cycle when serialized to JSON.
     */
    private Integer otTestSectionId;
    /**
     * seqNo is a boxed Integer with no range check; sorting entries by it must handle null and
     * duplicate values.
     */
    private Integer seqNo;
    private String sectionName;
    private Float perQuestionMarks;

    public OtTestSectionSeq() {
    }

    public Integer getOtTestSectionSeqId() {
        return otTestSectionSeqId;
    }

    public void setOtTestSectionSeqId(Integer otTestSectionSeqId) {
        this.otTestSectionSeqId = otTestSectionSeqId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOtTestSectionId() {
        return otTestSectionId;
    }

    public void setOtTestSectionId(Integer otTestSectionId) {
        this.otTestSectionId = otTestSectionId;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public Float getPerQuestionMarks() {
        return perQuestionMarks;
    }

    public void setPerQuestionMarks(Float perQuestionMarks) {
        this.perQuestionMarks = perQuestionMarks;
    }
}
