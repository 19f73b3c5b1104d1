/*
 * Carries one notes item of a lecture: its ids, topic, description, order, tags, file path, and
 * free and download flags.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLectureNotesDto implements Serializable {
    private Integer studentsharedataId;
    private Integer lectureDataId;
    private String description;
    /**
     * seqNo is stored as given, and nothing here checks that it is unique or positive.
     */
    private Integer seqNo;
    private String tagNames;
    private Boolean isFree;
    private String uploadPath;
    private String topic;
    private Boolean notDownloadable;

    public Integer getStudentsharedataId() {
        return studentsharedataId;
    }

    public void setStudentsharedataId(Integer studentsharedataId) {
        this.studentsharedataId = studentsharedataId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getLectureDataId() {
        return lectureDataId;
    }

    public void setLectureDataId(Integer lectureDataId) {
        this.lectureDataId = lectureDataId;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    /**
     * Only this getFree/setFree pair covers isFree, so Jackson names the property free here,
     * unlike the video DTO, where it appears as isFree. JSON sent with the key isFree does not
     * bind to this field. Because unknown keys are ignored, it is dropped without an error.
     */
    public Boolean getFree() {
        return isFree;
    }

    public void setFree(Boolean free) {
        isFree = free;
    }

    public Boolean getNotDownloadable() {
        return notDownloadable;
    }

    /**
     * Null leaves downloadability unset and should be checked before it is read as a boolean.
     */
    public void setNotDownloadable(Boolean notDownloadable) {
        this.notDownloadable = notDownloadable;
    }
}
