package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A sub-area of an area. The client sets the id from a LabelValueBean id (a String).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubArea implements Serializable {

	private Integer subAreaId;
	private String name;

	public SubArea() {
	}

	public Integer getSubAreaId() {
		return subAreaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubAreaId(String subAreaId) {
		this.subAreaId = (subAreaId == null || subAreaId.trim().isEmpty()) ? null : Integer.valueOf(subAreaId.trim());
	}

}
