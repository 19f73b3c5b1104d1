/*
 * Shows the income records for today for one institute in a list, above a horizontal strip of
 * payment-mode totals that also filters the list. The screen is set up only when the user has the
 * todaysIncome permission; otherwise a dialog closes it when dismissed. renderResult resets the
 * totals and starts FetchResultAsyncTask. Its response reaches successTaskHandler, which sums each
 * record into the overall and per-mode totals, fills the list and builds the chips. Tapping a chip
 * changes selectedMode, re-filters the list and redraws the chips.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.accounts.enums.PaymentMode;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.cloud.report.dto.SingleReportDTO;

import java.util.ArrayList;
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
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Today's income (fees and other receipts) of one institute, with a strip of per-payment-mode totals
 * that also filters the list. Started by AppNavigator.todaysIncome (extras instituteId, instituteCode).
 */
public class TodayIncome extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_TodayIncome";
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    Integer instituteId;
    String instituteCode;
    SwipeRefreshLayout swipeRefreshLayout;
    ListView listViewIncome;
    RecyclerView rvPaymentModeIncome;
    LinearLayout linearLayoutRecordCount;
    TextView tvCurrencyCode, tvTotalIncome;

    /**
     * The current records, the chip labels and the selected chip are shared by the handler, the
     * filter and both adapters. selectedMode "Total" means no filter.
     */
    List<SingleReportDTO> singleReportDTOs = new ArrayList<>(0);
    List<String> paymentModes = new ArrayList<>(0);
    String selectedMode = "Total";
    Integer totalIncomeAmount = 0;
    // per-mode totals, in the order UtilityService.calculateAmountAccordingToMode uses
    Integer cashAmount = 0, cardSwipeAmount = 0, cashDepositAmount = 0, ddAmount = 0, internetBankingAmount = 0, chequeAmount = 0, paytmAmount = 0, onlineGatewayAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_income);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;

        // Without permission, initComponent and renderResult never run, so the views and fields
        // stay unset and only the access-denied dialog is shown.
        if (MenuManager.isPermitted(RestActionEnum.todaysIncome, context)) {
            customDialogWithMsg = new CustomDialogWithMsg(context, true);
            initComponent();
            renderResult();
        } else {
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
            customDialogWithMsg.showAccessDeniedDialog(context, "You do not have permission to access Today's Income", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initComponent() {
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        instituteCode = (String) getIntent().getSerializableExtra("instituteCode");
        // An institute code, if given, is appended upper-cased to the existing title, for example
        // "(ABC)".
        if (StringUtility.isNotEmpty(instituteCode)) {
            setTitle(getTitle() + " (" + instituteCode.toUpperCase() + ")");
        }

        swipeRefreshLayout = findViewById(R.id.todayIncomeSwipeLayout);
        listViewIncome = findViewById(R.id.listViewIncome);
        rvPaymentModeIncome = findViewById(R.id.rvPaymentModeIncome);
        linearLayoutRecordCount = findViewById(R.id.linearLayoutRecordCount);
        tvCurrencyCode = findViewById(R.id.tvCurrencyCode);
        tvTotalIncome = findViewById(R.id.tvTotalIncome);

        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        // The spinner stops at once because the loading dialog shows progress; renderResult then
        // reloads everything.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                renderResult();
            }
        });
    }

    public void renderResult() {
        // the totals are summed per record, so they start from zero on every load
        totalIncomeAmount = 0;
        cashAmount = cardSwipeAmount = cashDepositAmount = ddAmount = internetBankingAmount = chequeAmount = paytmAmount = onlineGatewayAmount = 0;
        // The new response is shown unfiltered, so the selection goes back to "Total" to match the
        // chip that will be bold.
        selectedMode = "Total";
        // Removes a finish-on-dismiss listener left by an earlier failed load, so dismissing the
        // dialog during this load does not close the screen.
        customDialogWithMsg.dialog.setOnDismissListener(null);
        new FetchResultAsyncTask().execute();
    }

    public void successTaskHandler(String resp) {
        try {
            if (HttpUtil.hasError(resp)) {
                customDialogWithMsg.showFailMessage("Failed to fetch Today's Incomes", true);
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                return;
            }

            // The records are replaced wholesale, so the filter and the adapters always work on
            // the latest response.
            singleReportDTOs = JsonUtil.jsonToList(resp, SingleReportDTO.class);

            // With no records, every total is still zero from renderResult, so
            // preparePaymentModeView builds an empty strip and the total bar is hidden.
            if (singleReportDTOs.size() == 0) {
                linearLayoutRecordCount.setVisibility(View.GONE);
                preparePaymentModeView();
                CommonService.addRecordNotFoundView(context, listViewIncome, "No income received today.", "Record not available");
            } else {
                // Each record adds to the overall total and to its mode's total. For example, cash
                // 500 and cheque 200 give a total of 700.
                for (SingleReportDTO singleReportDTO : singleReportDTOs) {
                    calculateAmount(singleReportDTO);
                }
                tvCurrencyCode.setText(PrefHelper.get(context).getInstCurrencyCode());
                tvTotalIncome.setText("" + totalIncomeAmount);
                linearLayoutRecordCount.setVisibility(View.VISIBLE);
                listViewIncome.setAdapter(new CustomAdapter(context, singleReportDTOs));
                preparePaymentModeView();
            }
            // The loading dialog is dismissed only after the list and chips are in place.
            customDialogWithMsg.dismiss();
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            // On failure the total bar is hidden and the message appears both in the list
            // placeholder and in a dialog.
            linearLayoutRecordCount.setVisibility(View.GONE);
            CommonService.addRecordNotFoundView(context, listViewIncome, "" + e.getMessage(), "Unable to load data, try again.");
            customDialogWithMsg.showDialogMessage("Unable to load data, try again.", e.getMessage(), true);
        }
    }

    /**
     * The eight running totals are passed in and read back by position from the returned array.
     * Indexes 0 to 7 must follow the same order as the parameters, or amounts would land in the
     * wrong mode.
     */
    private void calculateAmount(SingleReportDTO singleReportDTO) {
        totalIncomeAmount = totalIncomeAmount + singleReportDTO.getAmount();
        Integer amounts[] = UtilityService.calculateAmountAccordingToMode(singleReportDTO, cashAmount, cardSwipeAmount, cashDepositAmount, ddAmount, internetBankingAmount, chequeAmount, paytmAmount, onlineGatewayAmount);
        cashAmount = amounts[0];
        cardSwipeAmount = amounts[1];
        cashDepositAmount = amounts[2];
        ddAmount = amounts[3];
        internetBankingAmount = amounts[4];
        chequeAmount = amounts[5];
        paytmAmount = amounts[6];
        onlineGatewayAmount = amounts[7];
    }

    /**
     * Maps a chip label to its total by comparing it, ignoring case, with each PaymentMode name.
     * "Total", or any label that matches none of them, returns the overall total.
     */
    private Integer amountOf(String mode) {
        if (mode.equalsIgnoreCase(PaymentMode.Cash.getName())) return cashAmount;
        if (mode.equalsIgnoreCase(PaymentMode.Swipe.getName())) return cardSwipeAmount;
        if (mode.equalsIgnoreCase(PaymentMode.CashDeposit.getName())) return cashDepositAmount;
        if (mode.equalsIgnoreCase(PaymentMode.DemandDraft.getName())) return ddAmount;
        if (mode.equalsIgnoreCase(PaymentMode.InternetBanking.getName())) return internetBankingAmount;
        if (mode.equalsIgnoreCase(PaymentMode.Cheque.getName())) return chequeAmount;
        if (mode.equalsIgnoreCase(PaymentMode.Paytm.getName())) return paytmAmount;
        if (mode.equalsIgnoreCase(PaymentMode.OnlineGateway.getName())) return onlineGatewayAmount;
        return totalIncomeAmount;
    }

    private void preparePaymentModeView() {
        // "Total" plus one chip per mode that received something
        paymentModes = new ArrayList<>(0);
        // The "Total" chip comes first and appears only when something was received.
        if (totalIncomeAmount > 0) {
            paymentModes.add("Total");
        }
        // Modes are offered in PaymentMode.values() order, and only those with a positive amount
        // get a chip.
        for (PaymentMode paymentMode : PaymentMode.values()) {
            if (amountOf(paymentMode.getName()) > 0) {
                paymentModes.add(paymentMode.getName());
            }
        }
        // One span in horizontal orientation lays the chips out as a single scrolling row.
        rvPaymentModeIncome.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        rvPaymentModeIncome.setAdapter(new PaymentModeAdapter());
    }

    /**
     * Chip labels are compared, ignoring case, with each record's transactionDetailType. "Total"
     * reuses the full list, and a mode with no matching records gives an empty list.
     */
    private void filterListByPaymentMode() {
        List<SingleReportDTO> filteredList = new ArrayList<>(0);
        if (selectedMode.equalsIgnoreCase("Total")) {
            filteredList = singleReportDTOs;
        } else {
            for (SingleReportDTO singleReportDTO : singleReportDTOs) {
                if (selectedMode.equalsIgnoreCase(singleReportDTO.getTransactionDetailType())) {
                    filteredList.add(singleReportDTO);
                }
            }
        }
        // Only the list changes; the chip totals stay those of the full day.
        listViewIncome.setAdapter(new CustomAdapter(context, filteredList));
    }

    class CustomAdapter extends ArrayAdapter<SingleReportDTO> {

        private final Context context;
        private final List<SingleReportDTO> items;

        public CustomAdapter(Context context, List<SingleReportDTO> items) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.layout_todays_expenses_row, parent, false);

            TextView tvRemark = rowView.findViewById(R.id.tvRemark);
            TextView tvExpenseType = rowView.findViewById(R.id.tvExpenseType);
            TextView tvAmount = rowView.findViewById(R.id.tvAmount);
            TextView textViewDay = rowView.findViewById(R.id.textViewDay);
            TextView textViewMonth = rowView.findViewById(R.id.textViewMonth);
            TextView tvPaymentMode = rowView.findViewById(R.id.tvPaymentMode);
            try {
                SingleReportDTO singleReportDTO = items.get(position);
                Calendar cal = Calendar.getInstance();
                // A record without a date keeps the Calendar at the current time, so it shows
                // today's day and month.
                if (singleReportDTO.getDate() != null) {
                    cal.setTimeInMillis(DateUtility.stringToMilisec3(singleReportDTO.getDate()));
                }
                textViewDay.setText(Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString());
                // Calendar months are zero-based, so January passes 0 to theMonth.
                textViewMonth.setText(DateUtility.theMonth(cal.get(Calendar.MONTH)));
                // payer and what was paid for
                tvRemark.setText(singleReportDTO.getLabelName());
                tvExpenseType.setText(singleReportDTO.getLabelValue());
                tvAmount.setText(" " + singleReportDTO.getAmount());
                // The mode label is set only when the record has one; otherwise the layout's own
                // text stays.
                if (StringUtility.isNotEmpty(singleReportDTO.getTransactionDetailType())) {
                    tvPaymentMode.setText("[ " + singleReportDTO.getTransactionDetailType() + " ]");
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "" + ex);
            }
            return rowView;
        }
    }

    class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_payment_mode_income_row, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String mode = paymentModes.get(position);
            holder.tvName.setText(mode);
            // A chip's amount comes from amountOf, so "Total" shows the overall sum.
            holder.tvAmount.setText("" + amountOf(mode));
            // the selected chip is shown in bold
            int style = mode.equalsIgnoreCase(selectedMode) ? Typeface.BOLD : Typeface.NORMAL;
            holder.tvName.setTypeface(null, style);
            holder.tvAmount.setTypeface(null, style);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen mode is stored before the list is rebuilt. notifyDataSetChanged
                    // then re-binds every chip, so the bold style moves to the new selection.
                    selectedMode = mode;
                    filterListByPaymentMode();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return paymentModes.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvAmount;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvName);
                tvAmount = itemView.findViewById(R.id.tvAmount);
            }
        }
    }

    class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Fetching Today's Income...");
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> urlParameters = new HashMap<>();
            // The institute id is sent only when the extra was given; otherwise the request
            // carries no parameters.
            if (instituteId != null) {
                urlParameters.put("instituteId", instituteId);
            }
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysIncome", "post",
                    urlParameters, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String resp) {
            successTaskHandler(resp);
        }
    }
}
