/*
 * Shows today's income, expenses and the net profit or loss fetched from the backend, optionally
 * for one institute passed in the launching intent. onCreate calls initComponent, which sets up
 * the progress dialog, reads the institute id and finds the result layout, then renderResult
 * starts FetchResultAsyncTask. The task shows the dialog, POSTs the request off the UI thread, and
 * hands the raw response to successTaskHandler, which either reports an error and closes the
 * screen or parses JSON into a TwoValueLabelReportDTO and fills the views through addItems.
 * onDestroy cancels a running task and dismisses the dialog.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

public class TodaysTotalProfitLoss extends AppCompatActivity {

    /**
     * Tag used when logging exceptions raised while handling the response.
     */
    private final String LOG_TAG = "EISDIG_TodysTotlProfLos";

    Context context;
    ProgressDialog progress;
    FetchResultAsyncTask fetchTask;
    Integer instituteId;
    /**
     * Pattern "0" prints whole numbers with no grouping and keeps the minus sign, e.g. 1234.56
     * becomes "1235" and -250.4 becomes "-250".
     */
    DecimalFormat formatter = new DecimalFormat("0");
    LinearLayout profitLossLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_total_profit_loss);

        // Kept so the inner task can build the URL, read preferences and send the request with
        // this activity as context.
        this.context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must run before renderResult, because the task reads progress and instituteId as soon as
        // it starts.
        initComponent();
        renderResult();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the views of a
        // destroyed activity are not updated.
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        // Dismissing here keeps a still-visible dialog from outliving its window.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initComponent() {
        progress = new ProgressDialog(this);
        // When the extra is absent the cast yields null, and the task then sends the request
        // without parameters.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        profitLossLinearLayout = findViewById(R.id.profitLossLinearLayout);
    }

    public void renderResult() {
        fetchTask = new FetchResultAsyncTask();
        fetchTask.execute();
    }

    /**
     * Runs on the UI thread from onPostExecute. An error response is shown as a long toast and the
     * activity finishes; any exception from parsing or filling the views is logged and a short
     * toast is shown while the screen stays open.
     */
    public void successTaskHandler(String result) {
        try {
            if (HttpUtil.hasError(result)) {
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
            } else {
                TwoValueLabelReportDTO dto = jsonToListTwoValueLabelReport(result);
                addItems(dto);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes the response as UTF-8 bytes and lets Jackson map the JSON onto the DTO; malformed
     * JSON throws IOException, which successTaskHandler catches.
     */
    public TwoValueLabelReportDTO jsonToListTwoValueLabelReport(String data) throws IOException {
        byte[] byteFormat = data.getBytes("UTF-8");
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(byteFormat, TwoValueLabelReportDTO.class);
    }

    /**
     * value5 is shown as income and value4 as expense, each prefixed by the R.string.Rs text and a
     * space.
     */
    public void addItems(TwoValueLabelReportDTO twoValueLabelReportDTO) {
        Toast.makeText(getApplicationContext(), twoValueLabelReportDTO.getValue4() + "", Toast.LENGTH_SHORT);

        TextView tvIncome = findViewById(R.id.tvIncome);
        TextView tvIncomeAmount = findViewById(R.id.tvIncomeAmount);

        TextView tvExpenses = findViewById(R.id.tvExpenses);
        TextView tvExpenseAmount = findViewById(R.id.tvExpenseAmount);

        TextView profitLoss = findViewById(R.id.profitLoss);
        TextView profitLossAmount = findViewById(R.id.profitLossAmount);

        tvIncomeAmount.setText(getApplicationContext().getString(R.string.Rs) + " " + formatter.format(twoValueLabelReportDTO.getValue5()));
        tvExpenseAmount.setText(getApplicationContext().getString(R.string.Rs) + " " + formatter.format(twoValueLabelReportDTO.getValue4()));

        // Example: income 5000 and expense 6200 give -1200, so the row shows "LOSS" with the loss
        // colour and the amount "-1200"; a net of exactly zero falls into the profit branch.
        Double netAmount = twoValueLabelReportDTO.getValue5() - twoValueLabelReportDTO.getValue4();
        if (netAmount < 0) {
            profitLoss.setText("LOSS");
            profitLossAmount.setTextColor(getResources().getColor(R.color.loss_color));
            profitLossAmount.setText(getApplicationContext().getString(R.string.Rs) + " " + formatter.format(netAmount));
            // The row background switches between the loss and profit gradients together with the
            // text colour.
            findViewById(R.id.profitORLossRowLayout).setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_highlight));
        } else if (netAmount >= 0) {
            profitLoss.setText("Profit");
            findViewById(R.id.profitORLossRowLayout).setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_highlight_profit));
            profitLossAmount.setTextColor(getResources().getColor(R.color.profit_color));
            profitLossAmount.setText(getApplicationContext().getString(R.string.Rs) + " " + formatter.format(netAmount));
        }

    }

    /**
     * The message is set after show, on the dialog created in initComponent.
     */
    private void showProgress(boolean status) {
        if (status) {
            progress.show();
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }

    /**
     * Non-static inner task, so it reads the activity's context, instituteId and views directly.
     */
    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Endpoint path is appended to the configured base URL, and the stored access token is
            // sent with the POST.
            String baseUrl = UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysTotalProfitLoss";
            Map<String, Object> params = new HashMap<>();
            params.put("instituteId", instituteId);
            String eisResult;
            // A null institute id sends no parameters; otherwise the map carries only instituteId.
            if (instituteId == null) {
                eisResult = HttpUtil.send(context, baseUrl, "post", null, PrefHelper.get(context).getAccessToken());
            } else {
                eisResult = HttpUtil.send(context, baseUrl, "post", params, PrefHelper.get(context).getAccessToken());
            }

            return eisResult;
        }

        @Override
        protected void onPostExecute(String eisResult) {
            // The result layout is made visible after handling, so it appears even when parsing
            // failed.
            successTaskHandler(eisResult);
            profitLossLinearLayout.setVisibility(View.VISIBLE);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            // Only the dialog is dismissed, since no result arrives after cancellation.
            showProgress(false);
        }
    }
}
