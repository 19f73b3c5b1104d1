/*
 * A Serializable bean of four strings. It has no Jackson annotation, and its accessors only store
 * and return values, with no checks.
 */
package com.selsavan.livestream.dto;

import java.io.Serializable;

/**
 * Meeting SDK settings handed to the external classroom app (extra "zoomDataDto").
 */
public class ZoomDataDto implements Serializable {
    /**
     * Accessor names keep the underscore, so bean-based mapping sees the properties apt_key and
     * apt_secret exactly as written.
     */
    private String apt_key;
    private String apt_secret;
    private String role;
    /**
     * Stored as given; nothing here trims or checks it.
     */
    private String userName;

    public ZoomDataDto() {
    }

    public String getApt_key() {
        return apt_key;
    }

    public void setApt_key(String apt_key) {
        this.apt_key = apt_key;
    }

    public String getApt_secret() {
        return apt_secret;
    }

    public void setApt_secret(String apt_secret) {
        this.apt_secret = apt_secret;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
