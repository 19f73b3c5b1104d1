/*
 * Pairs one list of uploaded batch data items with a total count and the branch context of the
 * response.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.multibranch.BranchSwitchContext;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadDataCountAndRecordDto implements Serializable {
    /**
     * Spelled totalRecords with a capital R, while EnquiryCountAndRecord uses totalrecords, so the
     * two responses need differently cased JSON keys.
     */
    private int totalRecords;
    private List<UploadBatchDataDTO> uploadBatchDataDTOList;
    /**
     * Carried with the records so the receiver also gets the branch context they belong to.
     */
    private BranchSwitchContext branchSwitchContext;

    public UploadDataCountAndRecordDto() {
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<UploadBatchDataDTO> getUploadBatchDataDTOList() {
        return uploadBatchDataDTOList;
    }

    public void setUploadBatchDataDTOList(List<UploadBatchDataDTO> uploadBatchDataDTOList) {
        this.uploadBatchDataDTOList = uploadBatchDataDTOList;
    }

    public BranchSwitchContext getBranchSwitchContext() {
        return branchSwitchContext;
    }

    public void setBranchSwitchContext(BranchSwitchContext branchSwitchContext) {
        this.branchSwitchContext = branchSwitchContext;
    }

}
