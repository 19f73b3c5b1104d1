/*
 * Describes one piece of lecture content in a flat shape shared by videos, tests and notes. It has
 * an id slot for each kind, plus display data, access flags, and the user's like, rating, comment
 * and watch counts. Nothing here checks which id slots are filled, so readers must null-check each
 * one. Jackson reads and writes the object through the getters and setters, since the fields are
 * not public.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsDataCommonDto  implements Serializable {
    Integer dataId;
    String dataName;
    String thumbnailPath;
    String remark;
    String uploadPath;
    Integer seqNo;
    Integer lectureDataId;
    /**
     * videoId, lectureId, testId and notesId are nullable wrappers, so a missing id is null rather
     * than zero.
     */
    Integer videoId;
    Integer lectureId;
    Integer testId;
    Integer notesId;
    String tagNames;
    /**
     * The date is kept as preformatted text, so its format is whatever the producer wrote and no
     * parsing happens here.
     */
    String dateStr;
    /**
     * The Boolean wrappers have three states. Null means the flag was never set and must not be
     * read as false without a check.
     */
    Boolean isFree;
    Boolean notDownloadable;
    Boolean bookmarkAdded;
    private Boolean like;
    private Double rating;
    private String comment;
    /**
     * Watch times, limits and counts are stored as given. No method compares userWatchCount with
     * userWatchLimit or watchCountLimit, so the caller enforces any limit.
     */
    private Integer timeToWatch;
    private Integer watchCountLimit;
    private Integer userWatchCount;
    private Integer userWatchLimit;

    public Integer getDataId() {
        return dataId;
    }

    public void setDataId(Integer dataId) {
        this.dataId = dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public Integer getLectureDataId() {
        return lectureDataId;
    }

    public void setLectureDataId(Integer lectureDataId) {
        this.lectureDataId = lectureDataId;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public Integer getTestId() {
        return testId;
    }

    public void setTestId(Integer testId) {
        this.testId = testId;
    }

    public Integer getNotesId() {
        return notesId;
    }

    public void setNotesId(Integer notesId) {
        this.notesId = notesId;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    /**
     * Jackson maps this accessor pair to a JSON property named isFree.
     */
    public Boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    public Boolean getNotDownloadable() {
        return notDownloadable;
    }

    public void setNotDownloadable(Boolean notDownloadable) {
        this.notDownloadable = notDownloadable;
    }

    public Boolean getBookmarkAdded() {
        return bookmarkAdded;
    }

    public void setBookmarkAdded(Boolean bookmarkAdded) {
        this.bookmarkAdded = bookmarkAdded;
    }

    /**
     * A second accessor pair over the same isFree field, exposed to Jackson as a property named
     * free. Serialized output therefore carries both isFree and free with one value. On input
     * either key sets the field, and the key read last wins: {"isFree":true,"free":false} leaves
     * it false.
     */
    public Boolean getFree() {
        return isFree;
    }

    public void setFree(Boolean free) {
        isFree = free;
    }

    public Integer getWatchCountLimit() {
        return watchCountLimit;
    }

    public void setWatchCountLimit(Integer watchCountLimit) {
        this.watchCountLimit = watchCountLimit;
    }

    public Integer getTimeToWatch() {
        return timeToWatch;
    }

    public void setTimeToWatch(Integer timeToWatch) {
        this.timeToWatch = timeToWatch;
    }

    public Integer getUserWatchCount() {
        return userWatchCount;
    }

    public void setUserWatchCount(Integer userWatchCount) {
        this.userWatchCount = userWatchCount;
    }

    public Integer getUserWatchLimit() {
        return userWatchLimit;
    }

    public void setUserWatchLimit(Integer userWatchLimit) {
        this.userWatchLimit = userWatchLimit;
    }

    public Integer getLectureId() {
        return lectureId;
    }

    public void setLectureId(Integer lectureId) {
        this.lectureId = lectureId;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getLike() {
        return like;
    }

    public void setLike(Boolean like) {
        this.like = like;
    }
}
