/*
 * Holds one student's attendance totals and batches as a plain bean read from JSON. The counts are
 * stored, not computed. Nothing here makes presentCount, absentCount and leaveCount add up to
 * totalClasses, and any of them may be null.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.hib.Batch;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttSummaryDto implements Serializable {

    /**
     * A Long here, while AttendanceDTO holds its enquiryId field as a String.
     */
    private Long enquiryId;
    private String studentName;
    /**
     * The photo path is kept as text, and nothing here resolves or checks it.
     */
    private String studentPhotoPath;
    /**
     * Integer counts, so code that sums or divides them must handle null, and must handle a zero
     * totalClasses before dividing.
     */
    private Integer totalClasses;
    private Integer presentCount;
    private Integer absentCount;
    private Integer leaveCount;
    /**
     * The getter returns the stored list itself, so callers that change it change this object.
     */
    private List<Batch> studentBatches;

    public AttSummaryDto() {
    }

    public Long getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(Long enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentPhotoPath() {
        return studentPhotoPath;
    }

    public void setStudentPhotoPath(String studentPhotoPath) {
        this.studentPhotoPath = studentPhotoPath;
    }

    public Integer getTotalClasses() {
        return totalClasses;
    }

    public void setTotalClasses(Integer totalClasses) {
        this.totalClasses = totalClasses;
    }

    public Integer getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(Integer presentCount) {
        this.presentCount = presentCount;
    }

    public Integer getAbsentCount() {
        return absentCount;
    }

    public void setAbsentCount(Integer absentCount) {
        this.absentCount = absentCount;
    }

    public Integer getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(Integer leaveCount) {
        this.leaveCount = leaveCount;
    }

    public List<Batch> getStudentBatches() {
        return studentBatches;
    }

    public void setStudentBatches(List<Batch> studentBatches) {
        this.studentBatches = studentBatches;
    }
}
