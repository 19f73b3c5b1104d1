/*
 * Carries the filters for a batch search: a date range as text, the rout value, and paging by
 * start and noOfRecords.
 */
package com.selsavan.report.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageBatchSearchParameterDto {

	private String dateFrom;
	private String dateTo;
	private String rout;
	/**
	 * Primitive ints default to 0, so a request that never sets noOfRecords sends a page size of
	 * 0.
	 */
	private int start;
	private int noOfRecords;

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

	public String getRout() {
		return rout;
	}

	public void setRout(String rout) {
		this.rout = rout;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getNoOfRecords() {
		return noOfRecords;
	}

	public void setNoOfRecords(int noOfRecords) {
		this.noOfRecords = noOfRecords;
	}

}
