/*
 * Describes a master-table form. Jackson maps the JSON object of columns into a LinkedHashMap
 * keyed by column name, with unknown keys ignored.
 */
package com.selsavan.generic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Form description of a master table sent by the server: title and columns by column name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericFormConfig implements Serializable {

    private String tableName;
    private String title;
    /**
     * The declared type is a LinkedHashMap, so Jackson inserts entries in the order the keys
     * appear in the JSON. Iterating columns therefore follows the server's order, which a plain
     * HashMap would not keep.
     */
    private LinkedHashMap<String, GenericColumn> columns;

    public GenericFormConfig() {
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LinkedHashMap<String, GenericColumn> getColumns() {
        return columns;
    }

    public void setColumns(LinkedHashMap<String, GenericColumn> columns) {
        this.columns = columns;
    }
}
