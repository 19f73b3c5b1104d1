/*
 * Adapts the shared stepper to student registration: it hides the inherited payment header once
 * the stepper views are bound, and hands a registered student on to the multi-action screen.
 */
package net.selsavan.eisdigital.studentbo.registration;

import android.view.View;

import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.dto.StudentRegResponseCommand;

import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.wizard.ProgressMobileStepper;

/**
 * Stepper host of the student registration (StudentRegistrationActivity).
 */
public abstract class StudentProgressMobileStepper extends ProgressMobileStepper {

    @Override
    protected void onStepperViewsBound() {
        // Runs after the stepper binds its views, so the inherited header field is already set.
        layoutPaymentHeader.setVisibility(View.GONE);
    }

    /**
     * Opens the actions of the registered student and closes the registration.
     */
    public void openMultiActionActivity(StudentRegResponseCommand regResponseCommand, Boolean courseWiseEMI, String studentName, Boolean isEMIPayment) {
        // An empty GetFeesScheduleParam is passed. Calling finish afterwards removes the
        // registration from the back stack.
        AppNavigator.openStudentMultiActionActivity(this, regResponseCommand, courseWiseEMI, studentName, new GetFeesScheduleParam(), null, isEMIPayment);
        finish();
    }
}
