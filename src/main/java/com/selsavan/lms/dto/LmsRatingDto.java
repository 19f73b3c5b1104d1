/*
 * Holds one rating record: the lecture, lecture data item or video it targets, who gave it, and
 * the score, comment, like flag and a date. The user can be identified by eisUserId or
 * publicUserId. Both are kept, and this class requires neither.
 */
package com.selsavan.lms.dto;

import java.util.Date;

/**
 * Unlike the other DTOs here, it has no JsonIgnoreProperties and is not Serializable, so unknown
 * keys fall to the mapper's default handling.
 */
public class LmsRatingDto {
    Integer lmsRatingId;
    Integer lmsLectureId;
    Integer lectureDataId;
    Integer videoId;
    Integer eisUserId;
    String userName;
    Double rating;
    String comment;
    /**
     * doe is a mutable java.util.Date stored by reference, so later changes to the Date passed to
     * setDoe also change this record. Jackson writes it as epoch milliseconds unless the mapper is
     * configured otherwise.
     */
    Date doe;
    Integer publicUserId;
    Boolean like;

    public Integer getPublicUserId() {
        return publicUserId;
    }

    public void setPublicUserId(Integer publicUserId) {
        this.publicUserId = publicUserId;
    }

    public Integer getEisUserId() {
        return eisUserId;
    }

    public void setEisUserId(Integer eisUserId) {
        this.eisUserId = eisUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getLmsRatingId() {
        return lmsRatingId;
    }

    public void setLmsRatingId(Integer lmsRatingId) {
        this.lmsRatingId = lmsRatingId;
    }

    public Integer getLmsLectureId() {
        return lmsLectureId;
    }

    public void setLmsLectureId(Integer lmsLectureId) {
        this.lmsLectureId = lmsLectureId;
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

    public Date getDoe() {
        return doe;
    }

    public void setDoe(Date doe) {
        this.doe = doe;
    }

    public Boolean getLike() {
        return like;
    }

    public void setLike(Boolean like) {
        this.like = like;
    }
}
