/*
 * Describes the share of one transaction that goes to a branch company. It holds the company id,
 * its amount, a receipt number, cheque or demand draft details as strings, and the tax record with
 * its breakdown rows. Jackson fills it through the setters and drops keys it does not know.
 */
package com.selsavan.base.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.accounts.hib.TransactionTax;
import com.selsavan.accounts.hib.TransactionTaxBifurcation;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyTransactionDetail implements Serializable {
    private Integer branchCompanyId;
    /**
     * A primitive double, so a JSON body without this key leaves 0.0, which cannot be told apart
     * from a real zero amount. The id beside it is boxed and stays null instead.
     */
    private double branchCompanyAmount;
    private String receiptNo;
    /**
     * The cheque and DD fields are all plain strings, each null when absent. The date among them
     * is never parsed or checked here.
     */
    private String chequeDDDetailNo;
    private String chequeDDDated;
    private String chequeDDBankName;
    private String chequeDDBranch;
    private String chequeDDCity;
    private TransactionTax transactionTax;
    /**
     * Not initialised, so it is null until set. The rows are held as given, and nothing here
     * checks that they add up to transactionTax.
     */
    private List<TransactionTaxBifurcation> transactionTaxBifurcations;

    public CompanyTransactionDetail() {
    }

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public double getBranchCompanyAmount() {
        return branchCompanyAmount;
    }

    public void setBranchCompanyAmount(double branchCompanyAmount) {
        this.branchCompanyAmount = branchCompanyAmount;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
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

    public TransactionTax getTransactionTax() {
        return transactionTax;
    }

    public void setTransactionTax(TransactionTax transactionTax) {
        this.transactionTax = transactionTax;
    }

    public List<TransactionTaxBifurcation> getTransactionTaxBifurcations() {
        return transactionTaxBifurcations;
    }

    public void setTransactionTaxBifurcations(List<TransactionTaxBifurcation> transactionTaxBifurcations) {
        this.transactionTaxBifurcations = transactionTaxBifurcations;
    }

}
