/*
 * Holds a student's basic profile as Jackson reads it from JSON: identity and links to an enquiry
 * and a parent student, contact and guardian details, address and a payment flag. It only stores
 * values, so checks and formatting belong to its callers.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentProfileBasicDetails implements Serializable {
    private Integer studentId;
    /**
     * A Long like EnquiryRest.enquiryId, so the two can be compared without conversion.
     */
    private Long enquiryId;
    private Integer parentStudentId;
    private String name;
    /**
     * Registration date and dob are Strings, so this class parses no date; their format is
     * whatever the JSON sends, and sorting them sorts text, not dates.
     */
    private String regDate;
    private String gender;
    /**
     * The number and its type are separate Strings, with no link kept between them here.
     */
    private String contactNo;
    private String contactNoType;
    private String email;
    private String dob;
    /**
     * Jackson names this property after the getter and setter, so the JSON key must be spelled
     * retationWith exactly.
     */
    private String retationWith;
    private String guardianName;
    private String guardianNo;
    private String locAddress;
    /**
     * Boxed, so null when absent; getIsPaymentEmi and setIsPaymentEmi map to the JSON property
     * isPaymentEmi.
     */
    private Boolean isPaymentEmi;

    public StudentProfileBasicDetails() {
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

    public Integer getParentStudentId() {
        return parentStudentId;
    }

    public void setParentStudentId(Integer parentStudentId) {
        this.parentStudentId = parentStudentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getContactNoType() {
        return contactNoType;
    }

    public void setContactNoType(String contactNoType) {
        this.contactNoType = contactNoType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getRetationWith() {
        return retationWith;
    }

    public void setRetationWith(String retationWith) {
        this.retationWith = retationWith;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getGuardianNo() {
        return guardianNo;
    }

    public void setGuardianNo(String guardianNo) {
        this.guardianNo = guardianNo;
    }

    public String getLocAddress() {
        return locAddress;
    }

    public void setLocAddress(String locAddress) {
        this.locAddress = locAddress;
    }

    public Boolean getIsPaymentEmi() {
        return isPaymentEmi;
    }

    public void setIsPaymentEmi(Boolean isPaymentEmi) {
        this.isPaymentEmi = isPaymentEmi;
    }

}
