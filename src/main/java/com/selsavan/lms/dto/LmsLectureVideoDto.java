/*
 * Describes one lecture video for a client: title, description, path, thumbnail, upload type and
 * link flag, ordering and tags. It also holds the user's bookmark, like, rating, comment, and
 * watch count against a limit. Values are stored exactly as set. No accessor validates paths or
 * compares the watch count with the limit.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLectureVideoDto implements Serializable {
    private String videoTitle;
    private String aboutVideo;
    private Integer lectureDataId;
    private Integer seqNo;
    private String tagNames;
    private Boolean isFree;
    /**
     * videoPath is plain text. Whether it points to an upload or an external link is signalled
     * separately by isYoutubeLink and uploadType, and nothing here keeps those consistent.
     */
    private String videoPath;
    private Integer videoId;
    private String thumbnailPath;
    private Boolean isYoutubeLink;
    private String uploadType;
    private Boolean bookmarkAdded;
    private Boolean like;
    /**
     * The rating is a nullable Double with no range check here.
     */
    private Double rating;
    private String comment;
    /**
     * Watch count and limit are nullable Integers. Comparing them after unboxing throws
     * NullPointerException if either is null, so check both first.
     */
    private Integer userWatchCount;
    private Integer userWatchLimit;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getAboutVideo() {
        return aboutVideo;
    }

    public void setAboutVideo(String aboutVideo) {
        this.aboutVideo = aboutVideo;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * This accessor is named without the is prefix, so Jackson reads and writes the flag under the
     * key youtubeLink, not isYoutubeLink.
     */
    public Boolean getYoutubeLink() {
        return isYoutubeLink;
    }

    public void setYoutubeLink(Boolean youtubeLink) {
        isYoutubeLink = youtubeLink;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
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
     * Named getIsFree, so the JSON key is isFree here, whereas LmsLectureNotesDto exposes the same
     * flag as free.
     */
    public Boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(Boolean free) {
        isFree = free;
    }

    public Boolean getBookmarkAdded() {
        return bookmarkAdded;
    }

    public void setBookmarkAdded(Boolean bookmarkAdded) {
        this.bookmarkAdded = bookmarkAdded;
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

    public Boolean getLike() {
        return like;
    }

    public void setLike(Boolean like) {
        this.like = like;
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
}
