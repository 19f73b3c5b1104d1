/*
 * Summarizes a student's payment position: committed and remaining fees, the next installment's
 * id, amount and due date, a course-wise EMI flag and a list of ParameterValueBean entries. It is
 * a plain JSON-bound bean with unknown keys ignored, and all values start null.
 */
package com.selsavan.stud.dto;

import com.selsavan.util.ParameterValueBean;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudPaymentSummryDto implements Serializable {
    private Double remainFees;
    private Double committedFees;
    /**
     * The next installment's id, amount and date are set one by one, and nothing here keeps them
     * in step.
     */
    private Double nextInstallAmt;
    private String nextInstallDate;
    /**
     * This field has no access modifier and is typed as ArrayList, so the setter accepts only an
     * ArrayList, and the reference is stored as given.
     */
    ArrayList<ParameterValueBean> parameterValueBeans;
    /**
     * Jackson takes the property name from the getter, so the JSON key is course_wise_emi,
     * underscores included.
     */
    private Boolean course_wise_emi;
    private Integer nextInstallmentId;

    public Integer getNextInstallmentId() {
        return nextInstallmentId;
    }

    public void setNextInstallmentId(Integer nextInstallmentId) {
        this.nextInstallmentId = nextInstallmentId;
    }


    public String getNextInstallDate() {
        return nextInstallDate;
    }

    public void setNextInstallDate(String nextInstallDate) {
        this.nextInstallDate = nextInstallDate;
    }

    public Double getNextInstallAmt() {
        return nextInstallAmt;
    }

    public void setNextInstallAmt(Double nextInstallAmt) {
        this.nextInstallAmt = nextInstallAmt;
    }

    public Double getCommittedFees() {
        return committedFees;
    }

    public void setCommittedFees(Double committedFees) {
        this.committedFees = committedFees;
    }

    public Double getRemainFees() {
        return remainFees;
    }

    public void setRemainFees(Double remainFees) {
        this.remainFees = remainFees;
    }

    public Boolean getCourse_wise_emi() {
        return course_wise_emi;
    }

    public void setCourse_wise_emi(Boolean course_wise_emi) {
        this.course_wise_emi = course_wise_emi;
    }

    public ArrayList<ParameterValueBean> getParameterValueBeans() {
        return parameterValueBeans;
    }

    public void setParameterValueBeans(ArrayList<ParameterValueBean> parameterValueBeans) {
        this.parameterValueBeans = parameterValueBeans;
    }
}
