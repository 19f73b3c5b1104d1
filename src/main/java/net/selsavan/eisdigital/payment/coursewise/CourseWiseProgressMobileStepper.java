package net.selsavan.eisdigital.payment.coursewise;

import androidx.fragment.app.Fragment;

import com.selsavan.accounts.enums.PaymentType;

import net.selsavan.eisdigital.payment.coursewise.fragment.CourseWiseCompanyDetailFragment;
import net.selsavan.eisdigital.payment.coursewise.fragment.CourseWisePaymentAmountFragment;
import net.selsavan.eisdigital.payment.coursewise.fragment.CourseWisePaymentConfirmFragment;
import net.selsavan.eisdigital.payment.simple.PaymentProgressMobileStepper;

/**
 * Stepper host of the course-wise fee payment (CourseWisePaymentActivity): the payment type and date
 * above the pages as in the simple payment; a change of type goes to the course-wise pages.
 */
public abstract class CourseWiseProgressMobileStepper extends PaymentProgressMobileStepper {

    @Override
    protected void onPaymentTypeSelected(PaymentType paymentType) {
        super.onPaymentTypeSelected(paymentType);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseWisePaymentAmountFragment) {
                ((CourseWisePaymentAmountFragment) fragment).onPaymentTypeChanged(paymentType);
            } else if (fragment instanceof CourseWiseCompanyDetailFragment) {
                ((CourseWiseCompanyDetailFragment) fragment).onPaymentTypeChanged(paymentType);
            } else if (fragment instanceof CourseWisePaymentConfirmFragment) {
                ((CourseWisePaymentConfirmFragment) fragment).onPaymentTypeChanged(paymentType);
            }
        }
    }
}
