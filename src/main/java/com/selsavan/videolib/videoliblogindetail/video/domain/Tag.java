/*
 * Jackson-mapped, Serializable pair of a tag id and a tag name with unchecked accessors; unknown
 * JSON properties are skipped.
 */
package com.selsavan.videolib.videoliblogindetail.video.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A tag of a library video.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag implements Serializable {
    /**
     * Boxed, so an absent id stays null instead of becoming 0.
     */
    private Integer tagId;
    private String tagName;

    public Tag() {
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
