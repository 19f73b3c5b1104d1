/*
 * Holds one nullable institute id. Jackson fills it through the no-argument constructor and
 * setter, and code can build one directly with the int constructor.
 */
package com.selsavan.cloud.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An institute reference (as nested in Leadstatus).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Institute implements Serializable {

	private Integer instituteId;

	public Institute() {
	}

	/**
	 * The int argument is boxed into the Integer field, so this path never leaves the id null.
	 */
	public Institute(int instituteId) {
		this.instituteId = instituteId;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}
}
