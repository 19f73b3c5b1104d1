/*
 * A Jackson-mapped bean of contact text fields, all Strings, so any field the JSON omits stays
 * null. Unknown keys are ignored, and every accessor only reads or stores its field, with no
 * validation or formatting.
 */
package com.selsavan.contact.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Contact details of a person (own profile of a public user, student contact of a fees schedule).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact implements Serializable {
    private String contactName;
    /**
     * Held as text, so no numeric conversion happens, and any leading zeros or symbols survive.
     */
    private String mobileNo;
    private String email;
    /**
     * A plain string; nothing here loads or checks it.
     */
    private String photo;
    private String contactPerson;
    private String contactPersonNo;
    /**
     * Jackson derives the JSON key from the accessor names, so the key is "ralationWith" as
     * spelled. Renaming getRalationWith or setRalationWith would stop this field from mapping.
     */
    private String ralationWith;

    public Contact() {
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPersonNo() {
        return contactPersonNo;
    }

    public void setContactPersonNo(String contactPersonNo) {
        this.contactPersonNo = contactPersonNo;
    }

    public String getRalationWith() {
        return ralationWith;
    }

    public void setRalationWith(String ralationWith) {
        this.ralationWith = ralationWith;
    }
}
