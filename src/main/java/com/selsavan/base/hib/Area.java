/*
 * Pairs an area id with its name. Jackson fills both through the setters and skips other keys, and
 * either one stays null when it is absent.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * An area of the detailed enquiry form (MoreDataCommand.areaList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Area implements Serializable {

	private Integer areaId;
	private String name;

	public Area() {
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
