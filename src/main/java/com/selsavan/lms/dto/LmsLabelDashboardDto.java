/*
 * Pairs a dashboard title with the list of top-level labels shown under it. Each label can carry
 * its own children, so the list is the root of a label tree.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLabelDashboardDto implements Serializable {
    private String lmsTitle;
    private List<LmsLabelDtoRest> lmsLabelDtoRestList;

    public String getLmsTitle() {
        return lmsTitle;
    }

    public void setLmsTitle(String lmsTitle) {
        this.lmsTitle = lmsTitle;
    }

    public List<LmsLabelDtoRest> getLmsLabelDtoRestList() {
        return lmsLabelDtoRestList;
    }

    public void setLmsLabelDtoRestList(List<LmsLabelDtoRest> lmsLabelDtoRestList) {
        this.lmsLabelDtoRestList = lmsLabelDtoRestList;
    }
}
