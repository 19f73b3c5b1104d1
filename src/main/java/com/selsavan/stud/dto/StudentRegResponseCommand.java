/*
 * Result of a registration call: an error message, or the enquiry, student, contact and course
 * subscription ids it produced.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentRegResponseCommand implements Serializable {
    /**
     * Null when the JSON has no message; callers decide success from this together with the ids.
     */
    private String errorMsg;
    private Long enquiryNo;
    private Integer studentId;
    private Integer contactId;
    /**
     * A primitive int, matching Coursesubscription's int id, so it reads 0 rather than null when
     * absent, unlike the boxed ids above.
     */
    private int courseSubscriptionId;

    public StudentRegResponseCommand() {
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Long getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(Long enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public int getCourseSubscriptionId() {
        return courseSubscriptionId;
    }

    public void setCourseSubscriptionId(int courseSubscriptionId) {
        this.courseSubscriptionId = courseSubscriptionId;
    }

}
