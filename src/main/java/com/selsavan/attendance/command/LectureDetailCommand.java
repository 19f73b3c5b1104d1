/*
 * Carries a lecture's timing, faculty and topic choices as a mutable bean that Jackson fills
 * through setters, ignoring unknown keys. No field is derived from another. selectedFacultySubject
 * and selectedTopics are held apart from faculties and topicsGroupWise, so nothing here checks
 * that a selection is in its list.
 */
package com.selsavan.attendance.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.emp.hib.Facultysubject;
import com.selsavan.onlinetest.dto.ChapterWiseTopic;
import com.selsavan.onlinetest.hib.Ottopic;

import java.io.Serializable;
import java.util.List;

/**
 * Lecture detail form data: scheduled (s) and actual (a) times, break, faculty choices and
 * topics. Carried between the lecture detail and topic selection screens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LectureDetailCommand implements Serializable {

    private Integer batchLectureScheduleDailyId;
    private Integer attendanceBatchId;
    /**
     * Accessors such as getsTimeFrom and setaTimeTo keep the lower-case prefix, and Jackson names
     * each key from its accessor. Renaming them changes the JSON key, and since unknown keys are
     * ignored, the value would then be dropped without an error.
     */
    private String sTimeFrom;
    private String sTimeTo;
    private String aTimeFrom;
    private String aTimeTo;
    /**
     * Boxed, so a break can be null as well as 0, and code that subtracts it from a time span must
     * check for null first.
     */
    private Integer breakInMin;
    private List<Facultysubject> faculties;
    private Facultysubject selectedFacultySubject;
    /**
     * The getters hand back the stored lists themselves, so edits made through them change this
     * object.
     */
    private List<Ottopic> selectedTopics;
    private List<ChapterWiseTopic> topicsGroupWise;

    /**
     * Needed by Jackson to create the object before it calls the setters.
     */
    public LectureDetailCommand() {
    }

    public Integer getBatchLectureScheduleDailyId() {
        return batchLectureScheduleDailyId;
    }

    public void setBatchLectureScheduleDailyId(Integer batchLectureScheduleDailyId) {
        this.batchLectureScheduleDailyId = batchLectureScheduleDailyId;
    }

    public Integer getAttendanceBatchId() {
        return attendanceBatchId;
    }

    public void setAttendanceBatchId(Integer attendanceBatchId) {
        this.attendanceBatchId = attendanceBatchId;
    }

    public String getsTimeFrom() {
        return sTimeFrom;
    }

    public void setsTimeFrom(String sTimeFrom) {
        this.sTimeFrom = sTimeFrom;
    }

    public String getsTimeTo() {
        return sTimeTo;
    }

    public void setsTimeTo(String sTimeTo) {
        this.sTimeTo = sTimeTo;
    }

    public String getaTimeFrom() {
        return aTimeFrom;
    }

    public void setaTimeFrom(String aTimeFrom) {
        this.aTimeFrom = aTimeFrom;
    }

    public String getaTimeTo() {
        return aTimeTo;
    }

    public void setaTimeTo(String aTimeTo) {
        this.aTimeTo = aTimeTo;
    }

    public Integer getBreakInMin() {
        return breakInMin;
    }

    public void setBreakInMin(Integer breakInMin) {
        this.breakInMin = breakInMin;
    }

    public List<Facultysubject> getFaculties() {
        return faculties;
    }

    public void setFaculties(List<Facultysubject> faculties) {
        this.faculties = faculties;
    }

    public Facultysubject getSelectedFacultySubject() {
        return selectedFacultySubject;
    }

    public void setSelectedFacultySubject(Facultysubject selectedFacultySubject) {
        this.selectedFacultySubject = selectedFacultySubject;
    }

    public List<Ottopic> getSelectedTopics() {
        return selectedTopics;
    }

    public void setSelectedTopics(List<Ottopic> selectedTopics) {
        this.selectedTopics = selectedTopics;
    }

    public List<ChapterWiseTopic> getTopicsGroupWise() {
        return topicsGroupWise;
    }

    public void setTopicsGroupWise(List<ChapterWiseTopic> topicsGroupWise) {
        this.topicsGroupWise = topicsGroupWise;
    }
}
