package com.selsavan.generic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelValue implements Serializable {

    private String label;
    private Integer value;

    public LabelValue() {
    }

    public LabelValue(String label, Integer value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    /**
     * Compares by value when both sides have one, otherwise by label, so a LabelValue built with
     * only a value or only a label finds its entry in a reference list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LabelValue)) {
            return false;
        }
        LabelValue other = (LabelValue) o;
        if (value != null && other.value != null) {
            return value.equals(other.value);
        }
        return label != null && label.equals(other.label);
    }

    @Override
    public int hashCode() {
        // equals may match on value or on label alone, so no single field can feed the hash
        return 0;
    }

    // shown by spinners
    @Override
    public String toString() {
        return label;
    }
}
