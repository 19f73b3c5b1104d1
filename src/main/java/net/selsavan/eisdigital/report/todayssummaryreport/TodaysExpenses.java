/*
 * Shows one day's expense records for an institute, fetched from the server, with a strip of
 * per-payment-mode totals above a list of the records. onCreate checks permission, then
 * initComponent wires the views and renderResult starts FetchResultAsyncTask. That task posts to
 * the server and hands the response to successTaskHandler, which parses it, adds every record into
 * the shared amount fields through calculateAmount, and then rebuilds the list and the mode strip.
 * Choosing a date, or swiping to refresh, clears those sums before fetching again, because
 * calculateAmount only adds to them. Tapping a mode in the strip sets selectedMode and filters the
 * list to that mode.
 */
package net.selsavan.eisdigital.report.todayssummaryreport;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.accounts.enums.PaymentMode;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.cloud.report.dto.SingleReportDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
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

public class TodaysExpenses extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_TodaysExpenses";
    ActionBar actionBar;
    ListView listViewHeader;
    /**
     * instituteId comes from the launching intent and is sent only when non-null;
     * totalExpenseAmount is the running sum of every fetched record's amount.
     */
    Integer instituteId = null, totalExpenseAmount = 0;
    Button btnTodaysExp, btnAllExp;
    TextView tvCurrencyCode;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    FetchResultAsyncTask fetchTask;
    Calendar myCalendar = Calendar.getInstance();
    LinearLayout linearLayoutRecordCount;
    /**
     * Per-payment-mode sums, filled by calculateAmount and read by preparePaymentModes and the
     * strip adapter; every path that refetches resets them to zero first.
     */
    Integer cashAmount = 0, cashDepositAmount = 0, chequeAmount = 0, onlineGatewayAmount = 0, ddAmount = 0, cardSwipeAmount = 0, internetBankingAmount = 0, paytmAmount = 0;
    /**
     * Backing list for the payment-mode strip; PaymentModeAdapter's constructor rebuilds it from
     * the current sums.
     */
    List<String> paymentModes = new ArrayList<>(0);
    /**
     * A null selectedDate leaves the date out of the request; selectedMode is the strip entry
     * currently used to filter the list, with "Total" meaning no filter.
     */
    String selectedDate, selectedMode = "Total";
    /**
     * Full result of the last fetch; filtering always reads from this list, so switching modes
     * never loses records.
     */
    List<SingleReportDTO> singleReportDTOs = new ArrayList<>(0);
    RecyclerView rvPaymentModeIncome;
    PaymentModeAdapter modeAdapter;
    SwipeRefreshLayout activity_todays_expenses;

    /**
     * Sets up the swipe listener and, if the user holds the todaysExpense permission, loads data;
     * otherwise it shows an access-denied dialog whose dismissal closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_expenses);
        actionBar = getSupportActionBar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        activity_todays_expenses = findViewById(R.id.activity_todays_expenses);
        UtilityService.setSwipeRefreshColors(context, activity_todays_expenses);

        activity_todays_expenses.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because the loading dialog takes over as
                // the progress indicator during the reload.
                if (activity_todays_expenses.isRefreshing()) {
                    activity_todays_expenses.setRefreshing(false);
                    taskWhileSwipe();
                }
            }

        });

        // Assigned before the permission check, because that check and the dialogs below receive
        // this context.
        this.context = this;

        if (MenuManager.isPermitted(RestActionEnum.todaysExpense, context)) {
            // The dialog must exist before renderResult, since renderResult and the fetch task
            // both use it.
            customDialogWithMsg = new CustomDialogWithMsg(context, true);
            initComponent();
            renderResult();
        } else {
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
            customDialogWithMsg.showAccessDeniedDialog(context, "You do not have permission to access Today's Expense", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.todays_expense_option_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Home acts as back; the add-expense item closes this screen and opens the expense form.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.addExpense:
                openAddExpenseForm();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Swiping returns to today's view: the sums are cleared so calculateAmount starts from zero,
     * and the date is cleared so the request carries no selectedDate. Any exception from the
     * reload or title change is ignored.
     */
    public void taskWhileSwipe() {
        this.totalExpenseAmount = 0;
        cashAmount = cashDepositAmount = chequeAmount = onlineGatewayAmount = ddAmount = cardSwipeAmount = internetBankingAmount = paytmAmount = 0;
        this.selectedDate = null;
        try {
            renderResult();
            this.actionBar.setTitle("Today's Expense");
        } catch (Exception ex) {
        }

    }

    /**
     * Reads the institute id and looks up the views once; it must run before renderResult, because
     * successTaskHandler writes to these views.
     */
    public void initComponent() {
        totalExpenseAmount = 0;
        instituteId = (Integer) this.getIntent().getSerializableExtra("instituteId");
        listViewHeader = (ListView) findViewById(R.id.listViewHeader);
        rvPaymentModeIncome = (RecyclerView) findViewById(R.id.rvPaymentModeIncome);
        linearLayoutRecordCount = (LinearLayout) findViewById(R.id.linearLayoutRecordCount);
        btnTodaysExp = (Button) findViewById(R.id.btnTodaysExp);
        btnAllExp = (Button) findViewById(R.id.btnAllExp);
        tvCurrencyCode = (TextView) findViewById(R.id.tvCurrencyCode);


        // One listener instance per button; it tells them apart by view id.
        btnAllExp.setOnClickListener(new CustomOnClickListener());
        btnTodaysExp.setOnClickListener(new CustomOnClickListener());
    }

    /**
     * Only restyles the two buttons, because this screen already shows the selected day.
     */
    public void showTodayExp() {
        btnTodaysExp.setBackgroundResource(R.drawable.btn_shape_selected);
        btnAllExp.setBackgroundResource(R.drawable.btn_shape_non_selected);
    }

    /**
     * Closes this screen and opens the full expense list.
     */
    public void showAllExp() {
        btnAllExp.setBackgroundResource(R.drawable.btn_shape_selected);
        btnTodaysExp.setBackgroundResource(R.drawable.btn_shape_non_selected);
        finish();
        AppNavigator.expenseList(context);
    }

    /**
     * Removes any dismiss listener left by an earlier failed fetch, which would otherwise close
     * the activity, and then starts a fresh fetch task.
     */
    public void renderResult() {
        this.customDialogWithMsg.dialog.setOnDismissListener(null);
        fetchTask = new FetchResultAsyncTask();
        fetchTask.execute();
    }

    /**
     * Cancelling the pending task means its onPostExecute is not delivered to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        customDialogWithMsg.dismiss();
        super.onDestroy();
    }

    /**
     * Runs on the UI thread with the raw server response. An error response shows a failure dialog
     * that ends the activity when dismissed. Otherwise the response is parsed, totals are
     * accumulated, and both the list and the strip are rebuilt.
     */
    public void successTaskHandler(String resp) {
        try {

            if (HttpUtil.hasError(resp)) {

                this.customDialogWithMsg.showFailMessage("Failed to fetch Today's Incomes", true);
                this.customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                return;
            }

            // Replaces the previous result, so filtering in sortListByPaymentMode works on the new
            // data.
            this.singleReportDTOs = JsonUtil.jsonToList(resp, SingleReportDTO.class);

            // With no records the count row is hidden and a placeholder is shown. The strip is
            // rebuilt from the sums, which were zero before the fetch, so it ends up empty.
            if (this.singleReportDTOs.size() == 0) {
                this.linearLayoutRecordCount.setVisibility(View.GONE);
                paymentModes = new ArrayList<>(0);
                preparePaymentModeView();
                CommonService.addRecordNotFoundView(context, this.listViewHeader, "No record found with the given search criteria.", "Record not available");
            } else {
                // Adds up the sums; for example, two records of 500 and 300 give
                // totalExpenseAmount 800, which the Total chip later shows.
                for (SingleReportDTO singleReportDTO : this.singleReportDTOs) {
                    calculateAmount(singleReportDTO);
                }
                tvCurrencyCode.setText(PrefHelper.get(context).getInstCurrencyCode());
                this.linearLayoutRecordCount.setVisibility(View.VISIBLE);
                // A new result always starts unfiltered, so the full list and the highlighted
                // Total chip agree.
                selectedMode = "Total";
                CustomAdapter customAdapter = new CustomAdapter(this, this.singleReportDTOs);
                this.listViewHeader.setAdapter(customAdapter);
                // Called after the totals are summed, because the adapter's constructor decides
                // which chips to show from those sums.
                preparePaymentModeView();
            }

            // Closes the loading dialog that FetchResultAsyncTask opened in onPreExecute.
            customDialogWithMsg.dismiss();

        } catch (Exception e) {
            // A parse or view failure leaves an empty strip and a placeholder showing the
            // exception message, and also reports it in a dialog.
            this.linearLayoutRecordCount.setVisibility(View.GONE);
            paymentModes = new ArrayList<>(0);
            preparePaymentModeView();
            CommonService.addRecordNotFoundView(context, this.listViewHeader, e.getMessage(), "Unable to load data, try again.");
            Log.e(LOG_TAG, "" + e);
            customDialogWithMsg.showDialogMessage("Unable to load data, try again.", e.getMessage(), true);
        }
    }

    /**
     * Opens a date picker seeded from myCalendar, so it reopens on the last date picked, or on
     * today the first time.
     */
    public void changeExpenseDate(MenuItem item) {

        new DatePickerDialog(TodaysExpenses.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * Stores the picked date in myCalendar and reloads. monthOfYear is zero-based, as
     * Calendar.MONTH expects, so picking the third month stores index 2.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            getExpenseForSelectedDate();
        }

    };

    /**
     * Formats the picked date as day/month/year with two-digit day and month, so month index 2
     * with day 5 gives "05/03/" plus the year. It then clears the sums, refetches, and puts the
     * date in the title.
     */
    private void getExpenseForSelectedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        selectedDate = sdf.format(myCalendar.getTime());

        try {
            this.totalExpenseAmount = 0;
            cashAmount = cashDepositAmount = chequeAmount = onlineGatewayAmount = ddAmount = cardSwipeAmount = internetBankingAmount = paytmAmount = 0;
            renderResult();
            this.actionBar.setTitle("Expense (" + selectedDate + ")");
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
        }
    }

    /**
     * Opens the detail screen for one expense record by its id.
     */
    private void showExpenseDetailsFullview(Integer reportId) {

        AppNavigator.expenseDetails(this, reportId);
    }

    /**
     * Click handler bound to one row's record; it opens that record's details.
     */
    class MyOnclickListener implements View.OnClickListener {

        SingleReportDTO reportDTO;

        public MyOnclickListener(SingleReportDTO reportDTO) {
            this.reportDTO = reportDTO;
        }

        @Override
        public void onClick(View v) {
            showExpenseDetailsFullview(reportDTO.getId());
        }
    }

    /**
     * List adapter for expense rows; it is built over either the full result or a filtered copy.
     */
    class CustomAdapter extends ArrayAdapter<SingleReportDTO> {

        private final Context context;
        private final List<SingleReportDTO> items;

        public CustomAdapter(Context context, List<SingleReportDTO> items) {
            // The layout id passed is -1 because getView inflates its own row layout and never
            // uses the base class's.
            super(context, -1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.layout_todays_expenses_row, parent, false);

            //===============Views===============

            LinearLayout layoutDayMonth = (LinearLayout) rowView.findViewById(R.id.layoutDayMonth);
            TextView tvRemark = (TextView) rowView.findViewById(R.id.tvRemark);
            TextView tvExpenseType = (TextView) rowView.findViewById(R.id.tvExpenseType);
            TextView tvAmount = (TextView) rowView.findViewById(R.id.tvAmount);
            TextView textViewDay = (TextView) rowView.findViewById(R.id.textViewDay);
            TextView textViewMonth = (TextView) rowView.findViewById(R.id.textViewMonth);
            TextView tvPaymentMode = (TextView) rowView.findViewById(R.id.tvPaymentMode);

            // Clears the click listener first, so a row whose data throws below stays unclickable;
            // the listener is set only at the end of the try block.
            rowView.setOnClickListener(null);

            try {
                SingleReportDTO singleReportDTO = items.get(position);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // A payment status of 1 gives the day/month badge a different background;
                    // other statuses keep the layout default.
                    if (singleReportDTO.getPaymentStatus().equals(1)) {
                        layoutDayMonth.setBackground(getResources().getDrawable(R.drawable.status_register));
                    }
                }

                Calendar cal = Calendar.getInstance();

                // When the record has no date, the calendar stays at the current time, so the
                // badge shows today.
                if (singleReportDTO.getDate() != null) {
                    cal.setTimeInMillis(DateUtility.stringToMilisec3(singleReportDTO.getDate()));
                }

                // Day and month come from the parsed date, and DateUtility.theMonth turns the
                // zero-based month index into its display text.
                textViewDay.setText(Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString());
                textViewMonth.setText(DateUtility.theMonth(cal.get(Calendar.MONTH)));
                tvRemark.setText(singleReportDTO.getLabelName());
                tvAmount.setText(" " + singleReportDTO.getAmount());
                tvExpenseType.setText(singleReportDTO.getExpenseType());

                String paymentMode = singleReportDTO.getTransactionDetailType();

                // The mode text is tinted per payment mode, with the same colours the strip uses
                // for most modes; a mode matching none of these names keeps the layout's colour.
                if (StringUtility.isNotEmpty(paymentMode)) {
                    tvPaymentMode.setText("[ " + paymentMode + " ]");

                    if (paymentMode.equalsIgnoreCase(PaymentMode.Cash.getName()))
                        tvPaymentMode.setTextColor(getResources().getColor(R.color.green));

                    if (paymentMode.equalsIgnoreCase(PaymentMode.Swipe.getName()))
                        tvPaymentMode.setTextColor(getResources().getColor(R.color.yellow));

                    if (paymentMode.equalsIgnoreCase(PaymentMode.CashDeposit.getName()))
                        tvPaymentMode.setTextColor(getResources().getColor(R.color.profit_color));

                    if (paymentMode.equalsIgnoreCase(PaymentMode.DemandDraft.getName()))
                        tvPaymentMode.setTextColor(getResources().getColor(R.color.colorPrimary));

                    if (paymentMode.equalsIgnoreCase(PaymentMode.InternetBanking.getName()))
                        tvPaymentMode.setTextColor(getResources().getColor(R.color.purple));

                    if (paymentMode.equalsIgnoreCase(PaymentMode.Cheque.getName()))
                        tvPaymentMode.setTextColor(getResources().getColor(R.color.orange));

                    if (paymentMode.equalsIgnoreCase(PaymentMode.Paytm.getName()))
                        tvPaymentMode.setTextColor(getResources().getColor(R.color.list_thumbnail_bg));

                    if (paymentMode.equalsIgnoreCase(PaymentMode.OnlineGateway.getName()))
                        tvPaymentMode.setTextColor(getResources().getColor(R.color.blue_light));
                }

                rowView.setOnClickListener(new MyOnclickListener(singleReportDTO));

            } catch (Exception ex) {
                Log.e(LOG_TAG, "" + ex);
            }

            return rowView;
        }
    }

    /**
     * Loads the expense report in the background and returns the raw response string to
     * successTaskHandler.
     */
    class FetchResultAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the blocking loading dialog on the UI thread before the request starts.
            customDialogWithMsg.showLoading("Fetching Today's Expenses...");
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = UrlHelper.getEisUrl(context) + "/rest/admin/getTodaysExpenses";

            Map<String, Object> urlParameters = new HashMap<>();

            // Both parameters are optional; without selectedDate the request carries no date.
            if (instituteId != null)
                urlParameters.put("instituteId", instituteId);

            if (selectedDate != null)
                urlParameters.put("selectedDate", selectedDate);

            // Posts to the report endpoint with the stored access token; the returned string may
            // be an error response, which successTaskHandler detects.
            return HttpUtil.send(context, url, "post", urlParameters, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String resp) {
            // Runs on the UI thread, so successTaskHandler can touch views directly.
            successTaskHandler(resp);
        }
    }

    class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAllExp:
                    showAllExp();
                    break;

                case R.id.btnTodaysExp:
                    showTodayExp();
                    break;
            }
        }
    }

    /**
     * Click handler for one strip chip: it records the chip's mode, highlights the chip at once,
     * filters the list, and rebinds the strip so the highlight moves.
     */
    class PaymentModeClickListener implements View.OnClickListener {

        String mode;

        public PaymentModeClickListener(String mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            selectedMode = mode;
            v.setBackgroundColor(getResources().getColor(R.color.attRowBG));
            sortListByPaymentMode();
            // Rebinding clears the old chip's highlight, because onBindViewHolder resets the
            // background and highlights only the chip matching selectedMode.
            modeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Horizontal strip of payment-mode chips, each showing a mode name and its summed amount.
     */
    class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeAdapter.ViewHolder> {

        /**
         * The chip list is rebuilt from the current sums whenever an adapter is created, so a new
         * adapter is needed after every fetch.
         */
        public PaymentModeAdapter() {
            preparePaymentModes();
        }

        @Override
        public PaymentModeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = getLayoutInflater().inflate(R.layout.layout_payment_mode_income_row, null, false);
            return new PaymentModeAdapter.ViewHolder(itemview);

        }

        @Override
        public void onBindViewHolder(PaymentModeAdapter.ViewHolder holder, int position) {
            String mode = paymentModes.get(position);
            // Holders are recycled, so the listener, background and typeface are reset before the
            // chip's own styling is applied.
            holder.itemView.setOnClickListener(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.itemView.setBackground(null);
            }

            holder.tvName.setTypeface(null, Typeface.NORMAL);
            holder.tvAmount.setTypeface(null, Typeface.NORMAL);


            // Compared without case, as are all mode names in this class.
            if (selectedMode.equalsIgnoreCase(mode)) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.attRowBG));
            }

            holder.itemView.setPadding(10, 10, 10, 10);

            if (mode.equalsIgnoreCase("Total")) {
                float density = getResources().getDisplayMetrics().density;
                // Turns 25dp into pixels, with +0.5 for rounding; at density 2.0 this gives (int)
                // 50.5 = 50 pixels of side padding for the Total chip.
                int padding = (int) (25.0f * density + 0.5f);
                holder.itemView.setPadding(padding, 10, padding, 10);
                holder.tvName.setTextColor(getResources().getColor(R.color.gray_dark));
                holder.tvName.setTypeface(null, Typeface.BOLD);
                holder.tvAmount.setTextColor(getResources().getColor(R.color.gray_dark));
                holder.tvAmount.setTypeface(null, Typeface.BOLD);
                holder.tvAmount.setText("" + totalExpenseAmount);

            }

            // Each known mode gets its own colour and sum; a chip's mode matches at most one of
            // these names.
            if (mode.equalsIgnoreCase(PaymentMode.Cash.getName())) {
                holder.tvName.setTextColor(getResources().getColor(R.color.green));
                holder.tvAmount.setTextColor(getResources().getColor(R.color.green));
                holder.tvAmount.setText("" + cashAmount);
            }

            if (mode.equalsIgnoreCase(PaymentMode.Swipe.getName())) {
                holder.tvName.setTextColor(getResources().getColor(R.color.yellow));
                holder.tvAmount.setTextColor(getResources().getColor(R.color.yellow));
                holder.tvAmount.setText("" + cardSwipeAmount);
            }

            if (mode.equalsIgnoreCase(PaymentMode.CashDeposit.getName())) {
                holder.tvName.setTextColor(getResources().getColor(R.color.reg_progress));
                holder.tvAmount.setTextColor(getResources().getColor(R.color.reg_progress));
                holder.tvAmount.setText("" + cashDepositAmount);
            }

            if (mode.equalsIgnoreCase(PaymentMode.DemandDraft.getName())) {
                holder.tvName.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.tvAmount.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.tvAmount.setText("" + ddAmount);
            }

            if (mode.equalsIgnoreCase(PaymentMode.InternetBanking.getName())) {
                holder.tvName.setTextColor(getResources().getColor(R.color.purple));
                holder.tvAmount.setTextColor(getResources().getColor(R.color.purple));
                holder.tvAmount.setText("" + internetBankingAmount);
            }

            if (mode.equalsIgnoreCase(PaymentMode.Cheque.getName())) {
                holder.tvName.setTextColor(getResources().getColor(R.color.orange));
                holder.tvAmount.setTextColor(getResources().getColor(R.color.orange));
                holder.tvAmount.setText("" + chequeAmount);
            }

            if (mode.equalsIgnoreCase(PaymentMode.Paytm.getName())) {
                holder.tvName.setTextColor(getResources().getColor(R.color.list_thumbnail_bg));
                holder.tvAmount.setTextColor(getResources().getColor(R.color.list_thumbnail_bg));
                holder.tvAmount.setText("" + paytmAmount);
            }

            if (mode.equalsIgnoreCase(PaymentMode.OnlineGateway.getName())) {
                holder.tvName.setTextColor(getResources().getColor(R.color.blue_light));
                holder.tvAmount.setTextColor(getResources().getColor(R.color.blue_light));
                holder.tvAmount.setText("" + onlineGatewayAmount);
            }

            // The name is set last and applies to every chip, including Total.
            holder.tvName.setText(mode);

            holder.itemView.setOnClickListener(new PaymentModeClickListener(mode));

        }

        @Override
        public int getItemCount() {
            return paymentModes.size();
        }

        /**
         * Holds the name and amount views of one chip.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName, tvAmount;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);

            }
        }

    }

    /**
     * Filters rather than sorts. "Total" shows the full result; any other mode keeps only records
     * whose transaction detail type matches it without case, so records with a null type appear
     * only under Total.
     */
    private void sortListByPaymentMode() {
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

        // A new adapter is set on each change instead of changing the old adapter's list, which
        // may be singleReportDTOs itself.
        CustomAdapter customAdapter = new CustomAdapter(TodaysExpenses.this, filteredList);
        listViewHeader.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the strip as a one-row horizontal grid; the new adapter rereads the current sums.
     */
    private void preparePaymentModeView() {
        modeAdapter = new PaymentModeAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        rvPaymentModeIncome.setLayoutManager(gridLayoutManager);
        rvPaymentModeIncome.setAdapter(modeAdapter);
    }

    /**
     * Lists only modes whose sum is positive, with "Total" first when the overall sum is positive.
     * For example, 500 in cash and 300 by cheque give Total followed by the Cash and Cheque names.
     */
    private void preparePaymentModes() {
        paymentModes = new ArrayList<>(0);

        if (totalExpenseAmount > 0)
            paymentModes.add(0, "Total");

        PaymentMode modes[] = PaymentMode.values();

        // Chips follow the declaration order of PaymentMode; enum values not checked below never
        // appear.
        for (PaymentMode paymentMode : modes) {
            String mode = paymentMode.getName();

            if (mode.equalsIgnoreCase(PaymentMode.Cash.getName()) && cashAmount > 0)
                paymentModes.add(paymentMode.getName());

            if (mode.equalsIgnoreCase(PaymentMode.Swipe.getName()) && cardSwipeAmount > 0)
                paymentModes.add(paymentMode.getName());

            if (mode.equalsIgnoreCase(PaymentMode.CashDeposit.getName()) && cashDepositAmount > 0)
                paymentModes.add(paymentMode.getName());

            if (mode.equalsIgnoreCase(PaymentMode.DemandDraft.getName()) && ddAmount > 0)
                paymentModes.add(paymentMode.getName());

            if (mode.equalsIgnoreCase(PaymentMode.InternetBanking.getName()) && internetBankingAmount > 0)
                paymentModes.add(paymentMode.getName());

            if (mode.equalsIgnoreCase(PaymentMode.Cheque.getName()) && chequeAmount > 0)
                paymentModes.add(paymentMode.getName());

            if (mode.equalsIgnoreCase(PaymentMode.Paytm.getName()) && paytmAmount > 0)
                paymentModes.add(paymentMode.getName());

            if (mode.equalsIgnoreCase(PaymentMode.OnlineGateway.getName()) && onlineGatewayAmount > 0)
                paymentModes.add(paymentMode.getName());
        }
    }

    /**
     * Adds one record to the overall total and to its mode's sum. The helper takes the eight
     * current sums and returns them updated.
     */
    private void calculateAmount(SingleReportDTO singleReportDTO) {
        totalExpenseAmount = totalExpenseAmount + singleReportDTO.getAmount();
        // The result is read back by index in the same order the sums are passed in, so the
        // argument order and the assignments below must stay aligned.
        Integer amounts[] = UtilityService.calculateAmountAccordingToMode(singleReportDTO, cashAmount, cardSwipeAmount, cashDepositAmount, ddAmount, internetBankingAmount, chequeAmount, paytmAmount, onlineGatewayAmount);

        cashAmount              = amounts[0];
        cardSwipeAmount         = amounts[1];
        cashDepositAmount       = amounts[2];
        ddAmount                = amounts[3];
        internetBankingAmount   = amounts[4];
        chequeAmount            = amounts[5];
        paytmAmount             = amounts[6];
        onlineGatewayAmount     = amounts[7];
    }

    /**
     * Closes this screen and opens the add-expense form, passing null.
     */
    private void openAddExpenseForm(){
        finish();
        AppNavigator.addExpense(context,null);
    }

}
