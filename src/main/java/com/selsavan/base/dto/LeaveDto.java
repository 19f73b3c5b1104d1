/*
 * Describes one leave application: the batch name, the leave range, a doe string, the reason and a
 * status. All of them are strings kept exactly as sent.
 */
package com.selsavan.base.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * One leave application as listed in my leaves.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaveDto implements Serializable {

    private String batchName;
    /**
     * Both ends of the range are unparsed strings, and nothing here checks that dateFrom is not
     * after dateTo.
     */
    private String dateFrom;
    private String dateTo;
    private String doe;
    private String reason;
    /**
     * Status is free text, not an enum, so any value sent is kept.
     */
    private String status;

    public LeaveDto() {
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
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

    public String getDoe() {
        return doe;
    }

    public void setDoe(String doe) {
        this.doe = doe;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
