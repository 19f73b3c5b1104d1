/*
 * Describes a course as a mutable bean carrying its id, name, fees and installment settings,
 * duration, registration prefix and counter, parent and super ids, status, image path and
 * description, plus a list of installments and a list of subject ids. Four constructors fill in
 * none, one or two fields and leave the rest null, while itemHolderStatus defaults to false.
 * Because identity hangs on courseId, a course built without one behaves as a distinct object
 * until setCourseId is called. toString yields only the name for display.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON properties are ignored on read. equals and hashCode are both based on courseId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Course implements Serializable {

	/**
	 * This is the equality and hash key. Changing it after the course is placed in a HashSet or
	 * used as a HashMap key leaves the course in the wrong bucket, so later lookups miss it.
	 */
	private Integer courseId;
	private String name;
	private Double fees;
	private String courseNotes;
	private Integer instituteId;
	private String studRegPrefix;
	/**
	 * Stored as given; nothing in this class increments it or combines it with studRegPrefix.
	 */
	private Integer studRegCounter;
	private Integer parentCourseId;
	private Integer duration;
	private String durationType;
	private Double perDayCharges;
	private String status;
	private Integer superCourseId;
	private Integer superInstId;
	/**
	 * A primitive, so it reads false rather than null when absent from the JSON. Jackson maps it
	 * through isItemHolderStatus as the property itemHolderStatus.
	 */
	private boolean itemHolderStatus;
	private String imgPath;
	private String description;
	
	private Double feesEMI;
	private String repeat;
	/**
	 * Stored separately from courseInstallment; its value is not checked against the size of that
	 * list.
	 */
	private Integer noOfEMI; 
	private List<CourseInstallment> courseInstallment;
	
	private List<Integer> courseSubjects;

	/**
	 * Needed by Jackson to create instances on read, since the other constructors carry no creator
	 * annotations.
	 */
	public Course() {

	}

	public Course(Integer courseId, String name) {
		this.courseId = courseId;
		this.name = name;
	}

	public Course(Integer courseId) {
		this.courseId = courseId;
	}

	/**
	 * Leaves courseId null, so the result equals only itself and hashes to 0 until an id is set.
	 */
	public Course(String name, Double fees) {
		this.name = name;
		this.fees = fees;
	}

	public List<Integer> getCourseSubjects() {
		return courseSubjects;
	}

	public void setCourseSubjects(List<Integer> courseSubjects) {
		this.courseSubjects = courseSubjects;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getFees() {
		return fees;
	}

	public void setFees(Double fees) {
		this.fees = fees;
	}

	public String getCourseNotes() {
		return courseNotes;
	}

	public void setCourseNotes(String courseNotes) {
		this.courseNotes = courseNotes;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getStudRegPrefix() {
		return studRegPrefix;
	}

	public void setStudRegPrefix(String studRegPrefix) {
		this.studRegPrefix = studRegPrefix;
	}

	public Integer getStudRegCounter() {
		return studRegCounter;
	}

	public void setStudRegCounter(Integer studRegCounter) {
		this.studRegCounter = studRegCounter;
	}

	public Integer getParentCourseId() {
		return parentCourseId;
	}

	public void setParentCourseId(Integer parentCourseId) {
		this.parentCourseId = parentCourseId;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getDurationType() {
		return durationType;
	}

	public void setDurationType(String durationType) {
		this.durationType = durationType;
	}

	public Double getPerDayCharges() {
		return perDayCharges;
	}

	public void setPerDayCharges(Double perDayCharges) {
		this.perDayCharges = perDayCharges;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getSuperCourseId() {
		return superCourseId;
	}

	public void setSuperCourseId(Integer superCourseId) {
		this.superCourseId = superCourseId;
	}

	public Integer getSuperInstId() {
		return superInstId;
	}

	public void setSuperInstId(Integer superInstId) {
		this.superInstId = superInstId;
	}

	public boolean isItemHolderStatus() {
		return itemHolderStatus;
	}

	public void setItemHolderStatus(boolean itemHolderStatus) {
		this.itemHolderStatus = itemHolderStatus;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Two courses are equal when their courseId values match. A course without a courseId equals
	 * only itself, and a null or non-Course argument is never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Course) || this.courseId == null) {
			return false;
		}
		return this.courseId.equals(((Course) o).getCourseId());
	}

	/**
	 * Matches equals, because equal ids give equal hashes. For example, new Course(5) and new
	 * Course(5, "Math") are equal and both hash to 5, which is Integer's value. Courses without an
	 * id all hash to 0 and share that bucket, but they stay unequal.
	 */
	@Override
	public int hashCode() {
		return courseId == null ? 0 : courseId.hashCode();
	}

	/**
	 * Returns the name alone, so a course built from an id only returns null here, and string
	 * concatenation then shows the text "null".
	 */
	@Override
	public String toString() {
		return name;
	}

	public Double getFeesEMI() {
		return feesEMI;
	}

	public void setFeesEMI(Double feesEMI) {
		this.feesEMI = feesEMI;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public Integer getNoOfEMI() {
		return noOfEMI;
	}

	public void setNoOfEMI(Integer noOfEMI) {
		this.noOfEMI = noOfEMI;
	}

	public List<CourseInstallment> getCourseInstallment() {
		return courseInstallment;
	}

	public void setCourseInstallment(List<CourseInstallment> courseInstallment) {
		this.courseInstallment = courseInstallment;
	}

	
	
}
