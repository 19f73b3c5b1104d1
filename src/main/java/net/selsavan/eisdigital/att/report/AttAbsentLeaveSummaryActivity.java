/*
 * Shows how one attendance type, named by the attType extra, compares with the total classes, as a
 * percentage in a circular view and in text labels. onCreate reads the search criteria and the
 * counts from the intent, binds the views in initComponent, then fills them in setDataToView.
 * openAttendanceSummary reuses the same criteria to open the detailed report for that type.
 */
package net.selsavan.eisdigital.att.report;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.attendance.dto.AttSummarySearchCriteria;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.studentparent.customview.PercentView;
import net.selsavan.eisdigital.util.PercentUtil;

public class AttAbsentLeaveSummaryActivity extends AppCompatActivity {

    Context context;
    final String LOG_TAG = "Att_A_L_Summary";

    AttSummaryService attSummaryService;

    PercentView percentView;

    TextView tvPercentage, tvCount, tvTotalClasses;

    Integer attCount, totalClasses;

    String attType;

    AttSummarySearchCriteria attSummarySearchCriteria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_att_absent_leave_summary);

        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The criteria carried in the intent is kept to show the date range and to open the
        // detailed report.
        attSummarySearchCriteria = (AttSummarySearchCriteria) getIntent().getSerializableExtra("attSummarySearchCriteria");

        // A missing count extra defaults to 0.
        totalClasses = getIntent().getIntExtra("totalClasses", 0);
        attCount = getIntent().getIntExtra("count", 0);
        attType = getIntent().getStringExtra("attType");

        // The title follows the type passed in; an attType of "Leave" gives "Leave Summary".
        setTitle(attType + " Summary");

        initComponent();

        setDataToView();
    }

    private void initComponent() {
        attSummaryService = new AttSummaryService(context);

        percentView = findViewById(R.id.percentView);

        tvPercentage = findViewById(R.id.tvPercentage);
        tvCount = findViewById(R.id.tvCount);
        tvTotalClasses = findViewById(R.id.tvTotalClasses);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            // The action-bar Up arrow enabled in onCreate behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void setDataToView() {

        // The label rounds the value given to the percent view to a whole number, so 66.67 shows
        // as "67%".
        Float perc = PercentUtil.calcPerc(attCount.floatValue(), totalClasses.floatValue());

        percentView.setPercentage(perc);

        tvPercentage.setText(Math.round(perc) + "%");
        tvCount.setText(attType + " " + attCount);
        tvTotalClasses.setText("Total Classes " + totalClasses);

        //set date criteria to view
        attSummaryService.setDateCriteriaOnView(attSummarySearchCriteria);
    }

    /**
     * Overwrites the attendance field of the shared criteria with this screen's type before the
     * report is opened with it.
     */
    public void openAttendanceSummary(View view) {
        attSummarySearchCriteria.setAttendance(attType);
        AppNavigator.openAttSummaryReport(context, false, attSummarySearchCriteria);
    }
}
