/*
 * A read-only style profile of one employee: every field is text, so Jackson stores whatever the
 * server sends without parsing, and omitted fields stay null. Unknown keys are ignored. The class
 * only holds values, so any formatting has to happen in the caller.
 */
package com.selsavan.emp.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestEmployeeFullviewDto implements Serializable {

    /**
     * Text, not a number, so codes with letters or leading zeros keep their exact form.
     */
    private String empCode;
    private String empName;
    private String role;
    private String gender;
    /**
     * The birth date arrives as a string and is never parsed here; its format is whatever the
     * server sends.
     */
    private String dob;
    /**
     * Kept as text, so no numeric conversion can drop a leading zero or symbol.
     */
    private String contactNo;
    private String email;
    private String address;
    /**
     * One combined string rather than three separate fields, so callers cannot read city, state or
     * country apart from it without splitting it themselves.
     */
    private String cityCountryState;
    /**
     * Unlike Contact's ralationWith, this accessor pair maps the key "relationWith"; the two beans
     * do not share a key name.
     */
    private String relationWith;
    private String contactPersonName;
    private String contactPersonNo;
    /**
     * Only stored; nothing here resolves or loads the path.
     */
    private String imagePath;

    public RestEmployeeFullviewDto() {
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCountryState() {
        return cityCountryState;
    }

    public void setCityCountryState(String cityCountryState) {
        this.cityCountryState = cityCountryState;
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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
