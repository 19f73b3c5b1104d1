/*
 * Groups the three schedule lists of a date range into one Jackson bean; it does no filtering or
 * sorting, so each list holds whatever the server sent, and a list the JSON omits stays null.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.attendance.dto.TestWithSubjectsDto;
import com.selsavan.attendance.hib.BatchShiftScheduleDto;

import java.io.Serializable;
import java.util.List;

/**
 * Schedules of a date range: batch/lecture schedules and offline and online tests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SchedulesDto implements Serializable {

    private List<BatchShiftScheduleDto> batchShiftSchedules;
    /**
     * Offline and online tests share the element type TestWithSubjectsDto, so a test's mode is
     * known only from the list that holds it.
     */
    private List<TestWithSubjectsDto> offlineTests;
    private List<TestWithSubjectsDto> onlineTests;

    public SchedulesDto() {
    }

    public List<BatchShiftScheduleDto> getBatchShiftSchedules() {
        return batchShiftSchedules;
    }

    public void setBatchShiftSchedules(List<BatchShiftScheduleDto> batchShiftSchedules) {
        this.batchShiftSchedules = batchShiftSchedules;
    }

    public List<TestWithSubjectsDto> getOfflineTests() {
        return offlineTests;
    }

    public void setOfflineTests(List<TestWithSubjectsDto> offlineTests) {
        this.offlineTests = offlineTests;
    }

    public List<TestWithSubjectsDto> getOnlineTests() {
        return onlineTests;
    }

    public void setOnlineTests(List<TestWithSubjectsDto> onlineTests) {
        this.onlineTests = onlineTests;
    }
}
