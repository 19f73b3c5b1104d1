/*
 * Serializable, Jackson-mapped student row with plain accessors; unknown JSON fields are ignored.
 */
package net.selsavan.eisdigital.studentparent.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentDetailDTO implements Serializable {
    private Integer contactId;
    private Long enquiryNo;
    private String name;
    private String contact;
    private String batch;
    private String regDate;
    /**
     * Starts false rather than null, so unboxing isChecked on a fresh row, or on a deserialized
     * one without this field, does not throw; only an explicit setChecked(null) brings back null.
     */
    private Boolean checked = false;

    public StudentDetailDTO() {
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public Long getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(Long enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    /**
     * Returns the wrapper Boolean, so callers that unbox it rely on it never having been set to
     * null.
     */
    public Boolean isChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

}
