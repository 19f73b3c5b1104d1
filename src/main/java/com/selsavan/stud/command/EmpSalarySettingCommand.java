/*
 * Wraps the single salary flag salaryPercentageBasisStatus for JSON binding; it is a Boolean that
 * stays null when the JSON omits it, so read it with Boolean.TRUE.equals rather than by unboxing.
 */
package com.selsavan.stud.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Salary setting of the employee sent inside RestStudentRegistrationCommand (empSalarySettingCommand).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmpSalarySettingCommand implements Serializable {
    private Boolean salaryPercentageBasisStatus;

    public EmpSalarySettingCommand() {
    }

    public Boolean getSalaryPercentageBasisStatus() {
        return salaryPercentageBasisStatus;
    }

    public void setSalaryPercentageBasisStatus(Boolean salaryPercentageBasisStatus) {
        this.salaryPercentageBasisStatus = salaryPercentageBasisStatus;
    }

}
