/*
 * Pairs a category id with its name. toString returns the name for display.
 */
package com.selsavan.library.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemCategory implements Serializable {

    /**
     * The lower-case c carries into the JSON key "itemcategoryId" through the accessor names.
     * Renaming them changes the key Jackson expects.
     */
    private Integer itemcategoryId;
    private String category;

    public ItemCategory() {
    }

    public Integer getItemcategoryId() {
        return itemcategoryId;
    }

    public void setItemcategoryId(Integer itemcategoryId) {
        this.itemcategoryId = itemcategoryId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    // shown by the category spinner
    @Override
    public String toString() {
        // Null when category was never set.
        return category;
    }
}
