/*
 * Carries the filters of a PDC search: a date range as text, an optional institute id, and the
 * start and noOfRows values. It is read from JSON with unknown keys ignored.
 */
package com.selsavan.accounts.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PdcSearchCommand {

	private String dateFrom;
	private String dateTo;
	private Integer instituteId;
	/**
	 * start and noOfRows are primitive ints, so they read 0 when the JSON omits them, while
	 * instituteId stays null.
	 */
	private int start;
	private int noOfRows;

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

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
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
