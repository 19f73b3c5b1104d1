/*
 * Carries one institute invoice between server and app: number, description, amount and net
 * payable, status and payment date, the payer's contact details, and gateway order and token
 * fields. Jackson fills it and ignores unknown keys; the class holds no logic, so it never checks
 * netPayable against amount.
 */
package com.selsavan.payment.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstituteInvoice implements Serializable {
    private Integer instituteInvoiceId;
    private String invoiceNo;
    private String invoiceDesc;
    /**
     * Double wrappers: either can be null when absent, so unboxing for display or arithmetic needs
     * a null check first.
     */
    private Double amount;
    private Double netPayable;
    /**
     * A free-form String that the class does not restrict, so comparisons must match whatever text
     * the server sends.
     */
    private String invoiceStatus;
    /**
     * Stays null while the JSON carries no payment date.
     */
    private Date invoicePaymentDate;
    private String userName;
    private String email;
    private String mobile;
    /**
     * This field and the two below are plain strings with no validation here; an absent key leaves
     * null, so a caller must check each one before passing it on.
     */
    private String gatewayOrderId;
    private String paytmMerchantId;
    private String txnToken;

    public InstituteInvoice() {
    }

    public Integer getInstituteInvoiceId() {
        return instituteInvoiceId;
    }

    public void setInstituteInvoiceId(Integer instituteInvoiceId) {
        this.instituteInvoiceId = instituteInvoiceId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceDesc() {
        return invoiceDesc;
    }

    public void setInvoiceDesc(String invoiceDesc) {
        this.invoiceDesc = invoiceDesc;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getNetPayable() {
        return netPayable;
    }

    public void setNetPayable(Double netPayable) {
        this.netPayable = netPayable;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public Date getInvoicePaymentDate() {
        return invoicePaymentDate;
    }

    public void setInvoicePaymentDate(Date invoicePaymentDate) {
        this.invoicePaymentDate = invoicePaymentDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public void setGatewayOrderId(String gatewayOrderId) {
        this.gatewayOrderId = gatewayOrderId;
    }

    public String getPaytmMerchantId() {
        return paytmMerchantId;
    }

    public void setPaytmMerchantId(String paytmMerchantId) {
        this.paytmMerchantId = paytmMerchantId;
    }

    public String getTxnToken() {
        return txnToken;
    }

    public void setTxnToken(String txnToken) {
        this.txnToken = txnToken;
    }

}
