/*
 * Carries one employee's row of report figures: name, code, employee and user ids, six counts and
 * two totals. All are held in wrapper types and change only through plain getters and setters.
 * Jackson ignores unknown JSON properties when reading it, and unlike the other DTOs here it does
 * not implement Serializable.
 */
package com.selsavan.graph.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class EmployeeReviewReportDTO
{
    private String employeeName;
    private String employeeCode;
    private Integer employeeId;
    private Integer userId;
    /**
     * Counts are Integer rather than int, so an unset count stays null, and a reader must tell it
     * apart from 0 before doing arithmetic.
     */
    private Integer enquiryCount;
    private Integer leadCount;
    private Integer studentCount;
    private Integer followupCount;
    private Integer studentNoteCount;
    private Integer incomeCount;
    /**
     * Jackson derives the JSON name from the getter, so this is read and written as incometotal. A
     * key spelled incomeTotal counts as unknown and is silently dropped because of ignoreUnknown,
     * and the same holds for expensetotal.
     */
    private Double incometotal;
    private Integer expenseCount;
    /**
     * Double holds decimal amounts only approximately in binary; for example, 0.1 + 0.2 gives
     * 0.30000000000000004, so display code has to round.
     */
    private Double expensetotal;
    
    public Integer getEnquiryCount()
    {
        return enquiryCount;
    }
    public void setEnquiryCount(Integer enquiryCount)
    {
        this.enquiryCount = enquiryCount;
    }
    public Integer getStudentCount()
    {
        return studentCount;
    }
    public void setStudentCount(Integer studentCount)
    {
        this.studentCount = studentCount;
    }
    public Integer getFollowupCount()
    {
        return followupCount;
    }
    public void setFollowupCount(Integer followupCount)
    {
        this.followupCount = followupCount;
    }
    public Integer getStudentNoteCount()
    {
        return studentNoteCount;
    }
    public void setStudentNoteCount(Integer studentNoteCount)
    {
        this.studentNoteCount = studentNoteCount;
    }
    public Integer getIncomeCount()
    {
        return incomeCount;
    }
    public void setIncomeCount(Integer incomeCount)
    {
        this.incomeCount = incomeCount;
    }
    public Double getIncometotal()
    {
        return incometotal;
    }
    public void setIncometotal(Double incometotal)
    {
        this.incometotal = incometotal;
    }
    public Integer getExpenseCount()
    {
        return expenseCount;
    }
    public void setExpenseCount(Integer expenseCount)
    {
        this.expenseCount = expenseCount;
    }
    public Double getExpensetotal()
    {
        return expensetotal;
    }
    public void setExpensetotal(Double expensetotal)
    {
        this.expensetotal = expensetotal;
    }
    public Integer getEmployeeId()
    {
        return employeeId;
    }
    public void setEmployeeId(Integer employeeId)
    {
        this.employeeId = employeeId;
    }
    public Integer getUserId()
    {
        return userId;
    }
    public void setUserId(Integer userId)
    {
        this.userId = userId;
    }
    public String getEmployeeName()
    {
        return employeeName;
    }
    public void setEmployeeName(String employeeName)
    {
        this.employeeName = employeeName;
    }
    public String getEmployeeCode()
    {
        return employeeCode;
    }
    public void setEmployeeCode(String employeeCode)
    {
        this.employeeCode = employeeCode;
    }
    public Integer getLeadCount()
    {
        return leadCount;
    }
    public void setLeadCount(Integer leadCount)
    {
        this.leadCount = leadCount;
    }
}
