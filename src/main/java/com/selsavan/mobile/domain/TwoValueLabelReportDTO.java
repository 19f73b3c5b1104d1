/*
 * Holds one labelled report row of up to five numbers and a date for Jackson, with no computation,
 * so each value is stored exactly as sent and is null when absent.
 */
package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Generic report row: value1/value2 counts, value3 an amount, value4/value5 expense/income totals.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwoValueLabelReportDTO {

	private String labelName;
	private Integer value1;
	private Integer value2;
	/**
	 * value3 is a Float with about seven significant digits, so an amount of 12345678.9 is stored
	 * as 12345679, while value4 and value5 are Double.
	 */
	private Float value3;
	private Double value4;
	private Double value5;
	/**
	 * Kept as a String, so no date parsing happens here.
	 */
	private String date;

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public Integer getValue1() {
		return value1;
	}

	public void setValue1(Integer value1) {
		this.value1 = value1;
	}

	public Integer getValue2() {
		return value2;
	}

	public void setValue2(Integer value2) {
		this.value2 = value2;
	}

	public Float getValue3() {
		return value3;
	}

	public void setValue3(Float value3) {
		this.value3 = value3;
	}

	public Double getValue4() {
		return value4;
	}

	public void setValue4(Double value4) {
		this.value4 = value4;
	}

	public Double getValue5() {
		return value5;
	}

	public void setValue5(Double value5) {
		this.value5 = value5;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
