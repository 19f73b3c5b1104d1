/*
 * Carries one section's result rows to the client: the section's sequence id, section and
 * sub-section names, and its per-question result list, bound by Jackson and Serializable.
 */
package com.selsavan.onlinetest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import java.io.Serializable;
import java.util.List;

/**
 * The question results of one section/sub-section of a section-wise test.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionTestResultDtoRest implements Serializable {

    /**
     * An Integer, so a JSON reply without it leaves null; unboxing it into an int without a check
     * throws NullPointerException.
     */
    private Integer ottestSectionSeqId;
    private String sectionName;
    private String subSectionName;
    /**
     * If the JSON key differs from otTestQuestionResultSections, ignoreUnknown drops it without
     * error and this stays null, so callers should expect a null list as well as an empty one.
     */
    private List<OtTestQuestionResultSection> otTestQuestionResultSections;

    public SectionTestResultDtoRest() {
    }

    public Integer getOttestSectionSeqId() {
        return ottestSectionSeqId;
    }

    public void setOttestSectionSeqId(Integer ottestSectionSeqId) {
        this.ottestSectionSeqId = ottestSectionSeqId;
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

    public List<OtTestQuestionResultSection> getOtTestQuestionResultSections() {
        return otTestQuestionResultSections;
    }

    public void setOtTestQuestionResultSections(List<OtTestQuestionResultSection> otTestQuestionResultSections) {
        this.otTestQuestionResultSections = otTestQuestionResultSections;
    }
}
