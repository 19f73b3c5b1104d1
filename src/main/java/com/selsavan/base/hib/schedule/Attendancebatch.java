package com.selsavan.base.hib.schedule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A batch's schedule entry for one date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attendancebatch implements Serializable {


    public Attendancebatch() {
    }
}
