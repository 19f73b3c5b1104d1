/*
 * Holds one student feedback entry as a Jackson-mapped bean: identifiers, display data, the
 * feedback text with an optional quick choice, a rating and a reply. Every value goes in and out
 * through plain accessors with no checks, and unknown JSON properties are ignored. Being
 * Serializable, an instance can be carried whole through Java serialization.
 */
package com.selsavan.studpane.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentFeedbackDto implements Serializable {
    /**
     * Both ids are boxed Integers, so an id that is missing from the JSON reads as null rather
     * than 0.
     */
    private Integer studentFeedbackId;
    private Integer studentId;
    private String studentName;
    private String batches;
    /**
     * The date and time are kept as text exactly as received; nothing here parses or formats them.
     */
    private String dateTime;
    private String feedback;
    private String quickFeedback;
    /**
     * A primitive float, so a missing rating reads as 0.0, never null.
     */
    private float rating;
    private String reply;
    /**
     * Both paths are stored as given; the bean neither resolves nor checks them.
     */
    private String filePath;
    private String profilePhotoPath;

    public StudentFeedbackDto() {
    }

    public Integer getStudentFeedbackId() {
        return studentFeedbackId;
    }

    public void setStudentFeedbackId(Integer studentFeedbackId) {
        this.studentFeedbackId = studentFeedbackId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getBatches() {
        return batches;
    }

    public void setBatches(String batches) {
        this.batches = batches;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getQuickFeedback() {
        return quickFeedback;
    }

    public void setQuickFeedback(String quickFeedback) {
        this.quickFeedback = quickFeedback;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getProfilePhotoPath() {
        return profilePhotoPath;
    }

    public void setProfilePhotoPath(String profilePhotoPath) {
        this.profilePhotoPath = profilePhotoPath;
    }

}
