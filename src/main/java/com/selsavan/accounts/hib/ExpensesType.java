/*
 * Holds an expense type's id and name and offers three ways to build it: empty, id only, or as a
 * copy of another instance. Equality and hash both rest on the id alone.
 */
package com.selsavan.accounts.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpensesType implements Serializable {

	private Integer expensesTypeId;
	private String name;

	public ExpensesType() {
	}

	public ExpensesType(Integer expensesTypeId) {
		this.expensesTypeId = expensesTypeId;
	}

	/**
	 * Copies both fields from other, which must not be null. The copy equals its source, since
	 * only the id is compared.
	 */
	public ExpensesType(ExpensesType other) {
		this.expensesTypeId = other.expensesTypeId;
		this.name = other.name;
	}

	public Integer getExpensesTypeId() {
		return expensesTypeId;
	}

	public void setExpensesTypeId(Integer expensesTypeId) {
		this.expensesTypeId = expensesTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// lists find entries by id (indexOf / contains with a new object built from the id)
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ExpensesType)) return false;
		ExpensesType other = (ExpensesType) o;
		// A null id never equals anything but the same instance, not even another object with a
		// null id. Example: new ExpensesType(3) equals an entry with id 3 and a name set, because
		// the name is ignored.
		return expensesTypeId != null && expensesTypeId.equals(other.expensesTypeId);
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null id, which agrees with equals since only the id is compared.
		return expensesTypeId == null ? 0 : expensesTypeId.hashCode();
	}

}
