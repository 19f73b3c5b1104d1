/*
 * Shows tomorrow's total expected income fetched from the backend, optionally for one institute
 * passed in the launching intent. onCreate calls initComponent, which creates the progress dialog
 * and reads the institute id, then renderResult starts FetchResultAsyncTask. The task shows the
 * dialog, POSTs the request in the background and passes the response text to successTaskHandler,
 * which treats it as a plain number rather than JSON. After handling, the result layout is made
 * visible and the dialog dismissed; onDestroy cancels a running task.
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

public class TomorrowsTotalExpectedIncome extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_TmmrwTotlExpIncm";

    Context context;
    ProgressDialog progress;
    Integer instituteId;
    FetchResultAsyncTask fetchTask;
    /**
     * Pattern "0" rounds to a whole number with no grouping.
     */
    DecimalFormat formatter = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tomorrows_total_expected_income);

        // Used by the background task for the URL, preferences and HTTP call.
        this.context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // initComponent must come first so the task finds progress and instituteId set.
        initComponent();
        renderResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (fetchTask != null) {
            // After cancel, onCancelled runs instead of onPostExecute, so views of a destroyed
            // activity are left alone.
            fetchTask.cancel(true);
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    public void initComponent() {
        progress = new ProgressDialog(this);
        // Missing extra leaves instituteId null, which makes the task send no parameters.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
    }

    public void renderResult() {
        fetchTask = new FetchResultAsyncTask();
        fetchTask.execute();
    }

    /**
     * An error response is toasted and the activity finishes. Otherwise the whole body is parsed
     * as a double, e.g. "15499.5" is shown as 15500 after the currency text; a non-numeric body
     * throws NumberFormatException, which is logged and reported with a long toast.
     */
    public void successTaskHandler(String result) {
        try {
            if (HttpUtil.hasError(result)) {
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
            } else {
                Double totalExpectedIncome = Double.parseDouble(result);

                TextView incomeAmount = findViewById(R.id.incomeAmount);

                incomeAmount.setText(getApplicationContext().getString(R.string.Rs) + " " + formatter.format(totalExpectedIncome));

            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    private void showProgress(boolean status) {
        if (status) {
            progress.show();
            progress.setMessage("Loading...");
        } else {
            progress.dismiss();
        }
    }

    /**
     * Non-static inner task reading the activity's fields directly.
     */
    public class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String baseUrl = UrlHelper.getEisUrl(context) + "/rest/admin/getTomorrowTotalExpectedIncome";
            Map<String, Object> params = new HashMap<>();
            params.put("instituteId", instituteId);
            // Null institute id sends the POST without parameters; otherwise the map with
            // instituteId is sent, always with the stored access token.
            return instituteId == null ? HttpUtil.send(context, baseUrl, "post", null, PrefHelper.get(context).getAccessToken()) : HttpUtil.send(context, baseUrl, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String eisResult) {
            successTaskHandler(eisResult);
            // The layout is shown after handling, whether or not parsing succeeded.
            findViewById(R.id.tomorTotalExpIncomeLinearLayout).setVisibility(View.VISIBLE);
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            // Cancellation only closes the dialog.
            showProgress(false);
        }
    }
}
