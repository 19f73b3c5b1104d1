/*
 * Groups the Otsubject entries offered under one Degree, bound from JSON by Jackson, which skips
 * keys the class lacks.
 */
package com.selsavan.onlinetest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.emp.hib.Degree;
import com.selsavan.onlinetest.hib.Otsubject;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DegreeWiseSubjectDTO implements Serializable {

    private Degree degree;
    /**
     * The JSON key must be otsubjects to match this getter/setter pair; a key spelled otherwise is
     * dropped without error because unknown properties are ignored.
     */
    private List<Otsubject> otsubjects;

    public DegreeWiseSubjectDTO() {
    }

    public Degree getDegree() {
        return degree;
    }

    public void setDegree(Degree degree) {
        this.degree = degree;
    }

    public List<Otsubject> getOtsubjects() {
        return otsubjects;
    }

    public void setOtsubjects(List<Otsubject> otsubjects) {
        this.otsubjects = otsubjects;
    }
}
