package com.selsavan.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Id/value pair sent by the server for pick lists (employees, sub-areas, answer images); the
 * client keeps the tick state of a row in checked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelValueBean implements Serializable {

	private String id;
	private String value;
	private boolean checked;

	public LabelValueBean() {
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
