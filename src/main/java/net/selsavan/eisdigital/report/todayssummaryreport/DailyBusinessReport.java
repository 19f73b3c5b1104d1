/*
 * Screen that offers daily and periodic business reports for one institute. onCreate sets the
 * layout and the up arrow, then initComponent reads the institute id and code from the launching
 * intent and adds the code to the title. Each show method is a click handler that passes this
 * activity and the stored institute id to one AppNavigator call, so initComponent must run before
 * any button is tapped.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.StringUtility;

public class DailyBusinessReport extends AppCompatActivity {

    String instCode;
    Integer instituteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_business_report);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled here, and it acts like the Back key; every other menu item
        // goes to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.onBackPressed();
        return true;
    }

    /**
     * Init component and fetch data from intent
     */
    public void initComponent() {
        // If an extra is missing, the field stays null and is passed on unchanged to every
        // AppNavigator call below.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        instCode = (String) getIntent().getSerializableExtra("instCode");
        // The title gets the code in upper case, so a title "Reports" with code "abc" becomes
        // "Reports (ABC)"; a null or empty code leaves it as is.
        if (StringUtility.isNotEmpty(instCode)) {
            setTitle(getTitle() + " (" + instCode.toUpperCase() + ")");
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is not used, as in the
     * other show methods.
     */
    public void showTodaysEnquaryAndRegistration(View v) {
        AppNavigator.todaysEnqAndRegByCourse(this, instituteId);
    }

    public void showTodaysIncomeBySource(View v) {
        AppNavigator.todaysIncomeBySource(this, instituteId);
    }

    public void showTodaysTotalIncome(View v) {
        AppNavigator.todaysTotalIncome(this, instituteId);
    }

    public void showTodaysTotalExpectedIncome(View v) {
        AppNavigator.todaysTotalExpectedIncome(this, instituteId, null);
    }

    public void showTomorrowsTotalExpectedIncome(View v) {
        AppNavigator.tomorrowsTotalExpectedIncome(this, instituteId);
    }

    public void showTodaysTotalIncomeHeadWise(View v) {
        AppNavigator.todaysTotalExpenseHeadWise(this, instituteId);
    }

    public void showTodaysTotalProfitLoss(View v) {
        AppNavigator.todaysTotalProfitLoss(this, instituteId);
    }

    public void showTodaysRegisteredStudent(View v) {
        AppNavigator.todaysRegisteredStudent(this, instituteId);
    }

    public void showTodaysSummary(View v) {
        AppNavigator.todaysSummary(this, instituteId, false);
    }

    public void showSummaryLastSevenDays(View v) {
        AppNavigator.summaryLastSevDays(this, instituteId, false);
    }

    public void showSummaryLastMonth(View v) {
        AppNavigator.summaryLastMonth(this, instituteId, false);
    }

    
}
