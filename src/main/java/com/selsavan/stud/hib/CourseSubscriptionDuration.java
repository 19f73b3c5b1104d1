/*
 * Describes how long a course subscription runs for one course id, with joining and expiry dates
 * as Strings plus a separate Date field.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseSubscriptionDuration implements Serializable {
    private Integer courseId;
    /**
     * joiningDate and expiryDate are Strings, while doe is a Date; this class does not convert
     * between them or keep them in step.
     */
    private String joiningDate;
    private String expiryDate;
    private Date doe;

    public CourseSubscriptionDuration() {
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    public void setJoiningDate(String joiningDate) {
        this.joiningDate = joiningDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getDoe() {
        return doe;
    }

    public void setDoe(Date doe) {
        this.doe = doe;
    }

}
