/*
 * Wraps a list of lists of FeesCatDTO so the nested grouping survives a JSON round trip. The
 * getter returns the stored outer list itself, not a copy.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseBifurcationDto implements Serializable {
    private List<List<FeesCatDTO>> feesCatDTOs;

    public CourseBifurcationDto() {
    }

    public List<List<FeesCatDTO>> getFeesCatDTOs() {
        return feesCatDTOs;
    }

    public void setFeesCatDTOs(List<List<FeesCatDTO>> feesCatDTOs) {
        this.feesCatDTOs = feesCatDTOs;
    }

}
