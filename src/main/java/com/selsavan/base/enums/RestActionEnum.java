/*
 * Lists named actions as enum constants with no fields or methods, so each constant carries only
 * its name and its position in the declaration.
 */
package com.selsavan.base.enums;

public enum RestActionEnum {

    /*to get today's enquiry's*/
    todaysEnquiry,
    todaysEnquiryFollowups,
    addEnquiry,
    myEnquiry,
    /**
     * Each constant's name() string is its identifier exactly, so renaming a constant changes the
     * strings that name() produces and that valueOf accepts.
     */
    enquiryList, followupList, myFollowupList, todaysRegistrations, studentRegistration, studentList, uploadData, uploadedList,
    feedbackList, deleteStudentFeedback, editStudent, manageStudPic, updateStudPic,
    discountApprove,
    /**
     * LiveClasses is capitalized unlike the constants around it, and valueOf is case-sensitive, so
     * it accepts only that exact spelling.
     */
    addLiveStream, LiveClasses,
    chat, chatAsDepartment, deleteStudent,
    allowToChangeEmiAmount, allowToGiveDiscount,
    addPayment, defineEmi, feeSchedule, attendanceSummary, addMoreDetails, readmission,

    /**
     * Inserting a constant above existing ones shifts the ordinal() of every constant declared
     * after it.
     */
    showTotalCommittedAndPaidFee, showRemainingFee, showNIA,
    addLead, sendNotification, todaysLeads, todaysLeadsFollowups, myLead, leadList, leadFollowups, deleteLeadFollowup, myLeadFollowups,
    deleteLead, attendanceInbox, addAttendance, addLectureDetail, addLectureAttendance,

    addExpense, expenseList, deleteExpense, pdcList, addBatchSchedule, myBatchSchedule, allBatchSchedule, applyLeave,
    myLeaves, manageUserPic, updateUserPic, updateUserStatus, reports, mbReports, empReviewReports,
    smsDLR, todaysIncome, todaysExpense, expectedIncome, addVisitor, visitorList, visitorOutMark,
    batchMaster, courseMaster, offlineAssignmentList,
    myOfflineAssignmentList

}
