/*
 * Holds a university's id and name, read by Jackson with unknown JSON properties skipped. toString
 * returns the name, so any widget that renders items through toString, such as ArrayAdapter, shows
 * the name.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class University implements Serializable {
    private int universityId;
    private String name;

    public University() {
    }

    /**
     * Returns null while no name has been set.
     */
    @Override
    public String toString() {
        return name;
    }

    public int getUniversityId() {
        return universityId;
    }

    public void setUniversityId(int universityId) {
        this.universityId = universityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
