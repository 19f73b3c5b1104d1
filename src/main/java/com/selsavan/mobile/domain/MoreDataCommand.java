/*
 * Carries one record's extra form data: enquiry and registration numbers, dates and a name as
 * text, the selected area and sub-area ids, a list of dynamic field values, option lists for
 * areas, sub-areas and programs, and Boolean flags for showing, requiring and dependencies.
 * Jackson maps it through the getter and setter pairs and ignores unknown properties on read. No
 * method derives one field from another or validates the selections against the lists; the class
 * only stores what callers set.
 */
package com.selsavan.mobile.domain;

import com.selsavan.base.hib.Area;
import com.selsavan.base.hib.Morefieldsvalue;
import com.selsavan.base.hib.SubArea;
import com.selsavan.stud.dto.SingleFieldMasterDto;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MoreDataCommand {

	private List<Morefieldsvalue> moreFieldsValues;
	private String enqNo;
	/**
	 * enqDate, regDate and dob are plain strings, and no format is parsed or checked here.
	 */
	private String enqDate;
	private String name;
	private String regNo;
	private String regDate;
	private String dob;
	/**
	 * Each flag is a Boolean that stays null until set, which gives it three states. Using one
	 * directly in an if unboxes it and throws NullPointerException when it is null.
	 */
	private Boolean isDobRequired;

	/**
	 * These hold ids only; nothing here checks that areaId matches an entry in areaList or that
	 * subAreaId matches one in subAreaList.
	 */
	private Integer areaId;
	private Integer subAreaId;

	private Boolean isShowAge;

	private Boolean isShowArea;
	private Boolean isShowSubArea;
	private Boolean showProgram;
	private Boolean programRequired;
	/**
	 * courseDependsOnProgram and batchDependsOnCourse are only stored; nothing here filters any
	 * list by them.
	 */
	private Boolean courseDependsOnProgram;
	private Boolean batchDependsOnCourse;

	private Boolean isAreaSubareaRequired;

	private List<Area> areaList;
	private List<SubArea> subAreaList;

	private List<SingleFieldMasterDto> programList;
	/**
	 * Stored independently of moreFieldsValues, which is kept whether this flag is true, false or
	 * null.
	 */
	private Boolean dynamicFieldsStatus;
	
	

	public String getRegNo() {
		return regNo;
	}

	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getEnqNo() {
		return enqNo;
	}

	public void setEnqNo(String enqNo) {
		this.enqNo = enqNo;
	}

	public String getEnqDate() {
		return enqDate;
	}

	public void setEnqDate(String enqDate) {
		this.enqDate = enqDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getDynamicFieldsStatus() {
		return dynamicFieldsStatus;
	}

	public void setDynamicFieldsStatus(Boolean dynamicFieldsStatus) {
		this.dynamicFieldsStatus = dynamicFieldsStatus;
	}

	public List<Morefieldsvalue> getMoreFieldsValues() {
		return moreFieldsValues;
	}

	public void setMoreFieldsValues(List<Morefieldsvalue> moreFieldsValues) {
		this.moreFieldsValues = moreFieldsValues;
	}

	/**
	 * Jackson derives the property name by dropping "get", so this pair maps to isShowAge, and the
	 * other getIs methods map the same way.
	 */
	public Boolean getIsShowAge() {
		return isShowAge;
	}

	public void setIsShowAge(Boolean isShowAge) {
		this.isShowAge = isShowAge;
	}

	public Boolean getIsDobRequired() {
		return isDobRequired;
	}

	public void setIsDobRequired(Boolean isDobRequired) {
		this.isDobRequired = isDobRequired;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public Boolean getIsAreaSubareaRequired() {
		return isAreaSubareaRequired;
	}

	public void setIsAreaSubareaRequired(Boolean isAreaSubareaRequired) {
		this.isAreaSubareaRequired = isAreaSubareaRequired;
	}

	public Boolean getIsShowArea() {
		return isShowArea;
	}

	public void setIsShowArea(Boolean isShowArea) {
		this.isShowArea = isShowArea;
	}

	public Boolean getIsShowSubArea() {
		return isShowSubArea;
	}

	public void setIsShowSubArea(Boolean isShowSubArea) {
		this.isShowSubArea = isShowSubArea;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public Integer getSubAreaId() {
		return subAreaId;
	}

	public void setSubAreaId(Integer subAreaId) {
		this.subAreaId = subAreaId;
	}

	public List<Area> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<Area> areaList) {
		this.areaList = areaList;
	}

	public List<SubArea> getSubAreaList() {
		return subAreaList;
	}

	public void setSubAreaList(List<SubArea> subAreaList) {
		this.subAreaList = subAreaList;
	}

	public List<SingleFieldMasterDto> getProgramList() {
		return programList;
	}

	public void setProgramList(List<SingleFieldMasterDto> programList) {
		this.programList = programList;
	}

	public Boolean getProgramRequired() {
		return programRequired;
	}

	public void setProgramRequired(Boolean programRequired) {
		this.programRequired = programRequired;
	}

	public Boolean getShowProgram() {
		return showProgram;
	}

	public void setShowProgram(Boolean showProgram) {
		this.showProgram = showProgram;
	}

	public Boolean getCourseDependsOnProgram() {
		return courseDependsOnProgram;
	}

	public void setCourseDependsOnProgram(Boolean courseDependsOnProgram) {
		this.courseDependsOnProgram = courseDependsOnProgram;
	}

	public Boolean getBatchDependsOnCourse() {
		return batchDependsOnCourse;
	}

	public void setBatchDependsOnCourse(Boolean batchDependsOnCourse) {
		this.batchDependsOnCourse = batchDependsOnCourse;
	}

}
