/*
 * Links an employee to a subject as a Jackson-bindable data bean, with a status, charges, a charge
 * type, a remark, a date and a set of lecture schedules. Plain getters and setters carry the
 * fields, while equals, hashCode and toString are built around the employee. Identity and hashing
 * use the employee id, and the text form uses the employee's user first name. Because of that, a
 * HashSet of these keeps at most one entry per employee id.
 */
package com.selsavan.emp.hib;

import com.selsavan.base.hib.User;
import com.selsavan.onlinetest.hib.Otsubject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Facultysubject implements Serializable {

    private Integer facultySubjectId;
    private Employee employee;
    private Otsubject otsubject;
    private User user;
    private String status;
    /**
     * This is a boxed Float, so charges read as null until set, and chargesType is a free String
     * whose values are not checked here.
     */
    private Float charges;
    private String chargesType;
    private String remark;
    private Date doe;
    private Set batchlectureschedules = new HashSet(0);

    public Facultysubject() {
    }

    public Facultysubject(Integer facultySubjectId) {
        this.facultySubjectId = facultySubjectId;
    }

    public Integer getFacultySubjectId() {
        return facultySubjectId;
    }

    public void setFacultySubjectId(Integer facultySubjectId) {
        this.facultySubjectId = facultySubjectId;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public Otsubject getOtsubject() {
        return otsubject;
    }

    public void setOtsubject(Otsubject otsubject) {
        this.otsubject = otsubject;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Float getCharges() {
        return charges;
    }

    public void setCharges(Float charges) {
        this.charges = charges;
    }

    public String getChargesType() {
        return chargesType;
    }

    public void setChargesType(String chargesType) {
        this.chargesType = chargesType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getDoe() {
        return doe;
    }

    public void setDoe(Date doe) {
        this.doe = doe;
    }

    public Set getBatchlectureschedules() {
        return batchlectureschedules;
    }

    public void setBatchlectureschedules(Set batchlectureschedules) {
        this.batchlectureschedules = batchlectureschedules;
    }

    /**
     * Equality looks only at the employee id, so two entries for the same employee with different
     * subjects count as equal. hashCode is likewise derived from the employee id.
     */
    @Override
    public boolean equals(Object param) {
        boolean f = false;
        try {
            if (this == param) {
                return true;
            }
            if (!(param instanceof Facultysubject)) {
                return false;
            }
            if (param != null) {
                // With no employee id on this side the result stays false, so such an instance is
                // equal only to itself.
                if (this.employee != null && this.employee.getEmployeeId() != null) {
                    Facultysubject facultysubject = (Facultysubject) param;
                    // If the other object has no employee or no employee id, the chained getters
                    // throw NullPointerException, which the catch turns into false. For example,
                    // this id 7 compared against an instance with a null employee yields false,
                    // not an exception.
                    f = this.employee.getEmployeeId().intValue() == facultysubject.getEmployee().getEmployeeId().intValue();
                }
            }
            return f;
        } catch (Exception ex) {
            // Any failure is printed to standard error and reported as not equal instead of being
            // thrown to the caller.
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (this.employee != null && this.employee.getEmployeeId() != null) {
            return this.employee.getEmployeeId().intValue();
        }
        // Every instance without an employee id hashes to 0. Such instances are still unequal to
        // one another, so they share a bucket but stay distinct in hashed collections.
        return 0;
    }

    @Override
    public String toString() {
        // Falls back to N/A when either the employee or its user is null, while a null first name
        // is itself returned as null.
        return (employee != null && employee.getUser() != null) ? employee.getUser().getFirstName() : "N/A";
    }

}
