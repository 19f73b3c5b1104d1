/*
 * Serializable, Jackson-mapped set of student search criteria with only plain getters and setters,
 * and unknown JSON fields are ignored. Every field starts null after the no-arg constructor, and
 * the boxed types let an unset criterion stay null rather than 0 or false.
 */
package net.selsavan.eisdigital.studentparent.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudSearchParamDto implements Serializable {
    /**
     * instituteId and instCode are independent fields; neither is derived from the other.
     */
    private Integer instituteId;
    private String instCode;
    private String searchBy;
    private String name;
    private String phone;
    private String enquiryNo;
    /**
     * Held as one string, so several batches must already be joined into it by the caller; its
     * format is not checked here.
     */
    private String batches;
    /**
     * Same single-string form as batches.
     */
    private String courses;
    /**
     * Dates are kept as text, and this class enforces no format.
     */
    private String dateFrom;
    private String dateTo;
    private Integer accountStatusId;
    /**
     * A Boolean, so null, true and false are three distinct states.
     */
    private Boolean showChildStudent;
    /**
     * start and noOfRows are plain Integers with no bounds check, so a negative or null value is
     * kept as set.
     */
    private Integer start;
    private Integer noOfRows;

    public StudSearchParamDto() {
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    public String getInstCode() {
        return instCode;
    }

    public void setInstCode(String instCode) {
        this.instCode = instCode;
    }

    public String getSearchBy() {
        return searchBy;
    }

    public void setSearchBy(String searchBy) {
        this.searchBy = searchBy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEnquiryNo() {
        return enquiryNo;
    }

    public void setEnquiryNo(String enquiryNo) {
        this.enquiryNo = enquiryNo;
    }

    public String getBatches() {
        return batches;
    }

    public void setBatches(String batches) {
        this.batches = batches;
    }

    public String getCourses() {
        return courses;
    }

    public void setCourses(String courses) {
        this.courses = courses;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public Integer getAccountStatusId() {
        return accountStatusId;
    }

    public void setAccountStatusId(Integer accountStatusId) {
        this.accountStatusId = accountStatusId;
    }

    public Boolean getShowChildStudent() {
        return showChildStudent;
    }

    public void setShowChildStudent(Boolean showChildStudent) {
        this.showChildStudent = showChildStudent;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getNoOfRows() {
        return noOfRows;
    }

    public void setNoOfRows(Integer noOfRows) {
        this.noOfRows = noOfRows;
    }

}
