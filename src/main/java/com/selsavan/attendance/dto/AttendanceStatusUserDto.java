/*
 * Pairs a list of attendance rows with one flag, both set through accessors with no logic.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Students of a batch for a date; attendanceMarkStaus is true when attendance is already saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceStatusUserDto implements Serializable {

    private List<AttendanceDTO> attendanceDTOs;
    /**
     * Primitive boolean, so it is false when the JSON omits it. The getAttendanceMarkStaus and
     * setAttendanceMarkStaus pair gives the JSON key attendanceMarkStaus.
     */
    private boolean attendanceMarkStaus;

    public AttendanceStatusUserDto() {
    }

    public List<AttendanceDTO> getAttendanceDTOs() {
        return attendanceDTOs;
    }

    public void setAttendanceDTOs(List<AttendanceDTO> attendanceDTOs) {
        this.attendanceDTOs = attendanceDTOs;
    }

    public boolean getAttendanceMarkStaus() {
        return attendanceMarkStaus;
    }

    public void setAttendanceMarkStaus(boolean attendanceMarkStaus) {
        this.attendanceMarkStaus = attendanceMarkStaus;
    }
}
