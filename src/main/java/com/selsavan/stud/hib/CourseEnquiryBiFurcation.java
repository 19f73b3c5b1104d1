/*
 * Records one enquiry's amount and discount for a fee head, and points to the
 * CourseFeesBiFurcation row that defines that head for the course. Both numbers are boxed Doubles
 * and stay null when absent.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseEnquiryBiFurcation implements Serializable {
    private Integer courseEnquiryBiFurcationId;
    /**
     * Sits alongside the amount in the linked CourseFeesBiFurcation; the two are separate values
     * and this class does not relate them.
     */
    private Double amount;
    private Double discount;
    /**
     * Holds the whole linked object, so its own amount and discount travel with this row.
     */
    private CourseFeesBiFurcation courseFeesBiFurcation;

    public CourseEnquiryBiFurcation() {
    }

    public Integer getCourseEnquiryBiFurcationId() {
        return courseEnquiryBiFurcationId;
    }

    public void setCourseEnquiryBiFurcationId(Integer courseEnquiryBiFurcationId) {
        this.courseEnquiryBiFurcationId = courseEnquiryBiFurcationId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public CourseFeesBiFurcation getCourseFeesBiFurcation() {
        return courseFeesBiFurcation;
    }

    public void setCourseFeesBiFurcation(CourseFeesBiFurcation courseFeesBiFurcation) {
        this.courseFeesBiFurcation = courseFeesBiFurcation;
    }

}
