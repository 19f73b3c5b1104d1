package com.selsavan.accounts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Tax master; taxId -1 is the free-form "Other" tax.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tax implements Serializable {

	private Integer taxId;
	private String name;
	private String displayName;
	private boolean isDefault;

	public Tax() {
	}

	public Tax(Integer taxId) {
		this.taxId = taxId;
	}

	public Integer getTaxId() {
		return taxId;
	}

	public void setTaxId(Integer taxId) {
		this.taxId = taxId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	// lists find entries by id (indexOf / contains with a new object built from the id)
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Tax)) return false;
		Tax other = (Tax) o;
		return taxId != null && taxId.equals(other.taxId);
	}

	@Override
	public int hashCode() {
		return taxId == null ? 0 : taxId.hashCode();
	}

	// shown by the spinners' ArrayAdapter
	@Override
	public String toString() {
		return displayName;
	}

}
