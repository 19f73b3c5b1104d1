/*
 * A review row of four nullable fields that Jackson fills, ignoring unknown keys. No field is
 * checked or converted here.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A user's rating and review of a lecture or video; doeStr is the date entered as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsCommentDto implements Serializable {
    private String userName;
    private String comment;
    /**
     * A boxed Float, so a review without a rating is null. Code must check it before unboxing for
     * stars or averages.
     */
    private Float rating;
    /**
     * Only text; no parsing happens, so sorting by it sorts lexically.
     */
    private String doeStr;

    public LmsCommentDto() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getDoeStr() {
        return doeStr;
    }

    public void setDoeStr(String doeStr) {
        this.doeStr = doeStr;
    }
}
