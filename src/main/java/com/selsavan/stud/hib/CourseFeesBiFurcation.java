/*
 * Defines a fee head for one course, holding the head's id, the course id, an amount and a
 * discount. The two-argument constructor builds a reference by ids alone.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseFeesBiFurcation implements Serializable {
    private Integer courseFeesBiFurcationId;
    private Integer courseId;
    /**
     * Both amount and discount are boxed Doubles, so they are null when absent and must be checked
     * before arithmetic.
     */
    private Double amount;
    private Double discount;

    public CourseFeesBiFurcation() {
    }

    /**
     * Leaves amount and discount null; useful where only the ids need to be sent.
     */
    public CourseFeesBiFurcation(Integer courseFeesBiFurcationId, Integer courseId) {
        this.courseFeesBiFurcationId = courseFeesBiFurcationId;
        this.courseId = courseId;
    }

    public Integer getCourseFeesBiFurcationId() {
        return courseFeesBiFurcationId;
    }

    public void setCourseFeesBiFurcationId(Integer courseFeesBiFurcationId) {
        this.courseFeesBiFurcationId = courseFeesBiFurcationId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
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

}
