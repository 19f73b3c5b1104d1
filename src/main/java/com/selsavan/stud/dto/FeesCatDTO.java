/*
 * Carries one fee category line for display or submission. The numeric values are boxed Doubles,
 * so any of them can be null when the JSON omits it. It also holds references to the related
 * CourseFeesBiFurcation, Coursesubscription and FeesBiFurcation objects, so one instance carries
 * both the figures and the linked records. Jackson ignores JSON keys that have no matching
 * property here.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.hib.CourseFeesBiFurcation;
import com.selsavan.stud.hib.Coursesubscription;
import com.selsavan.stud.hib.FeesBiFurcation;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeesCatDTO implements Serializable {
    /**
     * The accessors are spelled getcId and setcId, with a lowercase c after get and set; renaming
     * them to getCId would change the property name that Jackson derives, so JSON sent as cId
     * would no longer bind.
     */
    private Integer cId;
    private String name;
    private Double amount;
    /**
     * Spelled with one t, unlike committedFees in Coursesubscription, so the JSON key must use
     * this same spelling to bind.
     */
    private Double commitedFees;
    private Double disPrec;
    /**
     * Holds a plain id next to the full courseFeesBiFurcation object, and the two are set
     * independently; nothing here keeps them in step.
     */
    private Integer courseEnquiryBifurcationId;
    private CourseFeesBiFurcation courseFeesBiFurcation;
    private Coursesubscription coursesubscription;
    private FeesBiFurcation feesBiFurcation;

    public FeesCatDTO() {
    }

    public Integer getcId() {
        return cId;
    }

    public void setcId(Integer cId) {
        this.cId = cId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getCommitedFees() {
        return commitedFees;
    }

    public void setCommitedFees(Double commitedFees) {
        this.commitedFees = commitedFees;
    }

    public Double getDisPrec() {
        return disPrec;
    }

    public void setDisPrec(Double disPrec) {
        this.disPrec = disPrec;
    }

    public Integer getCourseEnquiryBifurcationId() {
        return courseEnquiryBifurcationId;
    }

    public void setCourseEnquiryBifurcationId(Integer courseEnquiryBifurcationId) {
        this.courseEnquiryBifurcationId = courseEnquiryBifurcationId;
    }

    public CourseFeesBiFurcation getCourseFeesBiFurcation() {
        return courseFeesBiFurcation;
    }

    public void setCourseFeesBiFurcation(CourseFeesBiFurcation courseFeesBiFurcation) {
        this.courseFeesBiFurcation = courseFeesBiFurcation;
    }

    public Coursesubscription getCoursesubscription() {
        return coursesubscription;
    }

    public void setCoursesubscription(Coursesubscription coursesubscription) {
        this.coursesubscription = coursesubscription;
    }

    public FeesBiFurcation getFeesBiFurcation() {
        return feesBiFurcation;
    }

    public void setFeesBiFurcation(FeesBiFurcation feesBiFurcation) {
        this.feesBiFurcation = feesBiFurcation;
    }

}
