/*
 * Holds the validation flags for a column. Currently that is only whether a value is required.
 */
package com.selsavan.generic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericValidationRules implements Serializable {

    /**
     * A primitive boolean, so a rule set without this key means not required.
     */
    private boolean required;

    public GenericValidationRules() {
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
