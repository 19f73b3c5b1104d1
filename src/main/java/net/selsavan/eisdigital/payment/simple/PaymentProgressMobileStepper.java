/*
 * Shows the payment type spinner and the payment date above the stepper pages, and passes a change
 * of type on to the open pages. onStepperViewsBound finds the views, resets the type to Fees and
 * fills today's date. onStepperInitialised then uses the spinner found there, so it relies on that
 * order. It registers the subclass's date picker, fills the spinner and listens for changes. A
 * change goes through onPaymentTypeSelected, which updates the static selectedPaymentType, then
 * the refresh listener, then every amount or confirm fragment currently attached.
 */
package net.selsavan.eisdigital.payment.simple;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.selsavan.accounts.enums.PaymentType;

import java.util.Date;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.payment.simple.fragment.PaymentAmountFragment;
import net.selsavan.eisdigital.payment.simple.fragment.PaymentConfirmFragment;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.wizard.ProgressMobileStepper;

/**
 * Stepper host of the fee payment (PaymentActivity): above the pages it shows the payment type
 * (from paymentTypes, set by init()) and the payment date (today, picker wired by the subclass).
 */
public abstract class PaymentProgressMobileStepper extends ProgressMobileStepper {

    /**
     * These are static, so code outside the activity can reach the current stepper's content and
     * error layouts. onDestroy clears them only while they still belong to this instance.
     */
    public static RelativeLayout layoutContent;
    public static LinearLayout layoutError;
    /** The chosen payment type; Fees until the user picks another one. */
    public static PaymentType selectedPaymentType;

    public EditText etPaymentDate;
    /**
     * Set through init() before onStepperInitialised runs; null or empty means every PaymentType
     * value is offered.
     */
    public PaymentType[] paymentTypes;
    Spinner spPaymentType;
    private FragmentRefreshListener fragmentRefreshListener;

    /** Told when the user changes the payment type. */
    public interface FragmentRefreshListener {
        void onRefresh(PaymentType paymentType);
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    public abstract void etPaymentDatePickerEventReg(Context context, EditText etDatePicker);

    @Override
    protected void onStepperViewsBound() {
        layoutContent = stepperLayoutContent;
        layoutError = stepperLayoutError;
        // Resets the static type on each new screen, so a type chosen on an earlier payment screen
        // does not carry over.
        selectedPaymentType = PaymentType.Fees;
        etPaymentDate = (EditText) findViewById(R.id.etPaymentDate);
        spPaymentType = (Spinner) findViewById(R.id.spPaymentType);
        etPaymentDate.setText(DateUtility.dateToString(new Date()));
        layoutPaymentHeader.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Compared by identity: if a newer instance has already stored its own layouts here, the
        // older one's onDestroy leaves them in place.
        if (layoutContent == stepperLayoutContent) {
            layoutContent = null;
        }
        if (layoutError == stepperLayoutError) {
            layoutError = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStepperInitialised() {
        etPaymentDatePickerEventReg(this, etPaymentDate);
        // Example: paymentTypes null or of length 0 gives PaymentType.values(); otherwise only the
        // given types, in their given order.
        final PaymentType[] types = paymentTypes != null && paymentTypes.length > 0 ? paymentTypes : PaymentType.values();
        spPaymentType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, types));
        // Preselects the entry equal to selectedPaymentType. If it is absent from types, nothing
        // is set, the spinner stays on position 0, and the first selection callback then switches
        // the type to types[0].
        for (int i = 0; i < types.length; i++) {
            if (types[i] == selectedPaymentType) {
                spPaymentType.setSelection(i);
                break;
            }
        }
        spPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first call comes from the initial selection
                if (types[position] != selectedPaymentType) {
                    onPaymentTypeSelected(types[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Subclasses call this first and then tell their own fragments. The static field is set before
     * anyone is notified, so listeners reading it already see the new type.
     */
    protected void onPaymentTypeSelected(PaymentType paymentType) {
        selectedPaymentType = paymentType;
        if (fragmentRefreshListener != null) {
            fragmentRefreshListener.onRefresh(paymentType);
        }
        // Only fragments attached to the support fragment manager at this moment are told; the
        // rest of the loop skips every other kind of fragment.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PaymentAmountFragment) {
                ((PaymentAmountFragment) fragment).onPaymentTypeChanged(paymentType);
            } else if (fragment instanceof PaymentConfirmFragment) {
                ((PaymentConfirmFragment) fragment).onPaymentTypeChanged(paymentType);
            }
        }
    }
}
