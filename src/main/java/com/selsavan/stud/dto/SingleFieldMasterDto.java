/*
 * A generic id-and-name master row.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleFieldMasterDto implements Serializable {
    private Integer id;
    private String name;

    public SingleFieldMasterDto() {
    }

    /**
     * Returns only the name, so anything that shows the object through toString shows the name;
     * with a null name it returns null.
     */
    @Override
    public String toString() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
