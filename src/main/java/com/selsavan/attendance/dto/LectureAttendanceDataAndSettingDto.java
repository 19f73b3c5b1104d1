/*
 * Pairs a lecture's attendance rows with one boxed flag named subjectsInBatch, read from JSON with
 * unknown keys ignored.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LectureAttendanceDataAndSettingDto implements Serializable {

    private List<LectureAttendanceDto> attendanceDtos;
    /**
     * Boxed Boolean, so null is possible besides true and false. Test it with Boolean.TRUE.equals
     * to avoid an unboxing error.
     */
    private Boolean subjectsInBatch;

    public LectureAttendanceDataAndSettingDto() {
    }

    public List<LectureAttendanceDto> getAttendanceDtos() {
        return attendanceDtos;
    }

    public void setAttendanceDtos(List<LectureAttendanceDto> attendanceDtos) {
        this.attendanceDtos = attendanceDtos;
    }

    public Boolean getSubjectsInBatch() {
        return subjectsInBatch;
    }

    public void setSubjectsInBatch(Boolean subjectsInBatch) {
        this.subjectsInBatch = subjectsInBatch;
    }
}
