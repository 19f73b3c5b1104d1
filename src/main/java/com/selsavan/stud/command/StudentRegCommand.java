/*
 * Holds one student registration form as a flat JavaBean: enquiry and registration identifiers,
 * personal and contact details, academic choices, selected programs, courses, batches and faculty,
 * fee figures, an optional instalment plan, a first payment and notification flags. Jackson binds
 * it key by key through the public setters, and the getters hand back exactly what was stored with
 * no checks, so dates, phone numbers and amounts are accepted in whatever form the client sends.
 * Many of its payment fields share names and types with FeePaymentCommand, but no code here
 * converts one into the other.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown keys are ignored, so the same JSON can carry extra form fields and this object still
 * binds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentRegCommand implements Serializable {
    /**
     * enquiryNo is a Long while parentStudentId, brncmpgrpId and the other ids below are Integer,
     * so the two kinds of id cannot be assigned to each other without conversion.
     */
    private Long enquiryNo;
    /**
     * Enquiry, registration and birth dates are strings, and no format is enforced here, so
     * parsing and its errors happen wherever the value is used.
     */
    private String enquiryDate;
    private String registrationNo;
    private String registrationDate;
    private String firstName;
    private String lastName;
    private String gender;
    private String dob;
    /**
     * mobileNo and contactPersonNo are strings, which keeps leading zeros and symbols such as +
     * that a numeric type would lose.
     */
    private String mobileNo;
    /**
     * Holds one text value. RestStudentRegistrationCommand carries a contactNoTypes list beside
     * this form, but nothing here checks that the chosen value is in that list.
     */
    private String contactNoType;
    private String email;
    private String relationWith;
    private String contactPersonName;
    private String contactPersonNo;
    private String address;
    private String referedBy;
    private String studentRegRemark;
    private Integer collegeId;
    private Integer stream;
    private Integer universityId;
    private String medium;
    private Integer parentStudentId;
    private Integer brncmpgrpId;
    /**
     * programIds, courseId, batchId and facultyId are separate lists despite the singular names.
     * Nothing here ties their sizes or positions together, so code that pairs entries by index
     * must check the lengths itself.
     */
    private List<Integer> programIds;
    private List<Integer> courseId;
    private List<Integer> batchId;
    private List<Integer> facultyId;
    /**
     * grossAmt, committedFee and committedFeePerc are stored as given, and none is derived from
     * the others in this class. A caller that changes grossAmt must also reset committedFee and
     * committedFeePerc if they are meant to agree.
     */
    private Double grossAmt;
    private Double committedFee;
    private Double committedFeePerc;
    /**
     * isEmiPayment is a primitive boolean and reads as false when the key is absent, whereas
     * isEMIPrefilled is a Boolean and stays null, so only the second can signal that no value was
     * sent.
     */
    private boolean isEmiPayment;
    private Boolean isEMIPrefilled;
    /**
     * nextInstallmentAmount and nextInstallmentDate are stored separately from nextIntallAmt and
     * nextIntallDate further down. Setting one pair leaves the other unchanged, so code must read
     * the pair the client actually fills.
     */
    private Double nextInstallmentAmount;
    private String nextInstallmentDate;
    /**
     * paidAmount and remainingFee are independent Doubles. For example, setting paidAmount to 3000
     * on a form with committedFee 10000 leaves remainingFee null or at whatever was last set; it
     * does not become 7000.
     */
    private Double paidAmount;
    private Double remainingFee;
    private String paymentDate;
    private String paymentMode;
    private String receiptNo;
    private String taxInvoiceNo;
    private String refundFees;
    private Double nextIntallAmt;
    private String nextIntallDate;
    /**
     * Cheque or draft details are five free-text fields with no check against paymentMode.
     */
    private String chequeDDDetailNo;
    private String chequeDDDated;
    private String chequeDDBankName;
    private String chequeDDBranch;
    private String chequeDDCity;
    private String paymentRemark;
    /**
     * remindMe is text, not a boolean, so any value the client sends is kept as it is.
     */
    private String remindMe;
    /**
     * The three notification flags are primitives that default to false when the JSON omits them.
     * Their getX-style getters still give Jackson the keys sendSms, sendMail and
     * notif_feesPayment_student.
     */
    private boolean sendSms;
    private boolean sendMail;
    private boolean notif_feesPayment_student;

    public StudentRegCommand() {
    }

    public Long getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(Long enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public String getEnquiryDate() {
        return enquiryDate;
    }

    public void setEnquiryDate(String enquiryDate) {
        this.enquiryDate = enquiryDate;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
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

    public String getRelationWith() {
        return relationWith;
    }

    public void setRelationWith(String relationWith) {
        this.relationWith = relationWith;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getContactPersonNo() {
        return contactPersonNo;
    }

    public void setContactPersonNo(String contactPersonNo) {
        this.contactPersonNo = contactPersonNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReferedBy() {
        return referedBy;
    }

    public void setReferedBy(String referedBy) {
        this.referedBy = referedBy;
    }

    public String getStudentRegRemark() {
        return studentRegRemark;
    }

    public void setStudentRegRemark(String studentRegRemark) {
        this.studentRegRemark = studentRegRemark;
    }

    public Integer getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(Integer collegeId) {
        this.collegeId = collegeId;
    }

    public Integer getStream() {
        return stream;
    }

    public void setStream(Integer stream) {
        this.stream = stream;
    }

    public Integer getUniversityId() {
        return universityId;
    }

    public void setUniversityId(Integer universityId) {
        this.universityId = universityId;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public Integer getParentStudentId() {
        return parentStudentId;
    }

    public void setParentStudentId(Integer parentStudentId) {
        this.parentStudentId = parentStudentId;
    }

    public Integer getBrncmpgrpId() {
        return brncmpgrpId;
    }

    public void setBrncmpgrpId(Integer brncmpgrpId) {
        this.brncmpgrpId = brncmpgrpId;
    }

    public List<Integer> getProgramIds() {
        return programIds;
    }

    public void setProgramIds(List<Integer> programIds) {
        this.programIds = programIds;
    }

    public List<Integer> getCourseId() {
        return courseId;
    }

    public void setCourseId(List<Integer> courseId) {
        this.courseId = courseId;
    }

    public List<Integer> getBatchId() {
        return batchId;
    }

    public void setBatchId(List<Integer> batchId) {
        this.batchId = batchId;
    }

    public List<Integer> getFacultyId() {
        return facultyId;
    }

    public void setFacultyId(List<Integer> facultyId) {
        this.facultyId = facultyId;
    }

    public Double getGrossAmt() {
        return grossAmt;
    }

    public void setGrossAmt(Double grossAmt) {
        this.grossAmt = grossAmt;
    }

    public Double getCommittedFee() {
        return committedFee;
    }

    public void setCommittedFee(Double committedFee) {
        this.committedFee = committedFee;
    }

    public Double getCommittedFeePerc() {
        return committedFeePerc;
    }

    public void setCommittedFeePerc(Double committedFeePerc) {
        this.committedFeePerc = committedFeePerc;
    }

    /**
     * This accessor pair gives Jackson the default property name isEmiPayment, matching the field,
     * rather than the emiPayment that an isEmiPayment() getter would give.
     */
    public boolean getIsEmiPayment() {
        return isEmiPayment;
    }

    public void setIsEmiPayment(boolean isEmiPayment) {
        this.isEmiPayment = isEmiPayment;
    }

    public Boolean getIsEMIPrefilled() {
        return isEMIPrefilled;
    }

    public void setIsEMIPrefilled(Boolean isEMIPrefilled) {
        this.isEMIPrefilled = isEMIPrefilled;
    }

    public Double getNextInstallmentAmount() {
        return nextInstallmentAmount;
    }

    public void setNextInstallmentAmount(Double nextInstallmentAmount) {
        this.nextInstallmentAmount = nextInstallmentAmount;
    }

    public String getNextInstallmentDate() {
        return nextInstallmentDate;
    }

    public void setNextInstallmentDate(String nextInstallmentDate) {
        this.nextInstallmentDate = nextInstallmentDate;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public Double getRemainingFee() {
        return remainingFee;
    }

    public void setRemainingFee(Double remainingFee) {
        this.remainingFee = remainingFee;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getTaxInvoiceNo() {
        return taxInvoiceNo;
    }

    public void setTaxInvoiceNo(String taxInvoiceNo) {
        this.taxInvoiceNo = taxInvoiceNo;
    }

    public String getRefundFees() {
        return refundFees;
    }

    public void setRefundFees(String refundFees) {
        this.refundFees = refundFees;
    }

    public Double getNextIntallAmt() {
        return nextIntallAmt;
    }

    public void setNextIntallAmt(Double nextIntallAmt) {
        this.nextIntallAmt = nextIntallAmt;
    }

    public String getNextIntallDate() {
        return nextIntallDate;
    }

    public void setNextIntallDate(String nextIntallDate) {
        this.nextIntallDate = nextIntallDate;
    }

    public String getChequeDDDetailNo() {
        return chequeDDDetailNo;
    }

    public void setChequeDDDetailNo(String chequeDDDetailNo) {
        this.chequeDDDetailNo = chequeDDDetailNo;
    }

    public String getChequeDDDated() {
        return chequeDDDated;
    }

    public void setChequeDDDated(String chequeDDDated) {
        this.chequeDDDated = chequeDDDated;
    }

    public String getChequeDDBankName() {
        return chequeDDBankName;
    }

    public void setChequeDDBankName(String chequeDDBankName) {
        this.chequeDDBankName = chequeDDBankName;
    }

    public String getChequeDDBranch() {
        return chequeDDBranch;
    }

    public void setChequeDDBranch(String chequeDDBranch) {
        this.chequeDDBranch = chequeDDBranch;
    }

    public String getChequeDDCity() {
        return chequeDDCity;
    }

    public void setChequeDDCity(String chequeDDCity) {
        this.chequeDDCity = chequeDDCity;
    }

    public String getPaymentRemark() {
        return paymentRemark;
    }

    public void setPaymentRemark(String paymentRemark) {
        this.paymentRemark = paymentRemark;
    }

    public String getRemindMe() {
        return remindMe;
    }

    public void setRemindMe(String remindMe) {
        this.remindMe = remindMe;
    }

    public boolean getSendSms() {
        return sendSms;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    public boolean getSendMail() {
        return sendMail;
    }

    public void setSendMail(boolean sendMail) {
        this.sendMail = sendMail;
    }

    public boolean getNotif_feesPayment_student() {
        return notif_feesPayment_student;
    }

    public void setNotif_feesPayment_student(boolean notif_feesPayment_student) {
        this.notif_feesPayment_student = notif_feesPayment_student;
    }

}
