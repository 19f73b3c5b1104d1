/*
 * Shows today's enquiry and registration counts per course as a list of rows, each with two
 * progress bars scaled to the largest count. onCreate sets up the toolbar, then initComponents
 * must run before renderResult, because the background task reads instituteId and the result
 * handler writes into the container and dialog that initComponents prepares. FetchResultAsyncTask
 * sends the request off the main thread and hands the raw response string back on the main thread
 * to successTaskHandler. That handler parses the JSON into TwoValueLabelReportDTO items and finds
 * both maxima in a first pass. It then inflates one row per item, while addItem adds up the totals
 * shown at the bottom.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.TwoValueLabelReportDTO;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

public class TodaysEnqueryAndRegistrationByCourse extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_TodayEnqNRegAct";
    Context context ;
    LinearLayout todayEnqNRegByCourse ;
    Integer instituteId;
    ProgressDialog progress ;
    TwoValueLabelReportDTO twoValueLabelReportDTO ;
    /**
     * These fields are shared by successTaskHandler and addItem. The maxima must be final before
     * any row is added, because each bar is scaled against them. All four start at zero, and
     * nothing in this class sets them back to zero.
     */
    Integer totalenq = 0, totalreg = 0, maxenq= 0, maxreg =0;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_enquery_and_registration_by_course);
        context = this;

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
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

    public void initComponents(){
        todayEnqNRegByCourse = findViewById(R.id.enqRegistratinonLinearLayout) ;
        // The instituteId extra is optional; when it is absent the field stays null and the
        // request goes out with a null body.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        progress = new ProgressDialog(this);
    }

    public void renderResult(){
        new FetchResultAsyncTask().execute();
    }

    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The map is always built, but it is only sent when instituteId is non-null.
            Map<String, Object> postValue = new HashMap<String, Object>();
            postValue.put("instituteId", instituteId);
            if(instituteId == null){
                return HttpUtil.send(context, UrlHelper.getEisUrl(context)+"/rest/admin/getEnqRegByCourse", "post", null, PrefHelper.get(context).getAccessToken());
            }else{
                return HttpUtil.send(context, UrlHelper.getEisUrl(context)+"/rest/admin/getEnqRegByCourse", "post", postValue, PrefHelper.get(context).getAccessToken());
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            // Rows are added first, then the container is made visible, and only then is the
            // dialog dismissed.
            successTaskHandler(result);
            findViewById(R.id.enqRegistratinonLinearLayout).setVisibility(View.VISIBLE);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    public void successTaskHandler(String result){
        try{
            // An error response is shown word for word in a long toast and the screen is closed;
            // returning here skips parsing.
            if(HttpUtil.hasError(result)){
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }

            List<TwoValueLabelReportDTO> twoValueLabelReportDTOList = jsonToListTwoValueLabelReport(result);

            // This first pass only records the largest enquiry and registration counts. A null
            // value would fail on unboxing and end in the catch block below.
            for (TwoValueLabelReportDTO twoValueLabelReportDTO : twoValueLabelReportDTOList) {
                if (twoValueLabelReportDTO.getValue1() > maxenq)
                    maxenq = twoValueLabelReportDTO.getValue1();
                if (twoValueLabelReportDTO.getValue2() > maxreg)
                    maxreg = twoValueLabelReportDTO.getValue2();
            }
            for (TwoValueLabelReportDTO twoValueLabelReportDTO : twoValueLabelReportDTOList) {
               addItem(twoValueLabelReportDTO);
            }

            TextView totalEnquiry = (TextView) findViewById(R.id.totalEnquiry);
            TextView totalRegistration = (TextView) findViewById(R.id.totalRegistration);
            totalEnquiry.setText("" + totalenq);
            totalRegistration.setText("" + totalreg);
        }catch (Exception e){
            // Any parse or row failure is logged and reported with a generic toast; rows already
            // added stay on screen.
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public List<TwoValueLabelReportDTO> jsonToListTwoValueLabelReport(String jsonArray) throws IOException {
        List<TwoValueLabelReportDTO> twoValueLabelReportDTOList = null;

        // The response is encoded as UTF-8 bytes and Jackson reads it as a JSON array into a List
        // of TwoValueLabelReportDTO. A malformed body, or one that is not an array, throws
        // IOException to the caller.
        byte[] bytes = jsonArray.getBytes("UTF-8");
        ObjectMapper objectMapper = new ObjectMapper();

        TypeFactory typeFactory = TypeFactory.defaultInstance();
        twoValueLabelReportDTOList = objectMapper.readValue(bytes, typeFactory.constructCollectionType(List.class, TwoValueLabelReportDTO.class));
        return twoValueLabelReportDTOList;
    }

    /**
     * Shows or hides the progress dialog.
     */
    private void showProgress(final boolean show) {
        // The dialog is shown before its message is set, so the text appears on a dialog that is
        // already visible.
        if (show) {
            progress.show();
            progress.setMessage("Loading...");
        }else{
            progress.dismiss();
        }
    }

    public void addItem(TwoValueLabelReportDTO twoValueLabelReportDTO){
        //get layout
        LayoutInflater inflater = LayoutInflater.from(this);
        // The row is inflated without a parent and attached later with addView.
        LinearLayout row = (LinearLayout)inflater.inflate(R.layout.course_wise_enquiry_and_registration, null, false);

        //get views of current row
        TextView tvCourseName = (TextView)row.findViewById(R.id.courseName);
        TextView tvEnquiry = (TextView)row.findViewById(R.id.enquiry);
        ProgressBar enquiryProgressBar = (ProgressBar) row.findViewById(R.id.enquiryProgressBar);
        TextView tvRegistration = (TextView)row.findViewById(R.id.registration);
        ProgressBar registrationProgressBar = (ProgressBar) row.findViewById(R.id.regstrationProgressBar);

        //assign item data in the current row
        tvCourseName.setText(twoValueLabelReportDTO.getLabelName());
        tvEnquiry.setText(""+twoValueLabelReportDTO.getValue1());
        // The bar is set to the enquiry count as a whole percentage of maxenq: 3 enquiries against
        // a maximum of 8 gives 37.
        enquiryProgressBar.setProgress(calcPercentage(maxenq,twoValueLabelReportDTO.getValue1()));

        tvRegistration.setText(""+twoValueLabelReportDTO.getValue2());
        registrationProgressBar.setProgress(calcPercentage(maxreg,twoValueLabelReportDTO.getValue2()));

        //add row in the layout
        todayEnqNRegByCourse.addView(row);

        //calc of total
        totalenq += twoValueLabelReportDTO.getValue1();
        // The totals grow by one item per call, so after the loop they hold the sums over the
        // whole list.
        totalreg += twoValueLabelReportDTO.getValue2();
    }

//    calculation of progress bar
    public Integer calcPercentage(Integer total,Integer uptotal){
           // Integer division truncates: an uptotal of 3 against a total of 8 gives 300 / 8 = 37.
           // A zero total, which happens when every count is zero, returns 0 instead of dividing
           // by zero. Comparing the Integer with 0 unboxes it, so a null total would throw.
           if (total!=0){
               return uptotal * 100 / total;
           }
           else
           return 0;
    }
}
