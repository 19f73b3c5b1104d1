/*
 * Groups a test section's id, name, mark total and owning test id with the list of
 * OtTestSectionSeq entries under it. It is a mutable bean with a no-argument constructor, and
 * unknown JSON properties are ignored on deserialization.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OtTestSection implements Serializable {
    private Integer otTestSectionId;
    private String name;
    /**
     * marks is a Double here while OtTestSectionSeq and the result classes use Float, so values
     * passed between them need a conversion.
     */
    private Double marks;
    private Integer otTestId;

    /**
     * Package-private rather than private, yet exposed through its getter and setter; the setter
     * stores the given list reference and the getter returns it, and it is null until set.
     */
    List<OtTestSectionSeq> otTestSectionSeqList;

    public OtTestSection() {
    }

    public Integer getOtTestSectionId() {
        return otTestSectionId;
    }

    public void setOtTestSectionId(Integer otTestSectionId) {
        this.otTestSectionId = otTestSectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getMarks() {
        return marks;
    }

    public void setMarks(Double marks) {
        this.marks = marks;
    }

    public Integer getOtTestId() {
        return otTestId;
    }

    public void setOtTestId(Integer otTestId) {
        this.otTestId = otTestId;
    }

    public List<OtTestSectionSeq> getOtTestSectionSeqList() {
        return otTestSectionSeqList;
    }

    public void setOtTestSectionSeqList(List<OtTestSectionSeq> otTestSectionSeqList) {
        this.otTestSectionSeqList = otTestSectionSeqList;
    }
}
