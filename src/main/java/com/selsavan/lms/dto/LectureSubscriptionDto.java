/*
 * One subscription row. Jackson fills it, ignoring unknown keys, and every field is boxed or text,
 * so omitted values stay null. A row can record payment in money, in coins or both; nothing here
 * enforces which.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A lecture the user subscribed to, with what was paid (money or coins) and the subscription status
 * ("Current" or expired).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LectureSubscriptionDto implements Serializable {
    private Integer lmsLectureId;
    private String lectureName;
    private String photoPath;
    /**
     * Double, so it can hold fractional amounts. Null means no money payment was sent, which is
     * not the same as 0.
     */
    private Double paidCharges;
    /**
     * Whole coins only. Null when the subscription was not paid in coins or the server left it
     * out.
     */
    private Integer paidCoins;
    /**
     * Free text. Nothing here checks it against fixed values, so comparisons must match the
     * server's exact wording and case.
     */
    private String status;

    public LectureSubscriptionDto() {
    }

    public Integer getLmsLectureId() {
        return lmsLectureId;
    }

    public void setLmsLectureId(Integer lmsLectureId) {
        this.lmsLectureId = lmsLectureId;
    }

    public String getLectureName() {
        return lectureName;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Double getPaidCharges() {
        return paidCharges;
    }

    public void setPaidCharges(Double paidCharges) {
        this.paidCharges = paidCharges;
    }

    public Integer getPaidCoins() {
        return paidCoins;
    }

    public void setPaidCoins(Integer paidCoins) {
        this.paidCoins = paidCoins;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
