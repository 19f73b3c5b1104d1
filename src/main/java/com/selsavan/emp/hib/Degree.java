/*
 * Pairs a degree id with its name. toString returns the name so a list of degrees shows names
 * directly.
 */
package com.selsavan.emp.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Degree implements Serializable {
    /**
     * A primitive int, so a missing id reads as 0.
     */
    private int degreeId;
    private String name;

    public Degree() {
    }

    @Override
    public String toString() {
        return name;
    }

    public int getDegreeId() {
        return degreeId;
    }

    public void setDegreeId(int degreeId) {
        this.degreeId = degreeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
