/*
 * Holds instruction text for a sub-section, keyed by a language id and a section sequence id,
 * along with section and sub-section names. Both keys are Integer ids rather than object
 * references, and no method ties the names to those ids, so whoever sets them keeps them
 * consistent. Unknown JSON properties are ignored on deserialization.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OtTestSubSectionInstruction implements Serializable {
    private Integer otTestSubSectionInstructionId;
    /**
     * Stored as an unparsed String with no length limit applied here.
     */
    private String instruction;
    private String sectionName;
    private String subSectionName;
    /**
     * Null until set; the class does not require both the language id and the sequence id to be
     * present.
     */
    private Integer otLanguageId;
    private Integer otTestSectionSeqId;

    public OtTestSubSectionInstruction() {
    }

    public Integer getOtTestSubSectionInstructionId() {
        return otTestSubSectionInstructionId;
    }

    public void setOtTestSubSectionInstructionId(Integer otTestSubSectionInstructionId) {
        this.otTestSubSectionInstructionId = otTestSubSectionInstructionId;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSubSectionName() {
        return subSectionName;
    }

    public void setSubSectionName(String subSectionName) {
        this.subSectionName = subSectionName;
    }

    public Integer getOtLanguageId() {
        return otLanguageId;
    }

    public void setOtLanguageId(Integer otLanguageId) {
        this.otLanguageId = otLanguageId;
    }

    public Integer getOtTestSectionSeqId() {
        return otTestSectionSeqId;
    }

    public void setOtTestSectionSeqId(Integer otTestSectionSeqId) {
        this.otTestSectionSeqId = otTestSectionSeqId;
    }
}
