/*
 * Bundles what a registration screen exchanges in one JSON object: the nested student registration
 * form, two other nested command objects, and the lookup lists the form offers, such as branch
 * groups, streams, universities, durations and batches. Each field has a plain getter and setter
 * that store and return the reference given, with no copying or validation, so nested objects and
 * lists are shared with the caller. Absent keys leave object and list fields null and leave the
 * primitive companySelection false.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.hib.Brncmpgrp;
import com.selsavan.emp.dto.IncentiveEmployeeDto;
import com.selsavan.emp.hib.Degree;
import com.selsavan.stud.dto.SaveCourseBifDto;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.CourseSubscriptionDuration;
import com.selsavan.stud.hib.University;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestStudentRegistrationCommand implements Serializable {
    /**
     * Nested command holding the student's own entries. Jackson fills it from a JSON object under
     * the studentRegCommand key, using StudentRegCommand's own setters.
     */
    private StudentRegCommand studentRegCommand;
    private ConfigEnqStdFormCommand configEnqStdFormCommand;
    private EmpSalarySettingCommand empSalarySettingCommand;
    private List<Brncmpgrp> brnCmpGrpList;
    /**
     * companySelection is a primitive and defaults to false, while courseWiseEMI is a Boolean and
     * can be null, so a reader has three cases to handle for courseWiseEMI and only two here.
     */
    private boolean companySelection;
    /**
     * A single Integer id held separately from brnCmpGrpList, and nothing here checks that it
     * matches an entry in that list.
     */
    private Integer empBrnCmpGrpId;
    private Boolean courseWiseEMI;
    private List<String> contactNoTypes;
    private List<Degree> streams;
    private List<University> universityList;
    private List<IncentiveEmployeeDto> incentiveEmployeeDtos;
    private List<CourseSubscriptionDuration> courseSubsDurations;
    private List<SaveCourseBifDto> saveCourseBifDtos;
    /**
     * Declared as Vector rather than List, so Jackson builds a Vector when reading JSON and any
     * direct setter caller must pass a Vector. Vector's methods are synchronized, unlike
     * ArrayList's.
     */
    private Vector<Batch> studentBatches;

    public RestStudentRegistrationCommand() {
    }

    public StudentRegCommand getStudentRegCommand() {
        return studentRegCommand;
    }

    public void setStudentRegCommand(StudentRegCommand studentRegCommand) {
        this.studentRegCommand = studentRegCommand;
    }

    public ConfigEnqStdFormCommand getConfigEnqStdFormCommand() {
        return configEnqStdFormCommand;
    }

    public void setConfigEnqStdFormCommand(ConfigEnqStdFormCommand configEnqStdFormCommand) {
        this.configEnqStdFormCommand = configEnqStdFormCommand;
    }

    public EmpSalarySettingCommand getEmpSalarySettingCommand() {
        return empSalarySettingCommand;
    }

    public void setEmpSalarySettingCommand(EmpSalarySettingCommand empSalarySettingCommand) {
        this.empSalarySettingCommand = empSalarySettingCommand;
    }

    public List<Brncmpgrp> getBrnCmpGrpList() {
        return brnCmpGrpList;
    }

    public void setBrnCmpGrpList(List<Brncmpgrp> brnCmpGrpList) {
        this.brnCmpGrpList = brnCmpGrpList;
    }

    public boolean getCompanySelection() {
        return companySelection;
    }

    public void setCompanySelection(boolean companySelection) {
        this.companySelection = companySelection;
    }

    public Integer getEmpBrnCmpGrpId() {
        return empBrnCmpGrpId;
    }

    public void setEmpBrnCmpGrpId(Integer empBrnCmpGrpId) {
        this.empBrnCmpGrpId = empBrnCmpGrpId;
    }

    public Boolean getCourseWiseEMI() {
        return courseWiseEMI;
    }

    public void setCourseWiseEMI(Boolean courseWiseEMI) {
        this.courseWiseEMI = courseWiseEMI;
    }

    public List<String> getContactNoTypes() {
        return contactNoTypes;
    }

    public void setContactNoTypes(List<String> contactNoTypes) {
        this.contactNoTypes = contactNoTypes;
    }

    public List<Degree> getStreams() {
        return streams;
    }

    public void setStreams(List<Degree> streams) {
        this.streams = streams;
    }

    public List<University> getUniversityList() {
        return universityList;
    }

    public void setUniversityList(List<University> universityList) {
        this.universityList = universityList;
    }

    public List<IncentiveEmployeeDto> getIncentiveEmployeeDtos() {
        return incentiveEmployeeDtos;
    }

    public void setIncentiveEmployeeDtos(List<IncentiveEmployeeDto> incentiveEmployeeDtos) {
        this.incentiveEmployeeDtos = incentiveEmployeeDtos;
    }

    public List<CourseSubscriptionDuration> getCourseSubsDurations() {
        return courseSubsDurations;
    }

    public void setCourseSubsDurations(List<CourseSubscriptionDuration> courseSubsDurations) {
        this.courseSubsDurations = courseSubsDurations;
    }

    public List<SaveCourseBifDto> getSaveCourseBifDtos() {
        return saveCourseBifDtos;
    }

    public void setSaveCourseBifDtos(List<SaveCourseBifDto> saveCourseBifDtos) {
        this.saveCourseBifDtos = saveCourseBifDtos;
    }

    public Vector<Batch> getStudentBatches() {
        return studentBatches;
    }

    public void setStudentBatches(Vector<Batch> studentBatches) {
        this.studentBatches = studentBatches;
    }

}
