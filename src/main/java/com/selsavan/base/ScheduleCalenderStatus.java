package com.selsavan.base;

/**
 * Status of a batch schedule or lecture on a day; getName() is the text the server sends.
 */
public enum ScheduleCalenderStatus {
    OnSchedule("OnSchedule"),
    Cancel("Cancel"),
    Marked("Marked");

    private final String name;

    ScheduleCalenderStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
