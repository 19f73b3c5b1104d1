/*
 * Carries one student's admission record as JSON. It holds the registration date, status, login
 * name and password, fee totals, course subscription ids and names, and the enquiry number. It
 * also holds the current institute's id and code, the user id, a payment-due message and a nested
 * StudPaymentSummryDto. Unknown keys are ignored on input. Unlike the other DTOs in this package,
 * it does not implement Serializable, so Java object serialization of it throws
 * NotSerializableException.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentAdmissionSwitchDto {
    private String regDate;
    /**
     * This is held as a String here, while EnquiryDetailDTO holds studentId as an Integer, so
     * values must be converted when copied between the two.
     */
    private String studentId;
    private String status;
    private String loginName;
    private String password;
    /**
     * committedFee, remainingFee and paidFees are set independently, and no amount is computed
     * from the others here, so a producer must fill all three.
     */
    private Double committedFee;
    private Double remainingFee;
    private Double paidFees;
    /**
     * The course ids and the course names are each a single string, and nothing here splits them
     * or matches one against the other.
     */
    private String courseSubscriptionIds;
    private String courseNames;
    private Long enquiryNo;
    /**
     * currInstId and currInstCode are stored separately, and setting one does not look up the
     * other.
     */
    private Integer currInstId;
    private String currInstCode;
    private  Integer userId;
    private String paymentDueMsg;
     /**
      * This field has no access modifier, yet Jackson still maps it through its public getter and
      * setter. It stays null unless it is set.
      */
     StudPaymentSummryDto paymentSummryDto;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Double getCommittedFee() {
        return committedFee;
    }

    public void setCommittedFee(Double committedFee) {
        this.committedFee = committedFee;
    }

    public Double getRemainingFee() {
        return remainingFee;
    }

    public void setRemainingFee(Double remainingFee) {
        this.remainingFee = remainingFee;
    }

    public Double getPaidFees() {
        return paidFees;
    }

    public void setPaidFees(Double paidFees) {
        this.paidFees = paidFees;
    }

    public Long getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(Long enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public String getCourseSubscriptionIds() {
        return courseSubscriptionIds;
    }

    public void setCourseSubscriptionIds(String courseSubscriptionIds) {
        this.courseSubscriptionIds = courseSubscriptionIds;
    }

    public String getCourseNames() {
        return courseNames;
    }

    public void setCourseNames(String courseNames) {
        this.courseNames = courseNames;
    }

    public Integer getCurrInstId() {
        return currInstId;
    }

    public void setCurrInstId(Integer currInstId) {
        this.currInstId = currInstId;
    }

    public String getCurrInstCode() {
        return currInstCode;
    }

    public void setCurrInstCode(String currInstCode) {
        this.currInstCode = currInstCode;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public StudPaymentSummryDto getPaymentSummryDto() {
        return paymentSummryDto;
    }

    public void setPaymentSummryDto(StudPaymentSummryDto paymentSummryDto) {
        this.paymentSummryDto = paymentSummryDto;
    }

    public String getPaymentDueMsg() {
        return paymentDueMsg;
    }

    public void setPaymentDueMsg(String paymentDueMsg) {
        this.paymentDueMsg = paymentDueMsg;
    }
}
