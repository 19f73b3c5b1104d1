/*
 * Identifies whose fees schedule is requested: a student id, an enquiry id, and the institute
 * given both by code and by numeric id. Every field is boxed, so any field left unset serializes
 * as null.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFeesScheduleParam implements Serializable {
    private Integer studentId;
    /**
     * A Long, like Enquiry's id, while studentId and instituteId are Integers.
     */
    private Long enquiryId;
    private String instCode;
    private Integer instituteId;

    public GetFeesScheduleParam() {
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Long getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(Long enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getInstCode() {
        return instCode;
    }

    public void setInstCode(String instCode) {
        this.instCode = instCode;
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

}
