package net.selsavan.eisdigital.wizard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * Host of a stepper: the pages returned by init() are shown one at a time above a bar with Back,
 * the step count and Next ("Complete" on the last page). Next asks the page's
 * onNextButtonHandler(); on the last page it then calls onStepperCompleted().
 */
public abstract class ProgressMobileStepper extends AppCompatActivity {

    public BaseStepper mBaseStepper;

    protected RelativeLayout stepperLayoutContent;
    protected LinearLayout stepperLayoutError;
    protected LinearLayout layoutPaymentHeader;
    protected TextView tvBack;
    protected TextView tvNext;
    protected TextView tvStepTitle;
    protected ProgressBar stepProgress;

    /** The page fragment classes, in step order. */
    public abstract List<Class> init();

    public abstract void onStepperCompleted();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_mobile_stepper);

        stepperLayoutContent = (RelativeLayout) findViewById(R.id.layoutContent);
        stepperLayoutError = (LinearLayout) findViewById(R.id.layoutError);
        layoutPaymentHeader = (LinearLayout) findViewById(R.id.layoutPaymentHeader);
        tvBack = (TextView) findViewById(R.id.back);
        tvNext = (TextView) findViewById(R.id.next);
        tvStepTitle = (TextView) findViewById(R.id.tvStepTitle);
        stepProgress = (ProgressBar) findViewById(R.id.stepProgress);

        onStepperViewsBound();
        List<Class> pages = init();
        onStepperInitialised();
        mBaseStepper = new BaseStepper(getSupportFragmentManager(), R.id.stepperContainer, pages);

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseStepper.onBackButtonClicked();
                BackButtonConfig();
                updateUI();
            }
        });
        BackButtonConfig();
        updateUI();
    }

    /** Runs after the stepper's views are bound and before init(). */
    protected void onStepperViewsBound() {
    }

    /** Runs after init() and before the pages are added. */
    protected void onStepperInitialised() {
    }

    protected void onNextClicked() {
        StepperFragment page = mBaseStepper.getCurrentFragment();
        if (mBaseStepper.isLastPage()) {
            if (page != null) {
                page.onNextButtonHandler();
            }
            onStepperCompleted();
        } else if (page == null || page.onNextButtonHandler()) {
            mBaseStepper.onNextButtonClicked();
            BackButtonConfig();
            updateUI();
        }
    }

    /** Back is offered from the second page on. */
    public void BackButtonConfig() {
        tvBack.setVisibility(mBaseStepper.CURRENT_PAGE > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateUI() {
        int count = mBaseStepper.getPageCount();
        int step = mBaseStepper.CURRENT_PAGE + 1;
        tvStepTitle.setText("Step " + step + " of " + count);
        stepProgress.setMax(count);
        stepProgress.setProgress(step);
        tvNext.setText(mBaseStepper.isLastPage() ? "Complete" : "Next");
    }

    public Context getThisContext() {
        return this;
    }
}
