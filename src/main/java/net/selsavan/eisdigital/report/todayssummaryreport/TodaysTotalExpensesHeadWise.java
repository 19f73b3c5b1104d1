/*
 * Lists today's expenses per head, each row with its amount and a progress bar scaled against the
 * largest head, plus a grand total. onCreate sets context and calls initComponent before
 * renderResult, since the task reads context, instituteId and the progress dialog.
 * FetchResultAsyncTask posts the institute id with the saved access token; on the UI thread
 * successTaskHandler parses a JSON list and fills the container, after which the content layout is
 * shown and the dialog closed. maxval and totalAmount are activity fields shared by
 * successTaskHandler, addItems and calcPercentage.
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
import com.fasterxml.jackson.databind.type.CollectionType;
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

public class TodaysTotalExpensesHeadWise extends AppCompatActivity {
    private final String LOG_TAG = "EISDIG_TodysExpHeadwise";
    ProgressDialog progress;
    /**
     * Sum of every row's value3, grown by addItems; it is not reset between loads.
     */
    Float totalAmount=0f;
    /**
     * Largest value3 in the reply; it starts at 0, so if no value is above zero it stays 0 and
     * every bar shows 0.
     */
    Float maxval=0f;
    DecimalFormat formatter = new DecimalFormat("0");

    Context context;
    Integer instituteId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_total_expenses_head_wise);
        context=this;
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

    LinearLayout todayExpenseByHead;
    public void initComponent(){
        progress = new ProgressDialog(this);
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        todayExpenseByHead=(LinearLayout) findViewById(R.id.expenseSourceRows);
    }

    public void renderResult(){
        new FetchResultAsyncTask().execute();
    }

    public void successTaskHandler(String response) {
        try {
            // An error reply is shown in a long toast and the screen closes.
            if (HttpUtil.hasError(response)) {
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                finish();
            } else {
                List<TwoValueLabelReportDTO> list= jsonToListTwoValueLabelReport(response);
                // The maximum must be found before any row is added, because addItems scales each
                // bar against maxval.
                for (TwoValueLabelReportDTO twoValueLabelReportDTO : list) {
                    if(twoValueLabelReportDTO.getValue3()>maxval)
                        maxval=twoValueLabelReportDTO.getValue3();
                }
                // Example: heads of 200 and 50 give maxval 200, bars of 100 and 25, and a total
                // shown as 250 after the Rs string.
                for (TwoValueLabelReportDTO twoValueLabelReportDTO : list) {
                    addItems(twoValueLabelReportDTO);
                }
                TextView textView=(TextView)findViewById(R.id.total);
                textView.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(totalAmount));
            }
        } catch (Exception ex) {
            // Parse or view failures are logged and a short toast is shown; rows added before the
            // failure stay on screen.
            Log.e(LOG_TAG, "" + ex);
            Toast.makeText(getApplicationContext(), "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the value to the running total, inflates a row without a parent, fills head name,
     * amount and bar, then appends it to the container.
     */
    public void addItems(TwoValueLabelReportDTO twoValueLabelReportDTO){
        totalAmount+=twoValueLabelReportDTO.getValue3();
        LayoutInflater layoutInflater= LayoutInflater.from(this);
        View itemView=layoutInflater.inflate(R.layout.todays_total_expense_headwise,null,false);
        TextView head=(TextView)itemView.findViewById(R.id.expenseHead);
        TextView amount=(TextView)itemView.findViewById(R.id.amount);
        ProgressBar progressBar=(ProgressBar)itemView.findViewById(R.id.amountProgressBar);
        head.setText(twoValueLabelReportDTO.getLabelName());
        amount.setText(getApplicationContext().getString(R.string.Rs)+" "+formatter.format(twoValueLabelReportDTO.getValue3()));
        // intValue truncates, so 50 against a maximum of 150 gives 33.33 and a bar at 33.
        progressBar.setProgress(calcPercentage(maxval,twoValueLabelReportDTO.getValue3()).intValue());
        todayExpenseByHead.addView(itemView);
    }



    /**
     * Reads the reply as UTF-8 bytes into a typed List so Jackson builds TwoValueLabelReportDTO
     * elements instead of maps. Any IOException, including a bad encoding, is passed on to the
     * caller.
     */
    public List<TwoValueLabelReportDTO> jsonToListTwoValueLabelReport(String response) throws IOException {
        byte[] jsonData = null;
        List<TwoValueLabelReportDTO> list = null;
        try {
            jsonData = response.getBytes("UTF-8");
            ObjectMapper objectMapper = new ObjectMapper();
            CollectionType typeReference =
                    TypeFactory.defaultInstance().constructCollectionType(List.class, TwoValueLabelReportDTO.class);
            list = objectMapper.readValue(jsonData, typeReference);
        } catch (IOException ex) {
            throw ex;
        }
        return list;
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
            uriVariables.put("instituteId",instituteId);


            // A missing institute id sends no parameter map.
            if(instituteId == null) {
                return HttpUtil.send(context,
                        UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysExpensesHeadWise", "post", null,
                        PrefHelper.get(context).getAccessToken());
            }else{
                return HttpUtil.send(context,
                        UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysExpensesHeadWise", "post", uriVariables,
                        PrefHelper.get(context).getAccessToken());
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The content layout is made visible even when the handler failed.
            successTaskHandler(response);
            findViewById(R.id.todaysTotalExpHeadwiseLinearLayout).setVisibility(View.VISIBLE);
            showProgress(false);

        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    /**
     * The message is set after show; dismiss serves both the finished and cancelled paths.
     */
    private void showProgress(boolean show) {
        if(show){
            progress.show();
            progress.setMessage("Loading...");
        }else{
            progress.dismiss();
        }
    }

    /**
     * Returns amount as a percentage of maxval; a zero maximum returns 0 rather than dividing by
     * zero.
     */
    public Float calcPercentage(Float maxval,Float amount){
        if(maxval!=0){
            return (amount*100)/maxval;
        }
        return 0F;
    }
}
