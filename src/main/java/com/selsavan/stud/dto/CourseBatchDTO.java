/*
 * Wraps a single list of Course objects so it travels as one JSON object under a courses key, and
 * any other keys are ignored.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.domain.Course;
import java.io.Serializable;
import java.util.List;

/**
 * The courses the student is admitted to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseBatchDTO implements Serializable {

    private List<Course> courses;

    public CourseBatchDTO() {
    }

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }
}
