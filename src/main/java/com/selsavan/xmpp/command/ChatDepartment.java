/*
 * Serializable bean holding one department name, read from JSON by Jackson with unknown properties
 * skipped.
 */
package com.selsavan.xmpp.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatDepartment implements Serializable {

    private String name;

    public ChatDepartment() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
