/*
 * A generic list row. Fixed fields cover the common columns, and extra carries any further column
 * values as name-to-text pairs. Jackson fills everything and drops unknown top-level keys.
 */
package com.selsavan.generic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * One row of a master list; key is the row's primary key value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericListDto implements Serializable {

    /**
     * Boxed, so a row sent without a key has null here. Callers using it as an id must check for
     * that first.
     */
    private Integer key;
    private String name;
    private String description;
    /**
     * Plain text, not a boolean or enum, so any status word the server sends is kept as is.
     */
    private String status;
    /**
     * Null when the JSON has no extra object. Values are Strings, so numeric columns arrive
     * already as text.
     */
    private Map<String, String> extra;

    public GenericListDto() {
    }

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
