/*
 * Links an employee id to a nested User. Jackson can fill both, and code can build a reference
 * from an id alone.
 */
package com.selsavan.emp.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.base.hib.User;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Employee implements Serializable {

    private Integer employeeId;
    /**
     * Null unless the JSON includes it. Code reading getUser().getFirstName() must check for null
     * first.
     */
    private User user;

    public Employee() {
    }

    /**
     * Leaves user null; this suits sending a bare id reference.
     */
    public Employee(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
