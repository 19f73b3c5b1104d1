/*
 * Bean read from JSON by Jackson, which skips unknown properties. It is Serializable so it can be
 * carried whole, and its three values are stored and returned without any checks.
 */
package com.selsavan.videolib.videoliblogindetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Where the video-library server is (vidLibUrl) and who the user is there (studentId, role).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoLibLoginDetail implements Serializable {
    private String vidLibUrl;
    /**
     * Boxed Integer, so it stays null when the JSON has no studentId.
     */
    private Integer studentId;
    private String role;

    public VideoLibLoginDetail() {
    }

    public String getVidLibUrl() {
        return vidLibUrl;
    }

    public void setVidLibUrl(String vidLibUrl) {
        this.vidLibUrl = vidLibUrl;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
