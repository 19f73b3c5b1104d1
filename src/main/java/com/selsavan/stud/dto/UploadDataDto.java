/*
 * Carries a date together with a BranchSwitchContext, both null until set.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.multibranch.BranchSwitchContext;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadDataDto implements Serializable {
    /**
     * A java.util.Date, unlike the String dates in the other classes, so Jackson has to convert
     * it, and the accepted format depends on the mapper's settings.
     */
    private Date date;
    private BranchSwitchContext branchSwitchContext;

    public UploadDataDto() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public BranchSwitchContext getBranchSwitchContext() {
        return branchSwitchContext;
    }

    public void setBranchSwitchContext(BranchSwitchContext branchSwitchContext) {
        this.branchSwitchContext = branchSwitchContext;
    }

}
