/*
 * Shows today's registered students in a ListView. Each row has a day and month taken from the
 * record's date, the label name and the label value, and the first row also carries the total
 * count. onCreate sets up the toolbar and a pull-to-refresh that reloads the data, then
 * initComponent must run before renderResult so that the dialog, instituteId and list exist.
 * FetchResultAsyncTask posts to a role-based endpoint in the background and passes the response to
 * successTaskHandler. That handler parses it into SingleReportDTO items, stores their count and
 * installs a new CustomAdapter. The adapter reads that count when it builds row 0, so the count is
 * set before the adapter is attached.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.cloud.report.dto.SingleReportDTO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class TodaysRegisteredStudent extends AppCompatActivity {
    Context context;
    private final String LOG_TAG = "EISDIG_TodayReg";
    ProgressDialog progress;
    FetchResultAsyncTask fetchResultAsyncTask;
    ListView listViewHeader;
    /**
     * todaysRegisteredStudentCount stays null until a load succeeds, and CustomAdapter reads it
     * only for the first row.
     */
    Integer instituteId = null, todaysRegisteredStudentCount;
    SwipeRefreshLayout activity_todays_registered_student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_registered_student);
        context = this;

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //        swipe Refresh
        activity_todays_registered_student = findViewById(R.id.activity_todays_registered_student);
        UtilityService.setSwipeRefreshColors(this, activity_todays_registered_student);
        activity_todays_registered_student.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped at once, and the progress dialog shown by
                        // the reload takes its place.
                        if (activity_todays_registered_student.isRefreshing()) {
                            activity_todays_registered_student.setRefreshing(false);
                            taskWhileSwipe();
                        }
                    }
                }
        );

        initComponent();
        renderResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

//    task on swipe to refresh
    public void taskWhileSwipe(){
        // The count is cleared before reloading. A successful load replaces it with the new list
        // size, while a failed load leaves 0 for the adapter that is already attached.
        todaysRegisteredStudentCount = 0;
        renderResult();
    }

    public void initComponent(){
        progress = new ProgressDialog(this);
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        listViewHeader = findViewById(R.id.listViewHeader);
    }

    public void renderResult(){
        fetchResultAsyncTask = new FetchResultAsyncTask();
        fetchResultAsyncTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (fetchResultAsyncTask != null) {
            fetchResultAsyncTask.cancel(true);
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> postValue = new HashMap<String, Object>();
            // When no instituteId was passed, an empty map is sent rather than a null body.
            if(instituteId != null){
                postValue.put("instituteId", instituteId);
            }
            // The endpoint base comes from UrlHelper.getEisRestUrlWithRole, so the path is
            // resolved under the signed-in role.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context)+"/getTodaysRegistration", "post", postValue, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(final String result) {
            successTaskHandler(result);
            showProgress(false);
        }
    }

    public void successTaskHandler(String result){
        try{
            // An error response is shown word for word in a long toast and the activity finishes
            // without parsing.
            if(HttpUtil.hasError(result)){
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }
            // The count is taken from the parsed list before the adapter is created, so the header
            // row shows the size of this same list.
            List<SingleReportDTO> singleReportDTOList = JsonUtil.jsonToList(result, SingleReportDTO.class);
            todaysRegisteredStudentCount = singleReportDTOList.size();
            // A new adapter is installed on every load, which replaces all rows from the previous
            // load.
            CustomAdapter customAdapter = new CustomAdapter(this,singleReportDTOList);
            listViewHeader.setAdapter(customAdapter);

        }catch (Exception e){
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    // custom adapter
    class CustomAdapter extends ArrayAdapter<SingleReportDTO> {

        private final Context context;
        private final List<SingleReportDTO> items;

        public CustomAdapter(Context context, List<SingleReportDTO> items) {
            // The resource id is -1 because getView is overridden and inflates its own layout, so
            // ArrayAdapter's default view creation is never used.
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and convertView is never reused.
            View rowView = inflater.inflate(R.layout.layout_body_todays_registration, parent, false);
            LinearLayout linearLayoutRecordCount = rowView.findViewById(R.id.linearLayoutRecordCount);
            TextView tvStudentName = (TextView)rowView.findViewById(R.id.tvStudentName);
            TextView day = (TextView)rowView.findViewById(R.id.textViewDay);
            TextView month = (TextView)rowView.findViewById(R.id.textViewMonth);
            TextView tvCourses = (TextView)rowView.findViewById(R.id.tvCourses);
            TextView tvRegisteredStudentCount = (TextView)rowView.findViewById(R.id.tvRegisteredStudentCount);
            LinearLayout divider = rowView.findViewById(R.id.divider1);
            try{
                SingleReportDTO singleReportDTO = items.get(position);
                // The Calendar starts at the current time, so a record with a null date shows
                // today's day and month.
                Calendar date = Calendar.getInstance();
                if(singleReportDTO.getDate() != null){
                    date.setTimeInMillis(DateUtility.stringToMilisec3(singleReportDTO.getDate()));
                }
                day.setText(((Integer)date.get(Calendar.DAY_OF_MONTH)).toString());
                // Calendar.MONTH is zero-based (January is 0), and it is passed unchanged to
                // DateUtility.theMonth.
                month.setText(DateUtility.theMonth(date.get(Calendar.MONTH)));
                // Rows after the first hide the divider and the count block. Only row 0 shows the
                // total, along with 20 extra pixels of top padding.
                if (position>0) {
                    divider.setVisibility(View.GONE);
                    linearLayoutRecordCount.setVisibility(View.GONE);
                    tvStudentName.setText(singleReportDTO.getLabelName());
                    tvCourses.setText(singleReportDTO.getLabelValue());
                }
                else {
                    // A null count throws here and lands in the catch block, which leaves the name
                    // and course text of row 0 unset.
                    tvRegisteredStudentCount.setText(todaysRegisteredStudentCount.toString());
                    tvStudentName.setText(singleReportDTO.getLabelName());
                    tvCourses.setText(singleReportDTO.getLabelValue());
                    rowView.setPadding(rowView.getPaddingLeft(),rowView.getPaddingTop()+20,rowView.getPaddingRight(),rowView.getPaddingBottom());
                }

            }catch (Exception e){
                // A failure while filling a row is only logged, and the partly filled row is still
                // returned, so the list keeps one view per item.
                Log.e(LOG_TAG, ""+e);
            }
            return rowView;
        }
    }

    //    -----------------------      Custom Adapter for body -----------------------
    class CustomAdapterBody extends ArrayAdapter<SingleReportDTO> {

        private final Context context;
        private final List<SingleReportDTO> items;

        public CustomAdapterBody(Context context, List<SingleReportDTO> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This inflates the same row layout as CustomAdapter but fills in no data.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.layout_body_todays_registration, parent, false);
        }
    }

    /**Shows or hides the progress dialog.*/
    private void showProgress(final boolean show) {
        // The dialog is shown first and its message set afterwards; dismissing it is the only step
        // for hiding.
        if (show) {
            progress.show();
            progress.setMessage("Loading...");
        }else{
            progress.dismiss();
        }
    }
}
