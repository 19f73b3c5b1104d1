package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A current batch or an active shift (getCurrentBatches / getActiveShifts); spinners show its name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchShiftRest implements Serializable {

	private Integer id;
	private String name;

	public BatchShiftRest() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
