/*
 * Request body for saving one course's fee breakdown: the course id, one committed amount, and the
 * list of CourseEnquiryBiFurcation rows.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.hib.CourseEnquiryBiFurcation;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveCourseBifDto implements Serializable {
    private Integer courseId;
    /**
     * A single total sent alongside the rows; nothing in this class checks that it matches the
     * rows' amounts.
     */
    private Double committedAmount;
    /**
     * Null when not set, which is different from an empty list; the receiver sees these as
     * distinct.
     */
    private List<CourseEnquiryBiFurcation> courseEnquiryBiFurcations;

    public SaveCourseBifDto() {
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Double getCommittedAmount() {
        return committedAmount;
    }

    public void setCommittedAmount(Double committedAmount) {
        this.committedAmount = committedAmount;
    }

    public List<CourseEnquiryBiFurcation> getCourseEnquiryBiFurcations() {
        return courseEnquiryBiFurcations;
    }

    public void setCourseEnquiryBiFurcations(List<CourseEnquiryBiFurcation> courseEnquiryBiFurcations) {
        this.courseEnquiryBiFurcations = courseEnquiryBiFurcations;
    }

}
