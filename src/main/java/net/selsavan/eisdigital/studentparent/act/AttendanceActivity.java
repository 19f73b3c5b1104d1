/*
 * Shows a student's attendance summary per batch. onCreate reads an optional enquiryId extra and
 * starts FetchAttendanceItemsTask. The task shows a loading dialog, posts filter parameters to the
 * attendanceSummary endpoint off the main thread, and passes the raw response to
 * successTaskHandler on the UI thread. That handler either turns the JSON array into rows through
 * CustomAdapter or puts a not-found message on the list view. The listView, context and dialog
 * fields are set in onCreate before the task starts, and the task and handler rely on them.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_AttendanceAct";
    ListView listView;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    Long enquiryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // A missing extra yields 0, which doInBackground treats as no filter, so enquiryId is sent
        // only when it is nonzero.
        enquiryId = getIntent().getLongExtra("enquiryId", 0l);
        listView = (ListView) findViewById(R.id.listViewStudyItems);

        // Must exist before the task starts because onPreExecute uses it to show the loading
        // state.
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        new FetchAttendanceItemsTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's up arrow, enabled above, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class FetchAttendanceItemsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> map = new HashMap<>();
            map.put("moredate", "7");
            map.put("limit", "20");
            // enquiryId is never null here because getLongExtra returns a primitive default, so
            // the comparison with 0 is what decides.
            if (enquiryId != null && enquiryId != 0l) {
                map.put("enquiryId", enquiryId);
            }
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/attendanceSummary";
            // The stored access token goes with the request, and the raw response string,
            // including any error body, is returned to onPostExecute.
            return HttpUtil.send(context, url, "post", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the UI thread. The dialog is dismissed after the list view is filled in
            // every branch, because successTaskHandler catches its own exceptions.
            successTaskHandler(response);
            customDialogWithMsg.dismiss();
        }
    }

    private void successTaskHandler(String response) {
        try {
            // Checked before parsing so that an error body is shown as a message instead of being
            // fed to JSONArray.
            if (HttpUtil.hasError(response)) {
                CommonService.addRecordNotFoundView(context, listView, response, "Sorry! Having trouble finding attendance");
            } else {
                if (StringUtility.isNotEmpty(response)) {
                    // Expects a top-level array of per-batch summary objects. A body that is not
                    // an array throws and lands in the catch below, which shows the error text.
                    JSONArray jsonArray = new JSONArray(response);
                    List<JSONObject> itemList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemList.add(jsonArray.getJSONObject(i));
                    }
                    // An empty array such as [] gets the same "not marked yet" message as an empty
                    // body.
                    if (itemList.size() > 0) {
                        CustomAdapter customAdapter = new CustomAdapter(this, itemList);
                        listView.setAdapter(customAdapter);
                    } else {
                        CommonService.addRecordNotFoundView(context, listView, "Your attendance is not marked yet.", "Attendance not available");
                    }
                } else {
                    CommonService.addRecordNotFoundView(context, listView, "Your attendance is not marked yet.", "Attendance not available");
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            CommonService.addRecordNotFoundView(context, listView, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding attendances");
        }
    }

    class CustomAdapter extends ArrayAdapter<JSONObject> {
        private final Context context;
        private final List<JSONObject> items;

        public CustomAdapter(Context context, List<JSONObject> items) {
            // The -1 layout id is never used because getView inflates its own layout for every
            // row.
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.attendance_item_table_layout, parent, false);
            try {
                TableRow rowBatch = (TableRow) rowView.findViewById(R.id.row1);
                JSONObject item = items.get(position);

                //set batch name
                TextView textView = (TextView) rowBatch.findViewById(R.id.textViewBatchName);
                textView.setText(item.getString("batchDispName"));

                rowBatch = (TableRow) rowView.findViewById(R.id.row2);
                textView = (TextView) rowBatch.findViewById(R.id.textViewTotalPresent);
                textView.setText(item.getInt("totalPresent") + "");

                rowBatch = (TableRow) rowView.findViewById(R.id.row3);
                textView = (TextView) rowBatch.findViewById(R.id.textViewTotalAbsent);
                textView.setText(item.getInt("totalAbsent") + "");

                rowBatch = (TableRow) rowView.findViewById(R.id.rowLeave);
                textView = (TextView) rowBatch.findViewById(R.id.textViewTotalLeave);
                textView.setText(item.getInt("totalLeave") + "");

                rowBatch = (TableRow) rowView.findViewById(R.id.row4);
                textView = (TextView) rowBatch.findViewById(R.id.textViewTotalClasses);
                // The total is the sum of present, absent and leave, so 18, 2 and 1 show as 21.
                int totalClasses = (item.getInt("totalPresent") + item.getInt("totalAbsent") + item.getInt("totalLeave"));
                textView.setText(totalClasses+"");

                rowBatch = (TableRow) rowView.findViewById(R.id.row5);
                textView = (TextView) rowBatch.findViewById(R.id.textViewLastPresentOn);
                // A JSON null can come back as the text "null", so that string is also shown as
                // N/A.
                textView.setText(item.getString("lastPresentDate") != null && !"null".equals(item.getString("lastPresentDate")) ? item.getString("lastPresentDate") : "N/A");


            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }

            return rowView;
        }
    }
}
