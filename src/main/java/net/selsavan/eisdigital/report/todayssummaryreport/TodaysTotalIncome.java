/*
 * Shows today's total income as a single amount fetched from the server. onCreate sets context and
 * calls initComponent before renderResult, because the background task reads context and
 * instituteId. FetchResultAsyncTask shows a progress dialog, posts the institute id with the saved
 * access token, and on the UI thread passes the reply to successTaskHandler, which reads one
 * TwoValueLabelReportDTO and writes its value4 after the Rs string. The layout is then made
 * visible and the dialog closed.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.TwoValueLabelReportDTO;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

public class TodaysTotalIncome extends AppCompatActivity {
    private final String LOG_TAG = "EISDIG_TodayTotalIncome";
    ProgressDialog progress;
    Context context;
    Integer instituteId;
    /**
     * No decimals are printed; 1234.5 becomes 1234 under DecimalFormat's default half-even
     * rounding.
     */
    DecimalFormat formatter = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_total_income);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
        renderResult();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initComponent() {
        progress = new ProgressDialog(this);
        // A missing extra leaves instituteId null, which makes the fetch send no parameter map.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
    }

    public void renderResult() {
        new FetchResultAsyncTask().execute();
    }

    /**
     * Parses the reply's UTF-8 bytes as one object with Jackson; any IOException goes on to the
     * catch in successTaskHandler.
     */
    public TwoValueLabelReportDTO jsonToTwoValueLabelReport(String response) throws IOException {
        byte[] jsonData = null;
        TwoValueLabelReportDTO dto = null;
        try {
            jsonData = response.getBytes("UTF-8");
            ObjectMapper objectMapper = new ObjectMapper();
            dto = objectMapper.readValue(jsonData, TwoValueLabelReportDTO.class);
        } catch (IOException ex) {
            throw ex;
        }
        return dto;
    }

    public void successTaskHandler(String response) {
        try {
            // An error reply is shown in a long toast and the activity finishes.
            if (HttpUtil.hasError(response)) {
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                finish();
            } else {
                TwoValueLabelReportDTO twoValueLabelReportDTO = jsonToTwoValueLabelReport(response);
                TextView tvIncomeAmount = (TextView) findViewById(R.id.incomeAmount);
                tvIncomeAmount.setText(getApplicationContext().getString(R.string.Rs) + " " + formatter.format(twoValueLabelReportDTO.getValue4()));
            }
        } catch (Exception ex) {
            // Parse failures are logged and reported with a long toast; the amount field stays
            // unset.
            Log.e(LOG_TAG, "" + ex);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }


    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("instituteId", instituteId);

            if (instituteId == null) {
                return HttpUtil.send(context,
                        UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysTotalIncome", "post", null,
                        PrefHelper.get(context).getAccessToken());
            } else {
                return HttpUtil.send(context,
                        UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysTotalIncome", "post", uriVariables,
                        PrefHelper.get(context).getAccessToken());
            }
        }

        @Override
        protected void onPostExecute(String response) {
            successTaskHandler(response);
            // Made visible even after a failure, so the unset amount field is shown too.
            findViewById(R.id.todaysTotalIncomeLinearLayout).setVisibility(View.VISIBLE);
            showProgress(false);

        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    /**
     * The dialog is shown before its message is set, and hidden with dismiss.
     */
    private void showProgress(boolean show) {
        if (show) {
            progress.show();
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }
}
