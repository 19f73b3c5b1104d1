package com.selsavan.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Id/value pair sent by the server (config keys, dashboard content types, tracking states).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParameterValueBean implements Serializable {

	private String id;
	private String value;

	public ParameterValueBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
