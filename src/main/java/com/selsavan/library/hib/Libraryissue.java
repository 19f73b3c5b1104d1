/*
 * Holds one value from a library issue: the penalty amount.
 */
package com.selsavan.library.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Libraryissue implements Serializable {

    /**
     * Boxed, so null means no amount was sent. It is whole units only.
     */
    private Integer penalityAmount;

    public Libraryissue() {
    }

    public Integer getPenalityAmount() {
        return penalityAmount;
    }

    public void setPenalityAmount(Integer penalityAmount) {
        this.penalityAmount = penalityAmount;
    }
}
