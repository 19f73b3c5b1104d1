/*
 * Holds the registration form switches: which of the college, degree, university and medium fields
 * to hide, default values for them, and flags for email, registration date, course duration and
 * web registration without payment. Jackson binds it and ignores unknown keys; the class only
 * stores the values.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Registration form settings sent inside RestStudentRegistrationCommand (configEnqStdFormCommand).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigEnqStdFormCommand implements Serializable {
    /**
     * Boolean wrappers have three states: true, false, or null when the key is absent; if
     * (getHideCollege()) throws NullPointerException on null, so compare with Boolean.TRUE.equals
     * instead.
     */
    private Boolean hideCollege;
    private Boolean hideDegree;
    private Boolean hideUniversity;
    private Boolean hideMedium;
    /**
     * Default ids are kept as Strings, so a numeric id arrives as text and must be parsed before
     * use as a number; null means no default was sent.
     */
    private String defCollegeId;
    private String defDegreeId;
    private String defUniversityId;
    private String defMedium;
    private Boolean emailNotRequired;
    private Boolean regDateNonEditable;
    private Boolean courseWithDuration;
    /**
     * The only primitive flag here: absent reads false, while the Boolean fields above read null.
     */
    private boolean hideRegisterWithoutPaymentOnWeb;

    public ConfigEnqStdFormCommand() {
    }

    public Boolean getHideCollege() {
        return hideCollege;
    }

    public void setHideCollege(Boolean hideCollege) {
        this.hideCollege = hideCollege;
    }

    public Boolean getHideDegree() {
        return hideDegree;
    }

    public void setHideDegree(Boolean hideDegree) {
        this.hideDegree = hideDegree;
    }

    public Boolean getHideUniversity() {
        return hideUniversity;
    }

    public void setHideUniversity(Boolean hideUniversity) {
        this.hideUniversity = hideUniversity;
    }

    public Boolean getHideMedium() {
        return hideMedium;
    }

    public void setHideMedium(Boolean hideMedium) {
        this.hideMedium = hideMedium;
    }

    public String getDefCollegeId() {
        return defCollegeId;
    }

    public void setDefCollegeId(String defCollegeId) {
        this.defCollegeId = defCollegeId;
    }

    public String getDefDegreeId() {
        return defDegreeId;
    }

    public void setDefDegreeId(String defDegreeId) {
        this.defDegreeId = defDegreeId;
    }

    public String getDefUniversityId() {
        return defUniversityId;
    }

    public void setDefUniversityId(String defUniversityId) {
        this.defUniversityId = defUniversityId;
    }

    public String getDefMedium() {
        return defMedium;
    }

    public void setDefMedium(String defMedium) {
        this.defMedium = defMedium;
    }

    public Boolean getEmailNotRequired() {
        return emailNotRequired;
    }

    public void setEmailNotRequired(Boolean emailNotRequired) {
        this.emailNotRequired = emailNotRequired;
    }

    public Boolean getRegDateNonEditable() {
        return regDateNonEditable;
    }

    public void setRegDateNonEditable(Boolean regDateNonEditable) {
        this.regDateNonEditable = regDateNonEditable;
    }

    public Boolean getCourseWithDuration() {
        return courseWithDuration;
    }

    public void setCourseWithDuration(Boolean courseWithDuration) {
        this.courseWithDuration = courseWithDuration;
    }

    /**
     * Jackson accepts a get prefix for a boolean, so the property name is
     * hideRegisterWithoutPaymentOnWeb.
     */
    public boolean getHideRegisterWithoutPaymentOnWeb() {
        return hideRegisterWithoutPaymentOnWeb;
    }

    public void setHideRegisterWithoutPaymentOnWeb(boolean hideRegisterWithoutPaymentOnWeb) {
        this.hideRegisterWithoutPaymentOnWeb = hideRegisterWithoutPaymentOnWeb;
    }

}
