/*
 * Describes one installment: an id, its number, a date string, an amount, a status, the course
 * name, an enquiry id and the Coursesubscription it belongs to. Jackson fills it through the
 * setters and skips unknown keys.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.hib.Coursesubscription;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Installment implements Serializable {
    /**
     * Jackson matches this value to the key instalmentId, spelled with one l, because that is how
     * the getter is named.
     */
    private Integer instalmentId;
    /**
     * A primitive int, so a missing key leaves 0 rather than null, while the id and the amount are
     * boxed and stay null.
     */
    private int installmentNo;
    private String date;
    private Float amount;
    private String status;
    private String courseName;
    /**
     * A Long, unlike the Integer id of this class, so it holds values beyond the int range.
     */
    private Long enquiryId;
    /**
     * Holds the whole subscription as a nested object. Nothing here keeps it in step with
     * courseName.
     */
    private Coursesubscription coursesubscription;

    public Installment() {
    }

    public Integer getInstalmentId() {
        return instalmentId;
    }

    public void setInstalmentId(Integer instalmentId) {
        this.instalmentId = instalmentId;
    }

    public int getInstallmentNo() {
        return installmentNo;
    }

    public void setInstallmentNo(int installmentNo) {
        this.installmentNo = installmentNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Long getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(Long enquiryId) {
        this.enquiryId = enquiryId;
    }

    public Coursesubscription getCoursesubscription() {
        return coursesubscription;
    }

    public void setCoursesubscription(Coursesubscription coursesubscription) {
        this.coursesubscription = coursesubscription;
    }

}
