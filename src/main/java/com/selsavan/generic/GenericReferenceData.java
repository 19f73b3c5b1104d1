/*
 * Wraps the list of choices for one column. Jackson fills it and ignores unknown keys.
 */
package com.selsavan.generic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Choices of a drop-down / multi-select column.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericReferenceData implements Serializable {

    /**
     * Lookups such as contains or indexOf on this list go through LabelValue.equals.
     */
    private List<LabelValue> data;

    public GenericReferenceData() {
    }

    public List<LabelValue> getData() {
        return data;
    }

    public void setData(List<LabelValue> data) {
        this.data = data;
    }
}
