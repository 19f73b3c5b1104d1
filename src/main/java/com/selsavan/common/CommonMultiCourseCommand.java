/*
 * Pairs an institute id with a list of selected Course objects. Being Serializable, it can travel
 * whole between components, and Jackson can fill it while skipping unknown keys.
 */
package com.selsavan.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.domain.Course;
import java.io.Serializable;
import java.util.List;

/**
 * Carries the course multi-select (MultiCourseSearchAndSelectActivity, "courseCommand") and its institute.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonMultiCourseCommand implements Serializable {

	private Integer instituteId;
	/**
	 * The setter stores the caller's list itself, not a copy, so later changes to that list show
	 * through the getter.
	 */
	private List<Course> selectedCourseList;

	public CommonMultiCourseCommand() {
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public List<Course> getSelectedCourseList() {
		return selectedCourseList;
	}

	public void setSelectedCourseList(List<Course> selectedCourseList) {
		this.selectedCourseList = selectedCourseList;
	}

}
