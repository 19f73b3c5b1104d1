/*
 * Pairs a coin count with the lecture it belongs to, carrying the whole lecture object instead of
 * only its id.
 */
package com.selsavan.lms.dto;

import com.selsavan.lms.hib.LmsLecture;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * No property names are listed here and ignoreUnknown is not set, so unknown keys are handled by
 * the mapper's own configuration.
 */
@JsonIgnoreProperties(allowSetters = true)
public class CoinsDetailDto implements Serializable {

    private Integer enquiryCoins;

    private LmsLecture lmsLecture;



    public Integer getEnquiryCoins() {
        return enquiryCoins;
    }

    public void setEnquiryCoins(Integer enquiryCoins) {
        this.enquiryCoins = enquiryCoins;
    }

    public LmsLecture getLmsLecture() {
        return lmsLecture;
    }

    public void setLmsLecture(LmsLecture lmsLecture) {
        this.lmsLecture = lmsLecture;
    }
}
