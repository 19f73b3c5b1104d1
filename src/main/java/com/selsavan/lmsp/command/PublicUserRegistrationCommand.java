/*
 * A registration command that Jackson both reads and writes. Unknown keys are ignored on reading,
 * and on writing every field goes out through its getter, so nulls are sent as null unless the
 * mapper is set otherwise. Values pass through unchanged.
 */
package com.selsavan.lmsp.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Registration of a public (open-LMS) user for courses: read prefilled from the server, then
 * posted back as JSON with the chosen courses and amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicUserRegistrationCommand implements Serializable {
    private String userName;
    private String mobileNo;
    /**
     * The concrete ArrayList type is what Jackson builds when reading. The setter keeps the
     * caller's list by reference, so adding ids to that list later changes what is posted.
     */
    private ArrayList<Integer> courseIds;
    /**
     * Double, so fractional amounts are allowed. Null means no amount was set.
     */
    private Double amount;
    private String remark;
    /**
     * Optional text, stored as given with no checks.
     */
    private String referralCode;

    public PublicUserRegistrationCommand() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public ArrayList<Integer> getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(ArrayList<Integer> courseIds) {
        this.courseIds = courseIds;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }
}
