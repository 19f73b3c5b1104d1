/*
 * Describes one row of a student's instalment schedule, pairing an instalment's date and amount
 * with its receipt, status, payment mode and tax figures. Plain getters and setters store and
 * return values unchanged, and nothing is computed between fields.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentScheduleCommand implements Serializable {
    private Integer installmentId;
    /**
     * Unlike the string dates in the other command classes, this is a java.util.Date, so its JSON
     * form depends on the ObjectMapper's date settings. Because Date is mutable, the getter
     * exposes the stored object itself.
     */
    private Date installmentDate;
    private Double installmentAmount;
    private String incomeType;
    private String recieptId;
    private String paymentyStatus;
    private String paymentMode;
    private String details;
    /**
     * taxAmount and taxPercentage are set independently, and nothing derives one from the other or
     * from installmentAmount, so they can disagree if a caller updates only one.
     */
    private Double taxAmount;
    private Double taxPercentage;

    public StudentScheduleCommand() {
    }

    public Integer getInstallmentId() {
        return installmentId;
    }

    public void setInstallmentId(Integer installmentId) {
        this.installmentId = installmentId;
    }

    public Date getInstallmentDate() {
        return installmentDate;
    }

    public void setInstallmentDate(Date installmentDate) {
        this.installmentDate = installmentDate;
    }

    public Double getInstallmentAmount() {
        return installmentAmount;
    }

    public void setInstallmentAmount(Double installmentAmount) {
        this.installmentAmount = installmentAmount;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public String getRecieptId() {
        return recieptId;
    }

    public void setRecieptId(String recieptId) {
        this.recieptId = recieptId;
    }

    public String getPaymentyStatus() {
        return paymentyStatus;
    }

    public void setPaymentyStatus(String paymentyStatus) {
        this.paymentyStatus = paymentyStatus;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Double getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxPercentage(Double taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

}
