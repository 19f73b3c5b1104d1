package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.domain.Course;

import java.io.Serializable;

/**
 * A subscription to a course, with its fees and the Course it refers to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coursesubscription implements Serializable {
    /**
     * A primitive int, so it is 0 for a subscription that has no id yet.
     */
    private int courseSubscriptionId;
    private Course course;
    private Double grossFees;
    /**
     * The gross, committed and remaining amounts are set independently; this class does not
     * compute one from the others.
     */
    private Double committedFees;
    private Double remainingFees;

    public Coursesubscription() {
    }

    /**
     * A null argument leaves the id at 0 instead of throwing on unboxing: new
     * Coursesubscription(null).getCourseSubscriptionId() returns 0.
     */
    public Coursesubscription(Integer courseSubscriptionId) {
        if (courseSubscriptionId != null) {
            this.courseSubscriptionId = courseSubscriptionId;
        }
    }

    @Override
    public String toString() {
        // Shows the course name, and an empty string when no course is set, so a list of
        // subscriptions can be displayed without a null check.
        return course != null ? course.getName() : "";
    }

    public int getCourseSubscriptionId() {
        return courseSubscriptionId;
    }

    public void setCourseSubscriptionId(int courseSubscriptionId) {
        this.courseSubscriptionId = courseSubscriptionId;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Double getGrossFees() {
        return grossFees;
    }

    public void setGrossFees(Double grossFees) {
        this.grossFees = grossFees;
    }

    public Double getCommittedFees() {
        return committedFees;
    }

    public void setCommittedFees(Double committedFees) {
        this.committedFees = committedFees;
    }

    public Double getRemainingFees() {
        return remainingFees;
    }

    public void setRemainingFees(Double remainingFees) {
        this.remainingFees = remainingFees;
    }

}
