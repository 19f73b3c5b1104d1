/*
 * Holds one student's record as a mutable bean: registration, fee and next-installment figures,
 * notes, and links to the user, college, enquiry and the users who registered or last updated it.
 * Every field is read and written only through its getter and setter, with no checks, defaults or
 * derived values, so keeping related fields consistent is up to callers. The class-level Jackson
 * setting lets JSON with extra properties bind without error, and Serializable lets instances pass
 * through Java serialization.
 */
package com.selsavan.stud.hib;

import com.selsavan.base.hib.Brncmpgrp;
import com.selsavan.base.hib.User;
import com.selsavan.mobile.domain.College;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Unknown JSON properties are skipped rather than raising an error, so incoming payloads may carry
 * more fields than this class declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Student implements Serializable
{

	/**
	 * A text form of the next installment date, stored apart from nextInstallmentDate; setting one
	 * never updates the other.
	 */
	private String strNextInstallmentDate;
	/**
	 * Primitive int, so it reads 0 on a new instance and can never be null, unlike the boxed
	 * fields below.
	 */
	private int commingStatus;
	private Integer studentId;
	private User user;
	private College college;
	private String regNo;
	/**
	 * committedFee and remainingFee are set independently; nothing here derives the remaining
	 * amount from the committed total or from payments.
	 */
	private Double committedFee;
	private String committedFeesStatus;
	private Double remainingFee;
	private Integer feesStatus;
	private String syncStatus;
	private Enquiry enquiry;
	private String notesRemark;
	private String studentNotes;
	private String assignCertificats;
	private Brncmpgrp brncmpgrp;
	private User registeredBy;
	private Date regDate;
	private Integer nextInstallmentId;
	private Date nextInstallmentDate;
	private Double nextInstallmentAmt;
	private Boolean course_wise_emi;
	private User lastUpdatedBy;
	/**
	 * Holds only the parent's id, not a Student reference, so loading the parent record is left to
	 * the caller.
	 */
	private Integer parentStudentId;
	private Boolean isEmiPayment;

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}


	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}


	/**
	 * Leaves every reference field null and commingStatus at 0; Jackson's default binding builds
	 * instances through this constructor.
	 */
	public Student() {
		super();
	}

    /**
     * Sets only studentId, giving an instance that carries just the key. A bare null literal
     * matches both this and the String constructor, so a caller passing null must cast it.
     */
    public Student(Integer studentId) {
        super();
        this.studentId = studentId;
    }
    /**
     * Sets only regNo; every other field stays null or 0.
     */
    public Student(String regNo) {
        super();
        this.regNo = regNo;
    }
	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public College getCollege() {
		return college;
	}

	public void setCollege(College college) {
		this.college = college;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getRegNo() {
		return regNo;
	}

	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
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

	public Integer getFeesStatus() {
		return feesStatus;
	}

	public void setFeesStatus(Integer feesStatus) {
		this.feesStatus = feesStatus;
	}

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	public Enquiry getEnquiry() {
		return enquiry;
	}

	public void setEnquiry(Enquiry enquiry) {
		this.enquiry = enquiry;
	}

	public int getCommingStatus() {
		return commingStatus;
	}

	public void setCommingStatus(int commingStatus) {
		this.commingStatus = commingStatus;
	}

	public String getNotesRemark() {
		return notesRemark;
	}

	public void setNotesRemark(String notesRemark) {
		this.notesRemark = notesRemark;
	}

	public String getStudentNotes() {
		return studentNotes;
	}

	public void setStudentNotes(String studentNotes) {
		this.studentNotes = studentNotes;
	}

	public String getAssignCertificats() {
		return assignCertificats;
	}

	public void setAssignCertificats(String assignCertificats) {
		this.assignCertificats = assignCertificats;
	}

	public Brncmpgrp getBrncmpgrp() {
		return brncmpgrp;
	}

	public void setBrncmpgrp(Brncmpgrp brncmpgrp) {
		this.brncmpgrp = brncmpgrp;
	}

	public String getCommittedFeesStatus() {
		return committedFeesStatus;
	}

	public void setCommittedFeesStatus(String committedFeesStatus) {
		this.committedFeesStatus = committedFeesStatus;
	}

	public User getRegisteredBy() {
		return registeredBy;
	}

	public void setRegisteredBy(User registeredBy) {
		this.registeredBy = registeredBy;
	}

	/**
	 * Jackson takes the JSON property name from this accessor, so the underscored name appears as
	 * is in JSON.
	 */
	public Boolean getCourse_wise_emi() {
		return course_wise_emi;
	}

	public void setCourse_wise_emi(Boolean course_wise_emi) {
		this.course_wise_emi = course_wise_emi;
	}

	public Integer getNextInstallmentId() {
		return nextInstallmentId;
	}

	public void setNextInstallmentId(Integer nextInstallmentId) {
		this.nextInstallmentId = nextInstallmentId;
	}

	public Date getNextInstallmentDate() {
		return nextInstallmentDate;
	}

	public void setNextInstallmentDate(Date nextInstallmentDate) {
		this.nextInstallmentDate = nextInstallmentDate;
	}

	public Double getNextInstallmentAmt() {
		return nextInstallmentAmt;
	}

	public void setNextInstallmentAmt(Double nextInstallmentAmt) {
		this.nextInstallmentAmt = nextInstallmentAmt;
	}

	public String getStrNextInstallmentDate() {
		return strNextInstallmentDate;
	}

	public void setStrNextInstallmentDate(String strNextInstallmentDate) {
		this.strNextInstallmentDate = strNextInstallmentDate;
	}

	public Integer getParentStudentId() {
		return parentStudentId;
	}

	public void setParentStudentId(Integer parentStudentId) {
		this.parentStudentId = parentStudentId;
	}

	public Boolean getIsEmiPayment() {
		return isEmiPayment;
	}

	public void setsEmiPayment(Boolean isEmiPayment) {
		this.isEmiPayment = isEmiPayment;
	}
}
