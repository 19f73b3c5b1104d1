/*
 * Holds an id and name for an expense target, with an empty constructor, an id-only constructor
 * and id-based equality.
 */
package com.selsavan.accounts.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Expensesfor implements Serializable {

	private Integer expensesForId;
	private String name;

	public Expensesfor() {
	}

	public Expensesfor(Integer expensesForId) {
		this.expensesForId = expensesForId;
	}

	public Integer getExpensesForId() {
		return expensesForId;
	}

	public void setExpensesForId(Integer expensesForId) {
		this.expensesForId = expensesForId;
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
		if (!(o instanceof Expensesfor)) return false;
		Expensesfor other = (Expensesfor) o;
		// A null id matches only the same instance. Example: new Expensesfor(5) equals a stored
		// entry with id 5 whatever its name.
		return expensesForId != null && expensesForId.equals(other.expensesForId);
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null id, which stays consistent with the id-only equals.
		return expensesForId == null ? 0 : expensesForId.hashCode();
	}

}
