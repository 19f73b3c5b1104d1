/*
 * Binds one home-screen block from JSON: a ContentType value, a title and two lists, one of
 * OpenLmsDashContentItem and one of Course, with unknown keys skipped.
 */
package com.selsavan.openlms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.domain.Course;
import com.selsavan.openlms.enums.ContentType;

import java.io.Serializable;
import java.util.List;

/**
 * One content block of a home screen (slider, banner, notice board, ...): its type, title and
 * items, or the courses of a course strip.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenLmsDashContent implements Serializable {
    /**
     * Jackson maps an enum by constant name by default, so a JSON value that matches no
     * ContentType constant fails deserialization rather than being ignored.
     */
    private ContentType contentType;
    private String title;
    /**
     * Either list is null when its key is absent; a block can carry one list or both, since
     * nothing here enforces a choice.
     */
    private List<OpenLmsDashContentItem> items;
    private List<Course> courses;

    public OpenLmsDashContent() {
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OpenLmsDashContentItem> getItems() {
        return items;
    }

    public void setItems(List<OpenLmsDashContentItem> items) {
        this.items = items;
    }

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }
}
