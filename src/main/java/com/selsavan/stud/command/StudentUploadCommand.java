/*
 * Carries one batch upload request: the institute and branch, a date, topic, description, upload
 * type, the target batches and the chosen files. Jackson binds the fields through plain setters,
 * and the getters return them unchanged with no validation.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.dto.SelectedFileAndName;
import com.selsavan.stud.hib.Batch;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentUploadCommand implements Serializable {
    private Integer instituteId;
    private String selectedBranch;
    /**
     * The date is text, and this class does not check its format.
     */
    private String date;
    private String topic;
    private String description;
    private String uploadType;
    /**
     * Targets can arrive three ways, as batch ids, batch names and full Batch objects. The class
     * keeps all three lists independently and never checks that they have the same size or order,
     * so a consumer pairing them by index must verify that itself.
     */
    private List<Integer> batchId;
    private List<String> batchName;
    private List<Batch> selectedBatchList;
    /**
     * The getter returns the stored list itself, so adding or removing files through it changes
     * this command.
     */
    private List<SelectedFileAndName> selectedFiles;

    public StudentUploadCommand() {
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    public String getSelectedBranch() {
        return selectedBranch;
    }

    public void setSelectedBranch(String selectedBranch) {
        this.selectedBranch = selectedBranch;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public List<Integer> getBatchId() {
        return batchId;
    }

    public void setBatchId(List<Integer> batchId) {
        this.batchId = batchId;
    }

    public List<String> getBatchName() {
        return batchName;
    }

    public void setBatchName(List<String> batchName) {
        this.batchName = batchName;
    }

    public List<Batch> getSelectedBatchList() {
        return selectedBatchList;
    }

    public void setSelectedBatchList(List<Batch> selectedBatchList) {
        this.selectedBatchList = selectedBatchList;
    }

    public List<SelectedFileAndName> getSelectedFiles() {
        return selectedFiles;
    }

    public void setSelectedFiles(List<SelectedFileAndName> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

}
