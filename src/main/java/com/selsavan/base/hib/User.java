package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A user of the institute as nested in schedules, faculty subjects, students and notes; the app
 * reads only the first name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

	private String firstName;

	public User() {
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
}
