/*
 * Defines one dynamic form field: its id, name, type, value and a required flag. The id-only
 * constructor builds an instance that carries just the key, e.g. to point at an existing field.
 */
package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A dynamic "more field" of the enquiry/student form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Morefields implements Serializable {

	private Integer moreFieldsId;
	private String fieldName;
	/**
	 * fieldType is free text, and this class does not limit it to known kinds.
	 */
	private String fieldType;
	private String fieldValue;
	/**
	 * A primitive boolean, so a field whose JSON lacks the flag reads as not required. The
	 * accessors are getIsRequired and setIsRequired, so Jackson maps them to the key isRequired.
	 */
	private boolean isRequired;

	public Morefields() {
	}

	public Morefields(Integer moreFieldsId) {
		this.moreFieldsId = moreFieldsId;
	}

	public Integer getMoreFieldsId() {
		return moreFieldsId;
	}

	public void setMoreFieldsId(Integer moreFieldsId) {
		this.moreFieldsId = moreFieldsId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

}
