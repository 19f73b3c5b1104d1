/*
 * Bundles payment-related lists and flags into one serializable bean: payment categories, taxes
 * and their bifurcations, Brncmpper entries, payment modes and types, subscribed courses, a
 * committed total, notification flags, an error string and a nested FeePaymentCommand. Every
 * property is an unchecked getter and setter pair, and Jackson skips JSON properties it does not
 * know.
 */
package com.selsavan.stud.command;

import com.selsavan.accounts.PaymentCategory;
import com.selsavan.accounts.Tax;
import com.selsavan.accounts.enums.PaymentMode;
import com.selsavan.accounts.enums.PaymentType;
import com.selsavan.accounts.hib.TaxBifurcation;
import com.selsavan.base.command.InstFormConfigTaxSettingCommand;
import com.selsavan.base.hib.Brncmpper;
import com.selsavan.stud.dto.SingleFieldMasterDto;
import com.selsavan.stud.hib.Coursesubscription;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentCommand implements Serializable {
	private List<PaymentCategory> paymentCategorys;
	/**
	 * Wrapper Booleans, so these notification flags are null when never set, unlike the primitive
	 * notRestrictNIA, which defaults to false; bean tools see them as notif_status and
	 * notif_feesPayment_student.
	 */
	private Boolean notif_status;
	private Boolean notif_feesPayment_student;
	private InstFormConfigTaxSettingCommand formConfigSetting;
	private List<Tax> taxes;
	private List<TaxBifurcation> taxBifurcations;
	private List<Brncmpper> brncmppers;
	/**
	 * The enum arrays hold raw PaymentMode and PaymentType choices, while paymentModesNew carries
	 * modes as SingleFieldMasterDto entries; both can be set at once and nothing here keeps them
	 * in step.
	 */
	private PaymentMode[] paymentModes;
	private PaymentType[] paymentTypes;
	private List<Coursesubscription> subscribedCourses;
/**
 * Nullable Long; no code here derives it from subscribedCourses, so whoever fills this bean must
 * set it.
 */
private Long courseSubCommitedTot;
private boolean notRestrictNIA;
private List<SingleFieldMasterDto> paymentModesNew;
/**
 * Stays null unless set, and this class never reads it.
 */
private String error;
private FeePaymentCommand feePaymentCommand;

public FeePaymentCommand getFeePaymentCommand() {
	return feePaymentCommand;
}
public void setFeePaymentCommand(FeePaymentCommand feePaymentCommand) {
	this.feePaymentCommand = feePaymentCommand;
}
public List<PaymentCategory> getPaymentCategorys() {
	return paymentCategorys;
}
public void setPaymentCategorys(List<PaymentCategory> paymentCategorys) {
	this.paymentCategorys = paymentCategorys;
}
public Boolean getNotif_status() {
	return notif_status;
}
public void setNotif_status(Boolean notif_status) {
	this.notif_status = notif_status;
}
public Boolean getNotif_feesPayment_student() {
	return notif_feesPayment_student;
}
public void setNotif_feesPayment_student(Boolean notif_feesPayment_student) {
	this.notif_feesPayment_student = notif_feesPayment_student;
}
public InstFormConfigTaxSettingCommand getFormConfigSetting() {
	return formConfigSetting;
}
public void setFormConfigSetting(InstFormConfigTaxSettingCommand formConfigSetting) {
	this.formConfigSetting = formConfigSetting;
}
public List<Tax> getTaxes() {
	return taxes;
}
public void setTaxes(List<Tax> taxes) {
	this.taxes = taxes;
}
public List<TaxBifurcation> getTaxBifurcations() {
	return taxBifurcations;
}
public void setTaxBifurcations(List<TaxBifurcation> taxBifurcations) {
	this.taxBifurcations = taxBifurcations;
}
public List<Brncmpper> getBrncmppers() {
	return brncmppers;
}
public void setBrncmppers(List<Brncmpper> brncmppers) {
	this.brncmppers = brncmppers;
}
/**
 * Returns the stored array itself, so changing an element also changes this command.
 */
public PaymentMode[] getPaymentModes() {
	return paymentModes;
}
public void setPaymentModes(PaymentMode[] paymentModes) {
	this.paymentModes = paymentModes;
}
public PaymentType[] getPaymentTypes() {
	return paymentTypes;
}
public void setPaymentTypes(PaymentType[] paymentTypes) {
	this.paymentTypes = paymentTypes;
}
public List<Coursesubscription> getSubscribedCourses() {
	return subscribedCourses;
}
public void setSubscribedCourses(List<Coursesubscription> subscribedCourses) {
	this.subscribedCourses = subscribedCourses;
}
public Long getCourseSubCommitedTot() {
	return courseSubCommitedTot;
}
public void setCourseSubCommitedTot(Long courseSubCommitedTot) {
	this.courseSubCommitedTot = courseSubCommitedTot;
}
/**
 * The getter is named isNotRestrictNIA, so the bean property is notRestrictNIA, and it stays false
 * when absent from JSON.
 */
public boolean isNotRestrictNIA() {
	return notRestrictNIA;
}
public void setNotRestrictNIA(boolean notRestrictNIA) {
	this.notRestrictNIA = notRestrictNIA;
}
public List<SingleFieldMasterDto> getPaymentModesNew() {
	return paymentModesNew;
}
public void setPaymentModesNew(List<SingleFieldMasterDto> paymentModesNew) {
	this.paymentModesNew = paymentModesNew;
}
public String getError() {
	return error;
}
public void setError(String error) {
	this.error = error;
}

}
