package net.selsavan.eisdigital.wizard;

import androidx.fragment.app.Fragment;

/**
 * One page of a stepper activity (the *ProgressMobileStepper hosts).
 */
public abstract class StepperFragment extends Fragment {

    /**
     * Called when Next is pressed on this page; true moves the stepper to the next page. On the
     * last page the host calls it and then its own onStepperCompleted().
     */
    public abstract boolean onNextButtonHandler();
}
