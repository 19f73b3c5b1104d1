/*
 * Links a lecture name to its Otsubject.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.Otsubject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Batchlecture implements Serializable {

    private String lectureName;
    /**
     * Null when the JSON has no subject; nothing here requires it.
     */
    private Otsubject otsubject;

    public Batchlecture() {
    }

    public String getLectureName() {
        return lectureName;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public Otsubject getOtsubject() {
        return otsubject;
    }

    public void setOtsubject(Otsubject otsubject) {
        this.otsubject = otsubject;
    }
}
