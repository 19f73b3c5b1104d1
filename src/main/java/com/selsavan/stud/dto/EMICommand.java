/*
 * Carries installment-plan data between layers as a plain bean. It holds a student's name, enquiry
 * id and dates, the remaining fee, the installment list and the selected courses. Jackson fills it
 * through the setters and skips JSON keys that have no matching property. Every field starts null
 * until it is set.
 */
package com.selsavan.stud.dto;

import com.selsavan.base.hib.Installment;
import com.selsavan.mobile.domain.Course;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EMICommand implements Serializable {

	private String studentName;
	/**
	 * Both dates are kept as text exactly as received, and nothing here parses or checks their
	 * format, so producer and consumer must agree on one.
	 */
	private String enqDate;
	private String todayDateStr;
	private Integer installmentsCourseSubscriptionId;
	private Double remainingFees;
	private Long enquiryId;
	/**
	 * The getters and setters pass the caller's list reference through as is, so any change to the
	 * list is seen by every holder of it.
	 */
	private  List<Installment> instList;
	private Integer enquiryStatus;
	private String statusComplete;
	private  List<Course> selectedCourses;
	/**
	 * This is a boxed Integer, so an absent count reads as null rather than 0, and unboxing it
	 * without a check throws.
	 */
	private  Integer count;

	
	public String getStatusComplete() {
		return statusComplete;
	}
	public void setStatusComplete(String statusComplete) {
		this.statusComplete = statusComplete;
	}
	public List<Installment> getInstList() {
		return instList;
	}
	public void setInstList(List<Installment> instList) {
		this.instList = instList;
	}
	public Integer getEnquiryStatus() {
		return enquiryStatus;
	}
	public void setEnquiryStatus(Integer enquiryStatus) {
		this.enquiryStatus = enquiryStatus;
	}
	public String getEnqDate() {
		return enqDate;
	}
	public void setEnqDate(String enqDate) {
		this.enqDate = enqDate;
	}
	public Double getRemainingFees() {
		return remainingFees;
	}
	public void setRemainingFees(Double remainingFees) {
		this.remainingFees = remainingFees;
	}
	public Long getEnquiryId() {
		return enquiryId;
	}
	public void setEnquiryId(Long enquiryId) {
		this.enquiryId = enquiryId;
	}
	public Integer getInstallmentsCourseSubscriptionId() {
		return installmentsCourseSubscriptionId;
	}
	public void setInstallmentsCourseSubscriptionId(Integer installmentsCourseSubscriptionId) {
		this.installmentsCourseSubscriptionId = installmentsCourseSubscriptionId;
	}
	public String getTodayDateStr() {
		return todayDateStr;
	}
	public void setTodayDateStr(String todayDateStr) {
		this.todayDateStr = todayDateStr;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public List<Course> getSelectedCourses() {
		return selectedCourses;
	}
	public void setSelectedCourses(List<Course> selectedCourses) {
		this.selectedCourses = selectedCourses;
	}
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}





}
