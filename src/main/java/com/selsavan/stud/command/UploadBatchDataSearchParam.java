/*
 * Holds the filters for searching uploaded batch data: an institute, a from/to date range as
 * strings, two batch selectors as text, and two int values, start and noOfRows.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadBatchDataSearchParam implements Serializable {
    private Integer instituteId;
    private String dateFrom;
    private String dateTo;
    /**
     * batchId is a String here, unlike the List<Integer> in StudentUploadCommand, so ids arrive as
     * text that the consumer must parse.
     */
    private String batchId;
    private String batches;
    /**
     * Primitive ints default to 0 when omitted from the JSON, so a missing value cannot be told
     * apart from an explicit 0.
     */
    private int start;
    private int noOfRows;

    public UploadBatchDataSearchParam() {
    }

    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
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

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getBatches() {
        return batches;
    }

    public void setBatches(String batches) {
        this.batches = batches;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNoOfRows() {
        return noOfRows;
    }

    public void setNoOfRows(int noOfRows) {
        this.noOfRows = noOfRows;
    }

}
