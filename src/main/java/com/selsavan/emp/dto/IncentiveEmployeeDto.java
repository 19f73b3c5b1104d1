/*
 * Pairs an employee id with a display name. toString yields the name, so a list of these shows
 * names wherever items are labelled by toString.
 */
package com.selsavan.emp.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IncentiveEmployeeDto implements Serializable {
    private Integer empId;
    private String empName;

    public IncentiveEmployeeDto() {
    }

    /**
     * Returns null when empName was not set.
     */
    @Override
    public String toString() {
        return empName;
    }

    public Integer getEmpId() {
        return empId;
    }

    public void setEmpId(Integer empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

}
