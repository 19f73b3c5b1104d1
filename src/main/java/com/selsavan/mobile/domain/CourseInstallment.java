/*
 * Carries one course installment's id and amount as Jackson reads them from JSON, skipping any
 * other properties; both fields are boxed, so a value the JSON omits stays null, and the Float
 * amount keeps only about seven significant digits.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseInstallment implements Serializable {
    private Integer courseInstallmentId;
    private Float amount;

    public CourseInstallment() {
    }

    public Integer getCourseInstallmentId() {
        return courseInstallmentId;
    }

    public void setCourseInstallmentId(Integer courseInstallmentId) {
        this.courseInstallmentId = courseInstallmentId;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

}
