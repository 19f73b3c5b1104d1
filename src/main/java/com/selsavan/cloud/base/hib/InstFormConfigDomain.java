/*
 * A plain bean that Jackson fills from JSON and that, being Serializable, can be handed whole
 * between components. The class annotation drops unknown JSON keys, so extra server fields do not
 * break parsing. Each setter only stores its argument, with no checks or conversion.
 */
package com.selsavan.cloud.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One institute configuration property (form name, property name, value), as the server sends
 * it and table instformconfig keeps it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstFormConfigDomain implements Serializable {

	/**
	 * A primitive int, so an id missing from the JSON leaves it at 0 rather than null.
	 */
	private int instFormConfigId;
	private String formName;
	private String propName;
	private String propValue;
	/**
	 * Boxed, unlike the id above, so an absent institute stays null and callers unboxing it must
	 * check first.
	 */
	private Integer instituteId;
	private String remark;

	public InstFormConfigDomain() {
	}

	public int getInstFormConfigId() {
		return instFormConfigId;
	}

	public void setInstFormConfigId(int instFormConfigId) {
		this.instFormConfigId = instFormConfigId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropValue() {
		return propValue;
	}

	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
