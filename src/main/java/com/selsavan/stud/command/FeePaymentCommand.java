/*
 * Carries one fee payment as a mutable JavaBean that Jackson can fill from JSON and that Java
 * serialization can write out. Every field is private and has a matching public getter and setter
 * pair that stores and returns the value unchanged, with no validation, conversion or defaulting.
 * Dates and cheque details arrive as raw strings, so any parsing or range checking is left to
 * whatever code reads the object. Wrapper-typed fields stay null when the JSON omits them, while
 * the three primitive boolean flags fall back to false.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.dto.CompanyTransactionDetail;
import com.selsavan.base.hib.Installment;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON properties are skipped instead of raising an error, so a client can post a larger
 * form object than this class models and still bind the fields that match.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeePaymentCommand implements Serializable {
    private Long enquiryNo;
    private Integer installmentsCourseSubscriptionId;
    private Integer installmentId;
    /**
     * Registration and payment dates are strings, and this class does not check their format, so
     * any text is accepted and passed on unchanged.
     */
    private String registrationDate;
    /**
     * The committed, remaining and paid amounts are stored independently, and nothing here
     * recomputes remainingFee from committedFee and paidAmount, so a caller that changes one must
     * update the others itself. For example, setting paidAmount to 500 on a command whose
     * remainingFee is 2000 leaves remainingFee at 2000.
     */
    private Double committedFee;
    private Double remainingFee;
    private Double paidAmount;
    /**
     * Held as a String rather than a boolean, so Jackson keeps whatever text the client sends and
     * a reader has to compare that text itself.
     */
    private String isPaidAmountChanged;
    private String paymentType;
    private Integer paymentCategoryId;
    private String paymentDate;
    private String paymentMode;
    private String receiptNo;
    private String taxInvoiceNo;
    private String refundFees;
    /**
     * Amount and date of the next instalment are kept as separate values, with no link to the
     * emiInstallments list below.
     */
    private Double nextIntallAmt;
    private String nextIntallDate;
    /**
     * The five chequeDD fields are free text grouped only by name, and nothing here requires them
     * to be filled for any particular paymentMode.
     */
    private String chequeDDDetailNo;
    private String chequeDDDated;
    private String chequeDDBankName;
    private String chequeDDBranch;
    private String chequeDDCity;
    private String paymentRemark;
    private String remindMe;
    /**
     * These are primitive booleans, so when the JSON omits these keys they read as false, and a
     * missing flag cannot be told apart from an explicit false.
     */
    private boolean sendSms;
    private boolean sendMail;
    private boolean notif_feesPayment_student;
    private Integer taxId;
    /**
     * Declared as Float while the other amounts are Double, so a value copied into it from a
     * Double field must be narrowed by the caller.
     */
    private Float totalTaxAmount;
    /**
     * Both lists are stored by reference: the getter returns the same list object the setter
     * received, so changes a caller makes to it are seen by this command too.
     */
    private List<CompanyTransactionDetail> companyTransactionDetails;
    private List<Installment> emiInstallments;

    public FeePaymentCommand() {
    }

    public Long getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(Long enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public Integer getInstallmentsCourseSubscriptionId() {
        return installmentsCourseSubscriptionId;
    }

    public void setInstallmentsCourseSubscriptionId(Integer installmentsCourseSubscriptionId) {
        this.installmentsCourseSubscriptionId = installmentsCourseSubscriptionId;
    }

    public Integer getInstallmentId() {
        return installmentId;
    }

    public void setInstallmentId(Integer installmentId) {
        this.installmentId = installmentId;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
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

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getIsPaidAmountChanged() {
        return isPaidAmountChanged;
    }

    public void setIsPaidAmountChanged(String isPaidAmountChanged) {
        this.isPaidAmountChanged = isPaidAmountChanged;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getPaymentCategoryId() {
        return paymentCategoryId;
    }

    public void setPaymentCategoryId(Integer paymentCategoryId) {
        this.paymentCategoryId = paymentCategoryId;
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

    /**
     * The getter is named getSendSms rather than isSendSms, and Jackson accepts either form for a
     * boolean, so the JSON key is sendSms.
     */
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

    /**
     * With the default naming strategy, Jackson derives the JSON key from this accessor name and
     * gives notif_feesPayment_student, keeping the underscores.
     */
    public boolean getNotif_feesPayment_student() {
        return notif_feesPayment_student;
    }

    public void setNotif_feesPayment_student(boolean notif_feesPayment_student) {
        this.notif_feesPayment_student = notif_feesPayment_student;
    }

    public Integer getTaxId() {
        return taxId;
    }

    public void setTaxId(Integer taxId) {
        this.taxId = taxId;
    }

    public Float getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(Float totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public List<CompanyTransactionDetail> getCompanyTransactionDetails() {
        return companyTransactionDetails;
    }

    public void setCompanyTransactionDetails(List<CompanyTransactionDetail> companyTransactionDetails) {
        this.companyTransactionDetails = companyTransactionDetails;
    }

    public List<Installment> getEmiInstallments() {
        return emiInstallments;
    }

    public void setEmiInstallments(List<Installment> emiInstallments) {
        this.emiInstallments = emiInstallments;
    }

}
