/*
 * Bundles what a fees schedule report needs into one response object. It holds the student and
 * contact entities, a nested StudentDetails with the first and last name, a photo String, a
 * batches String, a discount, and a course-wise flag. It also holds lists of the subscribed
 * courses and of StudentScheduleCommand rows. Jackson fills the nested class and both lists along
 * with the top-level fields, and unknown keys at any of these levels are skipped.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.contact.hib.Contact;
import com.selsavan.stud.command.StudentScheduleCommand;
import com.selsavan.stud.hib.Coursesubscription;
import com.selsavan.stud.hib.Student;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestFeesScheduleReportDTO implements Serializable {
    private Student student;
    private StudentDetails studentDetails;
    private Contact contact;
    /**
     * A plain String; this class does not interpret it, so its encoding is whatever the sender put
     * there.
     */
    private String stdPhoto;
    /**
     * A single String for all batches, not a list of Batch objects, so splitting it is left to the
     * caller.
     */
    private String batches;
    /**
     * An Integer, while the fee amounts in the other classes are Doubles, so fractional values
     * cannot bind here.
     */
    private Integer discount;
    /**
     * Jackson derives the property name configcourse_wise_emi from this getter, matching the
     * underscored JSON key; renaming the getter or field breaks binding. The Boolean is boxed, so
     * it is null when absent, and testing it directly in an if would throw a NullPointerException.
     */
    private Boolean configcourse_wise_emi;
    private List<Coursesubscription> subCourses;
    /**
     * Null when the response has no schedule key; callers iterating it need a null check.
     */
    private List<StudentScheduleCommand> scheduleCommandList;

    public RestFeesScheduleReportDTO() {
    }

    /** Name part of the student details (studentDetails). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StudentDetails implements Serializable {
        /**
         * Declared static so that Jackson can create it with the implicit no-argument constructor;
         * a non-static inner class would need an outer instance and could not be deserialized this
         * way.
         */
        private String firstName;
        private String lastName;

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public StudentDetails getStudentDetails() {
        return studentDetails;
    }

    public void setStudentDetails(StudentDetails studentDetails) {
        this.studentDetails = studentDetails;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getStdPhoto() {
        return stdPhoto;
    }

    public void setStdPhoto(String stdPhoto) {
        this.stdPhoto = stdPhoto;
    }

    public String getBatches() {
        return batches;
    }

    public void setBatches(String batches) {
        this.batches = batches;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Boolean getConfigcourse_wise_emi() {
        return configcourse_wise_emi;
    }

    public void setConfigcourse_wise_emi(Boolean configcourse_wise_emi) {
        this.configcourse_wise_emi = configcourse_wise_emi;
    }

    public List<Coursesubscription> getSubCourses() {
        return subCourses;
    }

    public void setSubCourses(List<Coursesubscription> subCourses) {
        this.subCourses = subCourses;
    }

    public List<StudentScheduleCommand> getScheduleCommandList() {
        return scheduleCommandList;
    }

    public void setScheduleCommandList(List<StudentScheduleCommand> scheduleCommandList) {
        this.scheduleCommandList = scheduleCommandList;
    }

}
