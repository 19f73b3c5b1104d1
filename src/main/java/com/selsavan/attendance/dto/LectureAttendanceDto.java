/*
 * Holds one student's mark for a scheduled lecture together with a boxed isNotInSubject flag, as a
 * plain bean bound to JSON with unknown keys ignored.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One student of a lecture; attendance is "P", "A" or "L".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LectureAttendanceDto implements Serializable {

    /**
     * Same key name as in LectureDetailCommand, unlike batchLectureDailyScheduleId in
     * RemoveFromLectureDto.
     */
    private Integer batchLectureScheduleDailyId;
    private Long enquiryId;
    private String name;
    /**
     * A String mark, so compare it with equals and expect null when no mark was sent.
     */
    private String attendance;
    /**
     * The getIsNotInSubject and setIsNotInSubject pair gives the JSON key isNotInSubject. Being a
     * Boolean, it can be null, so unboxing it directly throws NullPointerException.
     */
    private Boolean isNotInSubject;

    public LectureAttendanceDto() {
    }

    public Integer getBatchLectureScheduleDailyId() {
        return batchLectureScheduleDailyId;
    }

    public void setBatchLectureScheduleDailyId(Integer batchLectureScheduleDailyId) {
        this.batchLectureScheduleDailyId = batchLectureScheduleDailyId;
    }

    public Long getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(Long enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public Boolean getIsNotInSubject() {
        return isNotInSubject;
    }

    public void setIsNotInSubject(Boolean isNotInSubject) {
        this.isNotInSubject = isNotInSubject;
    }
}
