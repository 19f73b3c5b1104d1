/*
 * Declares no fields, so Jackson maps any JSON object to an empty instance.
 */
package com.selsavan.library.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Storeissue implements Serializable {


    public Storeissue() {
    }
}
