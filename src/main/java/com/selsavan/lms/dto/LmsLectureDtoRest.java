/*
 * Extends the lecture entity with display figures computed elsewhere: tag and batch names, and
 * content counts split into free and paid for videos, tests and notes. It also adds total watch
 * times per content kind, the user's subscription and payment state, and the user's like, rating,
 * comment and bookmark. Because it is an LmsLecture, it can be passed wherever that type is
 * expected. Each figure is stored as given, and no accessor derives one value from another.
 */
package com.selsavan.lms.dto;

import com.selsavan.lms.hib.LmsLecture;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown keys on input are skipped rather than failing the bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLectureDtoRest extends LmsLecture implements Serializable {
    String tagNames;
    String batchNames;
    /**
     * Counts are split into total, free and paid, but the total is not computed from the parts.
     * Setting videoCountFree to 3 and videoCountPaid to 2 still leaves getVideoCount null unless
     * it is set too.
     */
    Integer videoCount;
    Integer videoCountFree;
    Integer videoCountPaid;

    Integer testCount;
    Integer testCountFree;
    Integer testCountPaid;
    /**
     * Wrapper Booleans: null differs from false, and a check such as if (getIsPaid()) throws
     * NullPointerException when the flag is unset.
     */
    Boolean isPaid;
    Boolean isSubscribed;
    /**
     * Payment can be recorded as money in paidAmount or as coins in paidCoins. The two are
     * independent, and either may be null.
     */
    Double paidAmount;
    Integer paidCoins;
    String superTagIds;
    String superTagNames;
    /**
     * The expiry date travels as preformatted text, so the caller must parse it before comparing
     * it with the current date.
     */
    String subscriptionExpiryDate;
    String status;
    Integer lmsUserSubscriptionId;
    Integer notesCount;
    Integer notesCountFree;
    Integer notesCountPaid;

    /**
     * Aggregate watch time, overall and per content kind. As with the counts, totTimeToWatch is
     * not summed from the three parts here.
     */
    Integer totTimeToWatch;
    Integer totTimeToWatchVideo;
    Integer totTimeToWatchNotes;
    Integer totTimeToWatchTest;

    /**
     * rating and lectureOverAllRating are separate fields, and neither is derived from the other
     * here.
     */
    Double rating;
    String comment;
    Boolean like;
    Boolean bookmarkAdded;
    Double lectureOverAllRating;

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public String getBatchNames() {
        return batchNames;
    }

    public void setBatchNames(String batchNames) {
        this.batchNames = batchNames;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(Integer videoCount) {
        this.videoCount = videoCount;
    }

    public Integer getVideoCountFree() {
        return videoCountFree;
    }

    public void setVideoCountFree(Integer videoCountFree) {
        this.videoCountFree = videoCountFree;
    }

    public Integer getVideoCountPaid() {
        return videoCountPaid;
    }

    public void setVideoCountPaid(Integer videoCountPaid) {
        this.videoCountPaid = videoCountPaid;
    }

    public Integer getTestCount() {
        return testCount;
    }

    public void setTestCount(Integer testCount) {
        this.testCount = testCount;
    }

    public Integer getTestCountFree() {
        return testCountFree;
    }

    public void setTestCountFree(Integer testCountFree) {
        this.testCountFree = testCountFree;
    }

    public Integer getTestCountPaid() {
        return testCountPaid;
    }

    public void setTestCountPaid(Integer testCountPaid) {
        this.testCountPaid = testCountPaid;
    }

    public Integer getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(Integer notesCount) {
        this.notesCount = notesCount;
    }

    public Integer getNotesCountFree() {
        return notesCountFree;
    }

    public void setNotesCountFree(Integer notesCountFree) {
        this.notesCountFree = notesCountFree;
    }

    public Integer getNotesCountPaid() {
        return notesCountPaid;
    }

    public void setNotesCountPaid(Integer notesCountPaid) {
        this.notesCountPaid = notesCountPaid;
    }

    /**
     * Null when no subscription id was supplied. Nothing here ties it to isSubscribed.
     */
    public Integer getLmsUserSubscriptionId() {
        return lmsUserSubscriptionId;
    }

    public void setLmsUserSubscriptionId(Integer lmsUserSubscriptionId) {
        this.lmsUserSubscriptionId = lmsUserSubscriptionId;
    }

    /**
     * Jackson exposes this accessor pair as the property isSubscribed.
     */
    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(Boolean subscribed) {
        isSubscribed = subscribed;
    }

    /**
     * Jackson exposes this accessor pair as the property isPaid.
     */
    public Boolean getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(Boolean paid) {
        isPaid = paid;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public Integer getPaidCoins() {
        return paidCoins;
    }

    public void setPaidCoins(Integer paidCoins) {
        this.paidCoins = paidCoins;
    }

    public String getSuperTagIds() {
        return superTagIds;
    }

    public void setSuperTagIds(String superTagIds) {
        this.superTagIds = superTagIds;
    }

    public String getSuperTagNames() {
        return superTagNames;
    }

    public void setSuperTagNames(String superTagNames) {
        this.superTagNames = superTagNames;
    }

    /**
     * A second pair over the same isSubscribed field, exposed as subscribed. Output has both
     * isSubscribed and subscribed with the same value, and input under either key sets the one
     * field.
     */
    public Boolean getSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        isSubscribed = subscribed;
    }

    /**
     * Same field as getIsPaid under the JSON name paid, so paid and isPaid always serialize equal.
     * For example, setPaid(true) makes getIsPaid() return true.
     */
    public Boolean getPaid() {
        return isPaid;
    }

    public void setPaid(Boolean paid) {
        isPaid = paid;
    }

    public Integer getTotTimeToWatch() {
        return totTimeToWatch;
    }

    public void setTotTimeToWatch(Integer totTimeToWatch) {
        this.totTimeToWatch = totTimeToWatch;
    }

    public Integer getTotTimeToWatchVideo() {
        return totTimeToWatchVideo;
    }

    public void setTotTimeToWatchVideo(Integer totTimeToWatchVideo) {
        this.totTimeToWatchVideo = totTimeToWatchVideo;
    }

    public Integer getTotTimeToWatchNotes() {
        return totTimeToWatchNotes;
    }

    public void setTotTimeToWatchNotes(Integer totTimeToWatchNotes) {
        this.totTimeToWatchNotes = totTimeToWatchNotes;
    }

    public Integer getTotTimeToWatchTest() {
        return totTimeToWatchTest;
    }

    public void setTotTimeToWatchTest(Integer totTimeToWatchTest) {
        this.totTimeToWatchTest = totTimeToWatchTest;
    }

    public Boolean getBookmarkAdded() {
        return bookmarkAdded;
    }

    public void setBookmarkAdded(Boolean bookmarkAdded) {
        this.bookmarkAdded = bookmarkAdded;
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

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public void setSubscriptionExpiryDate(String subscriptionExpiryDate) {
        this.subscriptionExpiryDate = subscriptionExpiryDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getLectureOverAllRating() {
        return lectureOverAllRating;
    }

    public void setLectureOverAllRating(Double lectureOverAllRating) {
        this.lectureOverAllRating = lectureOverAllRating;
    }
}
