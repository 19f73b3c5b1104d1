/*
 * Describes one item of data shared with a batch: its id, the batch by id and by name, a date
 * String, topic, description, file name, upload path and a flag for whether it may be downloaded.
 * Apart from the primitive id, each field is an object type that stays null when the JSON omits
 * it.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadBatchDataDTO implements Serializable {
    /**
     * A primitive int, so a new, unsaved item reads 0 here rather than null.
     */
    private int studentShareDataId;
    /**
     * The id and the batch name are separate fields and are not kept in step by this class.
     */
    private Integer batchId;
    private String batch;
    private String date;
    private String topic;
    private String description;
    private String fileName;
    private String uploadPath;
    /**
     * The name is negative, so true means the file may not be downloaded; a null value is neither
     * true nor false and must be checked before unboxing.
     */
    private Boolean notDownloadable;

    public UploadBatchDataDTO() {
    }

    public int getStudentShareDataId() {
        return studentShareDataId;
    }

    public void setStudentShareDataId(int studentShareDataId) {
        this.studentShareDataId = studentShareDataId;
    }

    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public Boolean getNotDownloadable() {
        return notDownloadable;
    }

    public void setNotDownloadable(Boolean notDownloadable) {
        this.notDownloadable = notDownloadable;
    }

}
