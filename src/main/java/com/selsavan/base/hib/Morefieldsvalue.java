/*
 * Holds the value that one Morefields definition takes for an enquiry or a student. It carries the
 * definition, the value as text, and references to both owners.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.stud.hib.Enquiry;
import com.selsavan.stud.hib.Student;
import java.io.Serializable;

/**
 * The value of one dynamic field, for an enquiry or a student.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Morefieldsvalue implements Serializable {

	private Morefields morefields;
	/**
	 * Kept as a string whatever the field's fieldType is, so any conversion is left to the code
	 * that reads it.
	 */
	private String value;
	/**
	 * The two owner references are independent, and this class does not require exactly one of
	 * them to be set.
	 */
	private Enquiry enquiry;
	private Student student;

	public Morefieldsvalue() {
	}

	public Morefields getMorefields() {
		return morefields;
	}

	public void setMorefields(Morefields morefields) {
		this.morefields = morefields;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Enquiry getEnquiry() {
		return enquiry;
	}

	public void setEnquiry(Enquiry enquiry) {
		this.enquiry = enquiry;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

}
