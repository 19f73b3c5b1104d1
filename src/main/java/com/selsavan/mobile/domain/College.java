package com.selsavan.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A school/college master row (getCollegeList, local table college).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class College implements Serializable {

	private Integer collegeId;
	private String name;
	private String shortName;

	public College() {
	}

	public Integer getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(Integer collegeId) {
		this.collegeId = collegeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/** Shown by the college spinners of the enquiry and lead forms. */
	@Override
	public String toString() {
		return shortName;
	}

}
