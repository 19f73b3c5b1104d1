/*
 * A lecture record filled by Jackson, with unknown keys ignored. Every field is boxed or text, so
 * each one the server omits stays null. The two price fields are independent: nothing here
 * requires one or the other.
 */
package com.selsavan.lms.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An LMS lecture: name, description, photo and its price in money (charges) or coins.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsLecture implements Serializable {
    private Integer lmsLectureId;
    private String lectureName;
    private String description;
    private String photoPath;
    /**
     * Double, allowing fractional prices. Null means no money price was sent, not a free lecture.
     */
    private Double charges;
    /**
     * Whole coins. Null when the lecture has no coin price in the JSON.
     */
    private Integer coins;

    public LmsLecture() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Double getCharges() {
        return charges;
    }

    public void setCharges(Double charges) {
        this.charges = charges;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }
}
