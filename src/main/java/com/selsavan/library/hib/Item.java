/*
 * A library item as four text fields: name, code, description and cover path. Jackson stores them
 * unchanged, leaves omitted ones null and ignores unknown keys. The class has no toString
 * override.
 */
package com.selsavan.library.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Item implements Serializable {

    private String name;
    /**
     * Text, so codes with letters or leading zeros keep their form.
     */
    private String itemCode;
    private String description;
    /**
     * Only stored; nothing here checks or loads the path.
     */
    private String itemCoverPath;

    public Item() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItemCoverPath() {
        return itemCoverPath;
    }

    public void setItemCoverPath(String itemCoverPath) {
        this.itemCoverPath = itemCoverPath;
    }
}
