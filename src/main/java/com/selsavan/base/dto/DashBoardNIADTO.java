/*
 * Holds one dashboard row: a student id, a name and an amount named instAmt. All three are boxed
 * or strings, so a missing key stays null. No constructor is declared, so Java's default one
 * serves Jackson.
 */
package com.selsavan.base.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DashBoardNIADTO {

	private Integer studentId;
	private String name;
	private Double instAmt;

	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getInstAmt() {
		return instAmt;
	}

	public void setInstAmt(Double instAmt) {
		this.instAmt = instAmt;
	}

}
