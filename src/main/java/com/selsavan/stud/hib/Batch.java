/*
 * Holds one batch: its id, several name variants, schedule, remark, status, institute and date
 * range. Equality and hashing rest on the id alone, and toString shows the batch name.
 */
package com.selsavan.stud.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Batch implements Serializable {
    private Integer batchId;
    private String batchName;
    private String displayBatchName;
    /**
     * A separate field from displayBatchName; each is bound and returned on its own.
     */
    private String batDisplayName;
    private String schedule;
    private String remark;
    /**
     * A plain String, not an enum, so any check on it is an exact string comparison.
     */
    private String status;
    private Integer instituteId;
    private Date dateFrom;
    private Date dateTo;
    /**
     * A primitive boolean, so it is false whenever the JSON omits it.
     */
    private boolean itemHolderStatus;

    public Batch() {
    }

    /**
     * Sets only the id and name; every other field keeps its default.
     */
    public Batch(Integer batchId, String batchName) {
        this.batchId = batchId;
        this.batchName = batchName;
    }

    /** Batches are the same when their ids are (the registration form looks a batch up by id). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A batch with a null id equals only itself, since the identity check above already
        // returned true for that case.
        if (!(o instanceof Batch) || batchId == null) {
            return false;
        }
        // For example, new Batch(5, "A") equals new Batch(5, "B") because only the ids are
        // compared.
        return batchId.equals(((Batch) o).batchId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return batchId == null ? 0 : batchId.hashCode();
    }

    @Override
    public String toString() {
        return batchName;
    }

    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getDisplayBatchName() {
        return displayBatchName;
    }

    public void setDisplayBatchName(String displayBatchName) {
        this.displayBatchName = displayBatchName;
    }

    public String getBatDisplayName() {
        return batDisplayName;
    }

    public void setBatDisplayName(String batDisplayName) {
        this.batDisplayName = batDisplayName;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public boolean isItemHolderStatus() {
        return itemHolderStatus;
    }

    public void setItemHolderStatus(boolean itemHolderStatus) {
        this.itemHolderStatus = itemHolderStatus;
    }

}
