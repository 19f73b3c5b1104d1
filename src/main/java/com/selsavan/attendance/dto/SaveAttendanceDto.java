/*
 * Carries one batch's attendance for one date as a single JSON body. The batch is named both by id
 * and by name, the date stays an unparsed string, and each Attendance in the list holds one
 * person's mark. Jackson builds it through the empty constructor and the setters.
 */
package com.selsavan.attendance.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.attendance.hib.Attendance;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveAttendanceDto implements Serializable {

    private Integer batchId;
    private String batchName;
    private String date;
    /**
     * Not initialised, so this list is null until it is set or the JSON holds the key.
     */
    private List<Attendance> attendanceList;

    public SaveAttendanceDto() {
    }

    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Attendance> getAttendanceList() {
        return attendanceList;
    }

    public void setAttendanceList(List<Attendance> attendanceList) {
        this.attendanceList = attendanceList;
    }
}
