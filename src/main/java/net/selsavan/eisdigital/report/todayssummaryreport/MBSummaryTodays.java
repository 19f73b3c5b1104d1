/*
 * Shows a business summary for a date range that ends today, fetched once in onCreate. The range
 * length comes from getPeriodDays, which subclasses override, and the intent extras choose the
 * institute and the multi-branch mode. FetchSummaryAsyncTask posts the range and these flags and
 * hands the response to successTaskHandler. That method inflates one row per returned label
 * through addRow and adds a summed Total row when there is more than one. Each row shows counts,
 * income, expense and their difference marked as profit or loss.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.TwoValueLabelReportDTO;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * Business summary of a period (enquiries, registrations, income, expense and their difference), one row
 * per branch when isMultiBranchReport is set, else for the institute of extra instituteId (null: the
 * logged-in one). This class covers today; MBSummaryLastSevDays and MBSummaryLastMonth change the period.
 */
public class MBSummaryTodays extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_MBSummary";
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    Integer instituteId;
    boolean isMultiBranchReport;
    String dateFrom, dateTo;
    LinearLayout layoutSummaryRows;
    /**
     * The pattern has no fraction digits, so amounts are rounded to whole numbers, for example
     * 1234.6 shows as "1235".
     */
    DecimalFormat formatter = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mb_summary);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        // Both extras are optional: a missing instituteId stays null and is left out of the
        // request, and a missing flag means a single-institute report.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        isMultiBranchReport = getIntent().getBooleanExtra("isMultiBranchReport", false);

        // the period ends today and starts periodDays - 1 days earlier
        Calendar calendar = Calendar.getInstance();
        dateTo = DateUtility.dateToString(calendar.getTime());
        // Moves back periodDays - 1 days. For 1 it moves 0, so dateFrom equals dateTo; for 7 it
        // moves back 6 and for 30 back 29, both counting today.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - getPeriodDays());
        dateFrom = DateUtility.dateToString(calendar.getTime());

        setTitle(getPeriodTitle());
        TextView tvPeriod = findViewById(R.id.tvPeriod);
        // A one-day period shows just the date; longer periods show "from - to".
        tvPeriod.setText(dateFrom.equals(dateTo) ? dateTo : dateFrom + " - " + dateTo);
        layoutSummaryRows = findViewById(R.id.layoutSummaryRows);

        new FetchSummaryAsyncTask().execute();
    }

    /**
     * Number of days up to and including today that the summary covers.
     */
    protected int getPeriodDays() {
        return 1;
    }

    protected String getPeriodTitle() {
        return "Today's Summary";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on the main thread. An error response shows the failure dialog, which closes the
     * screen when dismissed, and returns before any rows change.
     */
    public void successTaskHandler(String response) {
        try {
            if (HttpUtil.hasError(response)) {
                customDialogWithMsg.showFailMessage("Failed to fetch the summary.", true);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                return;
            }
            customDialogWithMsg.dismiss();
            List<TwoValueLabelReportDTO> rows = JsonUtil.jsonToList(response, TwoValueLabelReportDTO.class);
            // Old rows are removed first, so the placeholder or the new rows never stack on
            // earlier content.
            layoutSummaryRows.removeAllViews();
            if (rows == null || rows.isEmpty()) {
                CommonService.addRecordNotFoundView(context, layoutSummaryRows, "No data for this period.", "Record not available");
                return;
            }
            // The Total row starts every summed value at zero and adds each row's four values as
            // that row is shown. The label fields are not summed.
            TwoValueLabelReportDTO total = new TwoValueLabelReportDTO();
            total.setLabelName("Total");
            total.setValue1(0);
            total.setValue2(0);
            total.setValue4(0d);
            total.setValue5(0d);
            for (TwoValueLabelReportDTO row : rows) {
                addRow(row);
                total.setValue1(total.getValue1() + row.getValue1());
                total.setValue2(total.getValue2() + row.getValue2());
                total.setValue4(total.getValue4() + row.getValue4());
                total.setValue5(total.getValue5() + row.getValue5());
            }
            // With a single row the total would only repeat it, so Total is added only for two or
            // more rows.
            if (rows.size() > 1) {
                addRow(total);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            customDialogWithMsg.showDialogMessage("Unable to load data, try again.", e.getMessage(), true);
        }
    }

    /**
     * value1 enquiries, value2 registrations, value4 expense, value5 income.
     */
    private void addRow(TwoValueLabelReportDTO row) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.layout_mb_summary_row, layoutSummaryRows, false);
        TextView tvBranchName = rowView.findViewById(R.id.tvBranchName);
        TextView tvEnquiry = rowView.findViewById(R.id.tvEnquiry);
        TextView tvRegistration = rowView.findViewById(R.id.tvRegistration);
        TextView tvIncome = rowView.findViewById(R.id.tvIncome);
        TextView tvExpense = rowView.findViewById(R.id.tvExpense);
        TextView tvProfitLoss = rowView.findViewById(R.id.tvProfitLoss);

        String rs = getResources().getString(R.string.Rs) + " ";
        // Net is income minus expense. For example, income 1000 and expense 1400 give -400, which
        // shows "LOSS ", the currency string and "-400" in the loss colour, because the formatter
        // keeps the sign.
        double net = row.getValue5() - row.getValue4();
        tvBranchName.setText(row.getLabelName());
        tvEnquiry.setText("" + row.getValue1());
        tvRegistration.setText("" + row.getValue2());
        tvIncome.setText(rs + formatter.format(row.getValue5()));
        tvExpense.setText(rs + formatter.format(row.getValue4()));
        // Zero counts as profit, since only a negative net selects "LOSS ".
        tvProfitLoss.setText((net < 0 ? "LOSS " : "Profit ") + rs + formatter.format(net));
        tvProfitLoss.setTextColor(getResources().getColor(net < 0 ? R.color.loss_color : R.color.profit_color));
        layoutSummaryRows.addView(rowView);
    }

    class FetchSummaryAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("dateFrom", dateFrom);
            params.put("dateTo", dateTo);
            // The flag is always sent, while instituteId is added only when the extra was present.
            params.put("isMultiBranchReport", isMultiBranchReport);
            if (instituteId != null) {
                params.put("instituteId", instituteId);
            }
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/admin/getSummaryReport", "post",
                    params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            successTaskHandler(response);
        }
    }
}
