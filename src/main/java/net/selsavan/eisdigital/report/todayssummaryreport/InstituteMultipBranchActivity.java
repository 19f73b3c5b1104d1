/*
 * Menu of reports for a user with several branches. Five buttons share one click listener that
 * opens the all-branch, summary or follow-up screens, and a list of the branches passed in the
 * extra opens one branch's daily business report. The branch list is read once in onCreate and
 * used by both the adapter and the item click.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.InstituteBranchDto;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;

/**
 * Report options of a user with several branches (menu "reports", extra instituteBranchDtos): reports
 * over all branches, or one branch's daily business report.
 */
public class InstituteMultipBranchActivity extends AppCompatActivity {

    Context context;
    List<InstituteBranchDto> instituteBranchDtos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_multip_branch);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;

        // A missing extra becomes an empty list, so the adapter and the click handler never see
        // null; the cast expects an ArrayList.
        instituteBranchDtos = (ArrayList<InstituteBranchDto>) getIntent().getSerializableExtra("instituteBranchDtos");
        if (instituteBranchDtos == null) {
            instituteBranchDtos = new ArrayList<>(0);
        }

        findViewById(R.id.btnAllBranchReport).setOnClickListener(new CustomOnClickListener());
        findViewById(R.id.btnMBTodaysSummary).setOnClickListener(new CustomOnClickListener());
        findViewById(R.id.btnMBLastSevenDays).setOnClickListener(new CustomOnClickListener());
        findViewById(R.id.btnMBLastMonth).setOnClickListener(new CustomOnClickListener());
        findViewById(R.id.btnMBFollowupCount).setOnClickListener(new CustomOnClickListener());

        ListView listViewBranches = findViewById(R.id.listViewBranches);
        // Each row shows the branch DTO's toString text, since ArrayAdapter with this built-in
        // layout displays items that way.
        listViewBranches.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, instituteBranchDtos));
        listViewBranches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so a row and its
                // branch always match.
                InstituteBranchDto branch = instituteBranchDtos.get(position);
                AppNavigator.dailyBusinessReport(context, branch.getInstituteId(), branch.getInstCode());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. The three summary screens are started with a
            // null institute and true as their last argument, and an id outside these five does
            // nothing.
            switch (v.getId()) {
                case R.id.btnAllBranchReport:
                    AppNavigator.allBranchReport(context);
                    break;
                case R.id.btnMBTodaysSummary:
                    AppNavigator.todaysSummary(context, null, true);
                    break;
                case R.id.btnMBLastSevenDays:
                    AppNavigator.summaryLastSevDays(context, null, true);
                    break;
                case R.id.btnMBLastMonth:
                    AppNavigator.summaryLastMonth(context, null, true);
                    break;
                case R.id.btnMBFollowupCount:
                    AppNavigator.mbFollowupCount(context);
                    break;
            }
        }
    }
}
