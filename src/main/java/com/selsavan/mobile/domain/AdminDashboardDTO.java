/*
 * Holds one branch's dashboard as Jackson reads it from JSON: the branch's id, code and name,
 * today's counts and amounts, and four lists that feed charts. It has only getters and setters, so
 * it checks nothing and computes nothing, and every value is whatever the server sent. All fields
 * are boxed numbers or lists, so a property missing from the JSON leaves the field null rather
 * than zero, and code that unboxes a count must check for null first. The class annotation skips
 * unknown JSON properties, so extra server fields do not break reading.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.dto.EnquiryRegistrationDashBoardDTO;
import com.selsavan.base.dto.IncomeExpensesDashBoardDTO;
import java.util.List;

/**
 * Dashboard data of one branch. incExpList: income/expenses per day; expIncList: expected income per day (in income);
 * hisBizTrends: profit and loss per month (labelName "Month Year", value3).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdminDashboardDTO {

	private Integer instituteId;
	private String instCode;
	private String branchName;
	private Integer todaysEnquiry;
	private Integer todaysRegistration;
	private Integer followupCount;
	/**
	 * Today's income and expense are Double, while the expected income below is Integer, so the
	 * three amounts are not held with the same precision.
	 */
	private Double todayIncome;
	private Double todaysExpense;
	/**
	 * Being Integer, this cannot hold a fraction; under Jackson's default coercion a JSON value
	 * such as 1250.75 is read as 1250.
	 */
	private Integer totalexpectedIncome;
	private Integer todaysLeadCount;
	private Integer todaysLeadFollowupCount;
	private Integer todaysPdcCount;
	private List<EnquiryRegistrationDashBoardDTO> enqRegList;
	/**
	 * Both income lists share the element type IncomeExpensesDashBoardDTO, so a row's meaning
	 * comes only from the field that holds it.
	 */
	private List<IncomeExpensesDashBoardDTO> incExpList;
	private List<IncomeExpensesDashBoardDTO> expIncList;
	private List<TwoValueLabelReportDTO> hisBizTrends;

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public Integer getTodaysEnquiry() {
		return todaysEnquiry;
	}

	public void setTodaysEnquiry(Integer todaysEnquiry) {
		this.todaysEnquiry = todaysEnquiry;
	}

	public Integer getTodaysRegistration() {
		return todaysRegistration;
	}

	public void setTodaysRegistration(Integer todaysRegistration) {
		this.todaysRegistration = todaysRegistration;
	}

	public Integer getFollowupCount() {
		return followupCount;
	}

	public void setFollowupCount(Integer followupCount) {
		this.followupCount = followupCount;
	}

	public Double getTodayIncome() {
		return todayIncome;
	}

	public void setTodayIncome(Double todayIncome) {
		this.todayIncome = todayIncome;
	}

	public Double getTodaysExpense() {
		return todaysExpense;
	}

	public void setTodaysExpense(Double todaysExpense) {
		this.todaysExpense = todaysExpense;
	}

	/**
	 * Jackson takes the property name from this getter and setter, so the JSON key must be spelled
	 * totalexpectedIncome with a lowercase e.
	 */
	public Integer getTotalexpectedIncome() {
		return totalexpectedIncome;
	}

	public void setTotalexpectedIncome(Integer totalexpectedIncome) {
		this.totalexpectedIncome = totalexpectedIncome;
	}

	public Integer getTodaysLeadCount() {
		return todaysLeadCount;
	}

	public void setTodaysLeadCount(Integer todaysLeadCount) {
		this.todaysLeadCount = todaysLeadCount;
	}

	public Integer getTodaysLeadFollowupCount() {
		return todaysLeadFollowupCount;
	}

	public void setTodaysLeadFollowupCount(Integer todaysLeadFollowupCount) {
		this.todaysLeadFollowupCount = todaysLeadFollowupCount;
	}

	public Integer getTodaysPdcCount() {
		return todaysPdcCount;
	}

	public void setTodaysPdcCount(Integer todaysPdcCount) {
		this.todaysPdcCount = todaysPdcCount;
	}

	public List<EnquiryRegistrationDashBoardDTO> getEnqRegList() {
		return enqRegList;
	}

	public void setEnqRegList(List<EnquiryRegistrationDashBoardDTO> enqRegList) {
		this.enqRegList = enqRegList;
	}

	public List<IncomeExpensesDashBoardDTO> getIncExpList() {
		return incExpList;
	}

	public void setIncExpList(List<IncomeExpensesDashBoardDTO> incExpList) {
		this.incExpList = incExpList;
	}

	public List<IncomeExpensesDashBoardDTO> getExpIncList() {
		return expIncList;
	}

	public void setExpIncList(List<IncomeExpensesDashBoardDTO> expIncList) {
		this.expIncList = expIncList;
	}

	public List<TwoValueLabelReportDTO> getHisBizTrends() {
		return hisBizTrends;
	}

	public void setHisBizTrends(List<TwoValueLabelReportDTO> hisBizTrends) {
		this.hisBizTrends = hisBizTrends;
	}

}
