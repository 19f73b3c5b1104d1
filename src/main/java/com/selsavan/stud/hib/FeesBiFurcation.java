/*
 * A named fee head, holding an id and a name.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeesBiFurcation implements Serializable {
    private Integer feesBiFurcationId;
    /**
     * There is no toString override, so displaying the object directly shows Object's default
     * text, not this name.
     */
    private String name;

    public FeesBiFurcation() {
    }

    public Integer getFeesBiFurcationId() {
        return feesBiFurcationId;
    }

    public void setFeesBiFurcationId(Integer feesBiFurcationId) {
        this.feesBiFurcationId = feesBiFurcationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
