/*
 * Lists the signed-in user's leave applications from the server, refreshable by a swipe, with a
 * menu action that switches to the apply-leave screen. onCreate sets up the views and calls
 * renderResult. That runs FetchResultAsyncTask, which shows a progress dialog, posts to the
 * role-specific getMyLeaves endpoint and hands the reply to successTaskHandler on the UI thread.
 * The handler installs either CustomAdapterLeaves over the parsed list or a not-found view. In
 * each row, tapping the date badge toggles between the short reason and a detail section through
 * MyRowClickListener, which keeps its state in a text view of that row.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.base.dto.LeaveDto;

import java.util.Calendar;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class MyLeaves extends AppCompatActivity {
    private final String LOG_TAG = "EISDIG_MyLeaves";

    /**
     * Replaced on every successful load. The adapter reads this field directly by position, so it
     * must hold the same list the adapter was built with.
     */
    List<LeaveDto> leaveDtoList;
    Animation slideUp;
    SwipeRefreshLayout myLeavesSwipeRefLayout;
    ListView myLeavesListView;
    /**
     * Created in initComponent; showProgress does nothing while it is null.
     */
    ProgressDialog progress;

    Context context;
    View oldRowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_leaves);
        context = MyLeaves.this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponent();
        renderResult();
    }

    /**
     * Menu Event
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_myleaves, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        int id = item.getItemId();

        // Opens the apply-leave screen and finishes this one, so the list is fetched again only
        // when this activity is started anew.
        if (id == R.id.actionApplyLeave) {
            AppNavigator.leave(this);
            finish();
            return true;
        } else if (id == android.R.id.home) {
            // action on back button
            onBackPressed();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Method for component initialization
     */
    public void initComponent() {
        progress = new ProgressDialog(this);

        myLeavesSwipeRefLayout = findViewById(R.id.activity_my_leaves);
        UtilityService.setSwipeRefreshColors(context, myLeavesSwipeRefLayout);

        myLeavesListView = (ListView) myLeavesSwipeRefLayout.findViewById(R.id.myLeavesListView);

        myLeavesSwipeRefLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The layout's own spinner is stopped at once, and the fetch task's progress
                // dialog serves as the loading indicator instead.
                if (myLeavesSwipeRefLayout.isRefreshing()) {
                    myLeavesSwipeRefLayout.setRefreshing(false);
                    taskWhileSwipe();
                }

            }
        });

        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
    }

    /**
     * Fetch and render the leave list
     */
    public void renderResult() {
        new FetchResultAsyncTask().execute();
    }

    /**
     * When user perform swipe down
     */
    public void taskWhileSwipe() {
        renderResult();
    }

    /**
     * Success Task handler
     *
     * @param data
     */
    public void successTaskHandler(String data) {
        // Error text from HttpUtil becomes a not-found view showing that text. A non-empty list
        // gets a new adapter, a null or empty list gets the "No leave applied" view, and any
        // exception gets a not-found view with its message.
        try {
            if (HttpUtil.hasError(data)) {
                CommonService.addRecordNotFoundView(context, myLeavesListView, data, "Sorry! Having trouble finding records");
                return;
            }

            leaveDtoList = JsonUtil.jsonToList(data, LeaveDto.class);
            if (leaveDtoList != null && !leaveDtoList.isEmpty()) {
                CustomAdapterLeaves customAdapterLeaves = new CustomAdapterLeaves(MyLeaves.this);
                myLeavesListView.setAdapter(customAdapterLeaves);

            } else {
                CommonService.addRecordNotFoundView(context, myLeavesListView, "No leave applied by you.", "Record not available");
            }
        } catch (Exception e) {
            CommonService.addRecordNotFoundView(context, myLeavesListView, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding records");
            Log.e(LOG_TAG, ""+e);
        }
    }

    /**
     * Built over the activity's current leaveDtoList; it inflates its own row layout for each
     * position.
     */
    class CustomAdapterLeaves extends ArrayAdapter<LeaveDto> {
        private final Context context;
        private final List<LeaveDto> items;

        public CustomAdapterLeaves(Context context) {
            // The resource id is -1 because getView always inflates its own layout, so the base
            // class never creates views from a resource.
            super(context, -1, leaveDtoList);
            this.context = context;
            this.items = leaveDtoList;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The incoming view is replaced by a freshly inflated row on every call. A row rebuilt
            // while scrolling therefore starts again from the layout's initial toggle state.
            rowView = inflater.inflate(R.layout.activity_my_leaves_header, parent, false);

            // Any exception while filling the row, such as a null status, is logged, and the
            // partly filled row is still returned.
            try {

                final TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);
                final TextView tvReason = (TextView) rowView.findViewById(R.id.tvReason);
                final TextView tvBatch = (TextView) rowView.findViewById(R.id.tvBatch);
                TextView tvBatchTitle = (TextView) rowView.findViewById(R.id.tvBatchTitle);
                TextView tvStatus = (TextView) rowView.findViewById(R.id.tvStatus);

                final TextView textViewDay = (TextView) rowView.findViewById(R.id.textViewDay);
                final TextView textViewMonth = (TextView) rowView.findViewById(R.id.textViewMonth);

                final TextView tvResonShort = (TextView) rowView.findViewById(R.id.tvResonShort);

                final LinearLayout layoutDate = (LinearLayout) rowView.findViewById(R.id.layoutDate);


                LeaveDto leave = leaveDtoList.get(position);

                // With both dates, the text reads "dateFrom - dateTo"; with a null dateTo, only
                // dateFrom is shown.
                String date = leave.getDateFrom();
                if (leave.getDateTo() != null) {
                    date += " - " + leave.getDateTo();
                }
                tvDate.setText(date);
                tvReason.setText(leave.getReason());
                tvBatch.setText(leave.getBatchName());

                // Users whose role is not "student" (compared ignoring case) get no batch title
                // and no detail section.
                if (!PrefHelper.get(context).getRole().equalsIgnoreCase("student")) {
                    tvBatchTitle.setVisibility(View.GONE);
                    rowView.findViewById(R.id.layoutHide).setVisibility(View.GONE);
                } else if (!PrefHelper.get(context).getRole().equalsIgnoreCase("student")) {
                    tvBatchTitle.setText("Batch");
                }

                // Status is compared ignoring case: "Approved" is green, "Rejected" is red, and
                // any other value gets the third colour.
                if (leave.getStatus().equalsIgnoreCase("Approved")) {
                    tvStatus.setTextColor(getResources().getColor(R.color.green_matte));
                } else if (leave.getStatus().equalsIgnoreCase("Rejected")) {
                    tvStatus.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvStatus.setTextColor(getResources().getColor(R.color.enq_status_notinterested));
                }
                tvStatus.setText(leave.getStatus());


                // Date
                Calendar cal = Calendar.getInstance();
                // The calendar starts at the current time, so when doe is null the badge shows
                // today's day and month.
                if (leave.getDoe() != null) {
                    if (leave.getDoe() == null) {
                        cal.setTimeInMillis(DateUtility.stringToMilisec(leave.getDoe()));
                    } else {
                        cal.setTimeInMillis(DateUtility.stringToMilisec2(leave.getDoe()));
                    }
                }

                Integer day = cal.get(Calendar.DAY_OF_MONTH);
                textViewDay.setText(day.toString());

                // Calendar.MONTH is zero-based, so theMonth receives 0 for January.
                String month = DateUtility.theMonth(cal.get(Calendar.MONTH));
                textViewMonth.setText(month);

                String parts[] = leave.getDoe() != null ? leave.getDoe().split("/") : null;
                textViewDay.setText(day.toString());
                textViewMonth.setText(month);

                tvResonShort.setText(leave.getReason());

                // Only the date badge is clickable; the listener toggles details for this row.
                layoutDate.setOnClickListener(new MyRowClickListener(rowView, tvResonShort));
            } catch (Exception e) {
                Log.e(LOG_TAG, ""+e);
            }

            return rowView;
        }

    }

    /**
     * Holds one row and its short-reason view, so each tap toggles only that row.
     */
    class MyRowClickListener implements View.OnClickListener {
        View rowView;
        TextView tvResonShort;

        public MyRowClickListener(View rowView, TextView tvResonShort) {
            this.rowView = rowView;
            this.tvResonShort = tvResonShort;
        }

        @Override
        public void onClick(View view) {

            // The text of tvBatchStaus serves as the toggle flag. "hide" shows the detail section,
            // hides the short reason and sets "showLoading"; "showLoading" reverses all three. Any
            // other text makes the tap do nothing, so the starting value comes from the row
            // layout.
            TextView tvBatchStaus = (TextView) rowView.findViewById(R.id.tvBatchStaus);
            String status = tvBatchStaus.getText().toString();

            if (status.equals("hide")) {
                LinearLayout layoutHide = (LinearLayout) rowView.findViewById(R.id.layoutHide);
                layoutHide.setVisibility(View.VISIBLE);
                tvBatchStaus.setText("showLoading");

                tvResonShort.setVisibility(View.GONE);

            } else if (status.equals("showLoading")) {
                LinearLayout layoutHide = (LinearLayout) rowView.findViewById(R.id.layoutHide);
                layoutHide.setVisibility(View.GONE);
                tvBatchStaus.setText("hide");

                tvResonShort.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Each method loads an animation resource and starts it on the given view.
     */
    public class MyUtils {
        public void SlideUP(View v, Context context) {
            Animation slideUp = AnimationUtils.loadAnimation(context,
                    R.anim.slide_down);

            v.startAnimation(slideUp);


        }

        public void SlideDown(View v, Context context) {

            Animation slideDown = AnimationUtils.loadAnimation(context,
                    R.anim.slide_up);

            v.startAnimation(slideDown);

        }
    }

    //*************************************************************************************
    // AsyncTask
    //*************************************************************************************

    /**
     * Task for fetching the leave list
     */
    class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown before the request starts, and onPostExecute closes it.
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The base REST URL depends on the user's role, so students and other roles reach
            // different getMyLeaves endpoints.
            String urlStr = UrlHelper.getEisRestUrlWithRole(context) + "/getMyLeaves";
            return HttpUtil.send(context, urlStr, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            // The list or not-found view is rendered first, and the dialog is closed after that.
            successTaskHandler(response);
            showProgress(false);
        }
    }


    /**
     * Does nothing before initComponent has created the dialog. The message is set after show, on
     * the dialog that is already visible.
     */
    private void showProgress(boolean enable) {
        if (progress != null) {
            if (enable) {
                progress.show();
                progress.setMessage("Loading...");
            } else {
                progress.dismiss();
                progress.hide();
            }
        }
    }
}
