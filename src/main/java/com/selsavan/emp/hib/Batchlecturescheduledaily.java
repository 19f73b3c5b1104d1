/*
 * Holds one dated lecture occurrence for a batch as a plain data bean. It has references to the
 * batch lecture, the faculty subject, two users and an attendance batch, paired Date and String
 * forms of planned and actual times, and two child sets. Every member is a field with a direct
 * getter and setter, so no method derives one value from another or checks its input. Jackson can
 * bind it from JSON, and equality falls back to object identity because equals and hashCode are
 * not overridden.
 */
package com.selsavan.emp.hib;

import com.selsavan.base.hib.User;
import com.selsavan.base.hib.schedule.Attendancebatch;
import com.selsavan.stud.hib.Batchlecture;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Unknown JSON properties are skipped instead of causing a binding failure, so extra keys in
 * incoming JSON are tolerated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Batchlecturescheduledaily implements Serializable {

    /**
     * Null until assigned, either through the id constructor or the setter, so a
     * default-constructed instance has no id.
     */
    private Integer batchLectureScheduleDailyId;
    private Batchlecture batchlecture;
    private Facultysubject facultysubject;
    /**
     * These are two separate User references, and nothing here ties one to the other, so each must
     * be set on its own.
     */
    private User userBySbyUserId;
    private User userByActualByUserId;
    private Date date;
    private Date dos;
    private String status;
    private Date doa;
    /**
     * The Date fields stimeFrom and stimeTo and their String counterparts strStimeFrom and
     * strStimeTo are stored independently. Setting one never updates the other, so a caller that
     * changes a time must set both forms if both are read.
     */
    private Date stimeFrom;
    private Date stimeTo;
    private String strStimeFrom;
    private String strStimeTo;
    /**
     * The actual times follow the same rule: actualTimeFrom and strActualTimeFrom are separate
     * fields with no conversion between them.
     */
    private Date actualTimeFrom;
    private Date actualTimeTo;
    private String description;
    private String strActualTimeFrom;
    private String strActualTimeTo;
    private Attendancebatch attendancebatch;
    /**
     * This is a boxed Integer, so an unset break reads as null rather than 0.
     */
    private Integer breakInmin;
    private String facultyName;
    private Boolean isFacultyAsLoggedInUser;
    /**
     * Not derived from attendancelectures, so this count and that set's size can differ unless the
     * caller keeps them in step.
     */
    private Integer attendanceLecturesCount;

    /**
     * Both raw Sets start as empty HashSets, so the getters return a non-null empty set until a
     * setter replaces them. The setters store whatever reference they receive, including null.
     */
    private Set batchlectureschtopics = new HashSet(0);
    private Set attendancelectures = new HashSet(0);

    /**
     * This is an Integer, unlike the primitive int rowNo in the weekly schedule bean, so it reads
     * null until set.
     */
    private Integer rowNo;

    public Batchlecturescheduledaily() {
    }

    public Batchlecturescheduledaily(Integer batchLectureScheduleDailyId) {
        this.batchLectureScheduleDailyId = batchLectureScheduleDailyId;
    }

    public Integer getBatchLectureScheduleDailyId() {
        return batchLectureScheduleDailyId;
    }

    public void setBatchLectureScheduleDailyId(Integer batchLectureScheduleDailyId) {
        this.batchLectureScheduleDailyId = batchLectureScheduleDailyId;
    }

    public Batchlecture getBatchlecture() {
        return batchlecture;
    }

    public void setBatchlecture(Batchlecture batchlecture) {
        this.batchlecture = batchlecture;
    }

    public Facultysubject getFacultysubject() {
        return facultysubject;
    }

    public void setFacultysubject(Facultysubject facultysubject) {
        this.facultysubject = facultysubject;
    }

    public User getUserBySbyUserId() {
        return userBySbyUserId;
    }

    public void setUserBySbyUserId(User userBySbyUserId) {
        this.userBySbyUserId = userBySbyUserId;
    }

    public User getUserByActualByUserId() {
        return userByActualByUserId;
    }

    public void setUserByActualByUserId(User userByActualByUserId) {
        this.userByActualByUserId = userByActualByUserId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDos() {
        return dos;
    }

    public void setDos(Date dos) {
        this.dos = dos;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getBreakInmin() {
        return breakInmin;
    }

    public void setBreakInmin(Integer breakInmin) {
        this.breakInmin = breakInmin;
    }

    public Date getDoa() {
        return doa;
    }

    public void setDoa(Date doa) {
        this.doa = doa;
    }

    /**
     * Returns the stored set itself, not a copy, so additions made by a caller change this bean's
     * contents.
     */
    public Set getAttendancelectures() {
        return attendancelectures;
    }

    public void setAttendancelectures(Set attendancelectures) {
        this.attendancelectures = attendancelectures;
    }

    public Set getBatchlectureschtopics() {
        return batchlectureschtopics;
    }

    public void setBatchlectureschtopics(Set batchlectureschtopics) {
        this.batchlectureschtopics = batchlectureschtopics;
    }

    public Date getStimeFrom() {
        return stimeFrom;
    }

    public void setStimeFrom(Date stimeFrom) {
        this.stimeFrom = stimeFrom;
    }

    public Date getStimeTo() {
        return stimeTo;
    }

    public void setStimeTo(Date stimeTo) {
        this.stimeTo = stimeTo;
    }

    public String getStrStimeFrom() {
        return strStimeFrom;
    }

    public void setStrStimeFrom(String strStimeFrom) {
        this.strStimeFrom = strStimeFrom;
    }

    public String getStrStimeTo() {
        return strStimeTo;
    }

    public void setStrStimeTo(String strStimeTo) {
        this.strStimeTo = strStimeTo;
    }

    public Date getActualTimeFrom() {
        return actualTimeFrom;
    }

    public void setActualTimeFrom(Date actualTimeFrom) {
        this.actualTimeFrom = actualTimeFrom;
    }

    public Date getActualTimeTo() {
        return actualTimeTo;
    }

    public void setActualTimeTo(Date actualTimeTo) {
        this.actualTimeTo = actualTimeTo;
    }

    public String getStrActualTimeFrom() {
        return strActualTimeFrom;
    }

    public void setStrActualTimeFrom(String strActualTimeFrom) {
        this.strActualTimeFrom = strActualTimeFrom;
    }

    public String getStrActualTimeTo() {
        return strActualTimeTo;
    }

    public void setStrActualTimeTo(String strActualTimeTo) {
        this.strActualTimeTo = strActualTimeTo;
    }

    public Attendancebatch getAttendancebatch() {
        return attendancebatch;
    }

    public void setAttendancebatch(Attendancebatch attendancebatch) {
        this.attendancebatch = attendancebatch;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public Boolean getIsFacultyAsLoggedInUser() {
        return isFacultyAsLoggedInUser;
    }

    public void setIsFacultyAsLoggedInUser(Boolean isFacultyAsLoggedInUser) {
        this.isFacultyAsLoggedInUser = isFacultyAsLoggedInUser;
    }

    public Integer getAttendanceLecturesCount() {
        return attendanceLecturesCount;
    }

    public void setAttendanceLecturesCount(Integer attendanceLecturesCount) {
        this.attendanceLecturesCount = attendanceLecturesCount;
    }

    public Integer getRowNo() {
        return rowNo;
    }

    public void setRowNo(Integer rowNo) {
        this.rowNo = rowNo;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
