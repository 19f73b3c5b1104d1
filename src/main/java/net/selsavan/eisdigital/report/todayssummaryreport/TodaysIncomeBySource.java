/*
 * Lists today's income per source as rows, each with an amount in rupees and a progress bar scaled
 * to the largest amount, with the summed total underneath. onCreate sets up the toolbar, and
 * initComponents prepares the row container, instituteId and the dialog before rederResult starts
 * FetchResultAsyncTask. The task's response reaches successTaskHandler on the main thread. That
 * handler parses the JSON array into TwoValueLabelReportDTO items and takes the largest value3 in
 * a first pass. It then adds one row per item, while addItems adds each amount into totalAmount.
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
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

public class TodaysIncomeBySource extends AppCompatActivity {
    LinearLayout todaysIncomeBySource;
    Context context;
    ProgressDialog progress;
    FetchResultAsyncTask fetchTask;
    Integer instituteId;
    private final String LOG_TAG = "EISDIG_TodayIncomeBySrc";
    /**
     * addItems adds to totalAmount, while maxinc is fixed before any row is built; both start at
     * zero.
     */
    Float totalAmount=0F,maxinc=0F;
    /**
     * The pattern "0" prints no fraction digits and rounds half-even, so 1234.5 shows as 1234 and
     * 1235.5 as 1236.
     */
    DecimalFormat formatter = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_income_by_source);
        context = this;

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
        rederResult();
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
        todaysIncomeBySource = findViewById(R.id.incomeSourceRows);
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        progress = new ProgressDialog(this);
    }

    public void rederResult(){
        fetchTask = new FetchResultAsyncTask();
        fetchTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (fetchTask != null) {
            fetchTask.cancel(false);
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> postValue = new HashMap<String, Object>();
            postValue.put("instituteId", instituteId);
            // When no instituteId was passed, the request body is null rather than the map.
            if(instituteId == null){
                return HttpUtil.send(context, UrlHelper.getEisUrl(context)+"/rest/admin/getTodayIncomeBySource", "post", null, PrefHelper.get(context).getAccessToken());
            }else{
                return HttpUtil.send(context, UrlHelper.getEisUrl(context)+"/rest/admin/getTodayIncomeBySource", "post", postValue, PrefHelper.get(context).getAccessToken());
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            successTaskHandler(result);
            // The container that wraps the rows is shown only after successTaskHandler has filled
            // them.
            findViewById(R.id.todaysIncomeByCourseLineraLayout).setVisibility(View.VISIBLE);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    public void successTaskHandler(String result){
        try{
            // An error response is shown word for word in a long toast and the screen is closed
            // before any parsing.
            if(HttpUtil.hasError(result)){
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }

            List<TwoValueLabelReportDTO> twoValueLabelReportDTOList= jsonToListTwoValueLabelReport(result);
            // The first pass finds the largest amount so that every bar in the second pass can be
            // scaled against it.
            for (TwoValueLabelReportDTO twoValueLabelReportDTO : twoValueLabelReportDTOList) {
                if (twoValueLabelReportDTO.getValue3() > maxinc)
                    maxinc=twoValueLabelReportDTO.getValue3();
            }
            for (TwoValueLabelReportDTO twoValueLabelReportDTO : twoValueLabelReportDTOList) {
                addItems(twoValueLabelReportDTO);
            }

            TextView total = (TextView) findViewById(R.id.total);
            // The total label is the rupee string resource, a space, then the summed amount
            // formatted with no decimals.
            total.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(totalAmount));
        }catch (Exception e){
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void addItems(TwoValueLabelReportDTO twoValueLabelReportDTO){
        // This is float addition that unboxes value3, so a null amount throws into the caller's
        // catch block.
        totalAmount = totalAmount + twoValueLabelReportDTO.getValue3();

        //get layout
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout row = (LinearLayout)inflater.inflate(R.layout.todays_income_by_source, null, false);

        //get views of current row
        TextView tvSource = row.findViewById(R.id.incomeSource);
        TextView tvAmount = row.findViewById(R.id.amount);

//        set view
        ProgressBar accountbar =row.findViewById(R.id.acountProgressBar);

        //assign item data in the current row
        tvSource.setText(twoValueLabelReportDTO.getLabelName());
        tvAmount.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(twoValueLabelReportDTO.getValue3()));
        // The float percentage is truncated by intValue: 1000 against a maximum of 2500 gives
        // 40.0, so the bar is set to 40.
        accountbar.setProgress(calcPercentage(maxinc,twoValueLabelReportDTO.getValue3()).intValue());

        //add row in the layout
        todaysIncomeBySource.addView(row);
    }

    public List<TwoValueLabelReportDTO> jsonToListTwoValueLabelReport(String jsonArray) throws IOException {
        List<TwoValueLabelReportDTO> twoValueLabelReportDTOList = null;

        // The text is read as UTF-8 bytes into a List of TwoValueLabelReportDTO; a malformed body
        // throws IOException to the caller.
        byte[] bytes = jsonArray.getBytes("UTF-8");
        ObjectMapper objectMapper = new ObjectMapper();

        TypeFactory typeFactory = TypeFactory.defaultInstance();
        twoValueLabelReportDTOList = objectMapper.readValue(bytes, typeFactory.constructCollectionType(List.class, TwoValueLabelReportDTO.class));
        return twoValueLabelReportDTOList;
    }

    /**Shows or hides the progress dialog.*/
    private void showProgress(final boolean show) {
        if (show) {
            progress.show();
            progress.setMessage("Loading...");
        }else{
            progress.dismiss();
        }
    }

//    calculation of percentage
    public Float calcPercentage(Float total,Float uptotal){
        // The zero check matters for floats: when every amount is 0, maxinc stays 0, and 0 * 100 /
        // 0 would give NaN instead of the 0 returned here.
        if (total!=0){
            return uptotal*100/total;
        }
        return 0F;
    }
}
