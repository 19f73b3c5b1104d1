/*
 * Shows a pageable, filterable list of SMS batch send requests fetched from a REST search
 * endpoint. One shared search DTO holds the start offset, page size (25), date range and route. It
 * is turned into JSON and sent by a background task, and the parsed SMSSendRequest rows then
 * either replace the list or are appended to it. Which of the two happens depends only on whether
 * the DTO's start offset is zero. Pull-to-refresh and the reset menu item build a new DTO.
 * Load-more moves the offset, and the search dialog edits the dates and route on the same DTO
 * before searching again.
 */
package net.selsavan.eisdigital.report.logs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.report.SMSSendRequest;
import com.selsavan.report.dto.MessageBatchSearchParameterDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.recycler.adapter.SMSDeliveryReportsAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class SMSDeliveryReportActivity extends  AppCompatActivity {
    private final String LOG_TAG = "EISDIG_SMSDlvryReport";
    /**
     * Rows currently shown; replaced on a first-page load, appended to on load-more, and its size
     * becomes the start offset of the next page.
     */
    List<SMSSendRequest> smsSendRequestList;
    Context context;

    AlertDialog searchDialog;


    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rvSMSDeliveryReports;


    LoadMoreOptions loadMoreOptions;
    /**
     * Page size; sent as the requested record count and also passed to the footer and scroll
     * helpers as the rows per page.
     */
    final int recordLimit = 25;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Shared search state read by every request; its start value alone decides whether a response
     * is treated as a fresh load (0) or an appended page.
     */
    MessageBatchSearchParameterDto searchParameterDto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsdelivery_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initComponent must run first because the listener and the fetch use the views, list and
        // DTO it creates.
        initComponent();
        addListener();
        findSMSDeliveryReports();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sms_delivery_report_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.searchSMSReport: {
                toggleSearchPopUp();
                break;
            }

            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.resetSMSReportList: {
                taskOnRefresh();
                break;
            }
            case R.id.itemHelp: {
                showHelpDialog();
                break;
            }

        }
        // Returns true for every item, so ids not matched above are consumed too.
        return true;
    }

    public void initComponent() {
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        smsSendRequestList = new ArrayList<>(0);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.smsDlvryReportSwipeLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);


        rvSMSDeliveryReports = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvSMSDeliveryReports.setLayoutManager(linearLayoutManager);

        loadMoreOptions = new LoadMoreOptions(context);
        // The footer stays hidden until the adapter reports that the last row has been added.
        loadMoreOptions.showLoadMoreLayout(false);

        searchParameterDto = new MessageBatchSearchParameterDto();
        searchParameterDto.setNoOfRecords(recordLimit);
        searchParameterDto.setStart(0);
    }

    public void addListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only acts while the refresh indicator is showing.
                if (swipeRefreshLayout.isRefreshing()) {
                    taskOnRefresh();
                }
            }
        });
    }

    public void taskOnRefresh() {
        // A new DTO drops any date or route filter and resets start to 0, so the response replaces
        // the list instead of extending it.
        searchParameterDto = new MessageBatchSearchParameterDto();
        searchParameterDto.setNoOfRecords(recordLimit);
        searchParameterDto.setStart(0);
        addListener();
        findSMSDeliveryReports();
    }

    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        // The offset is the number of rows already held; after two full pages of 25, start becomes
        // 50 and the request asks for rows 50 to 74.
        searchParameterDto.setStart(smsSendRequestList.size());
        searchParameterDto.setNoOfRecords(recordLimit);
        findSMSDeliveryReports();
    }

    public void findSMSDeliveryReports() {
        // The whole DTO travels as one JSON string under the parameter name
        // jsonSearchParameterDto.
        String jsonSearchParam = JsonUtil.objectToJson(searchParameterDto);

        Map<String, String> parameters = new HashMap<String, String>(0);
        parameters.put("jsonSearchParameterDto", jsonSearchParam);

        new FetchSMSDeliveryReportsAsyncTask().execute(parameters);
    }

    class FetchSMSDeliveryReportsAsyncTask extends AsyncTask<Map, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An append shows progress in the footer; a first-page load shows the swipe spinner
            // instead.
            if (isLoadMore())
                loadMoreOptions.showLoadMoreProgress(true);
            else
                swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Map... params) {
            net.selsavan.eisdigital.base.pojo.AppPreferenceDto prefHelper = PrefHelper.get(context);
            // GET to the role-specific base URL plus /messageBatchLogSearch with the stored access
            // token, run off the main thread.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/messageBatchLogSearch", "get", params[0], prefHelper.getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Both indicators are cleared whichever one was shown, before the response is handled,
            // so a failed request also stops the spinners.
            loadMoreOptions.showLoadMoreProgress(false);
            swipeRefreshLayout.setRefreshing(false);

            fetchSMSDeliveryReportSuccessHandler(response);
        }
    }

    public void fetchSMSDeliveryReportSuccessHandler(String response) {
        // A failed append keeps the rows already shown and reports the response in a dialog; a
        // failed first-page load puts a not-found view with the response in the list.
        if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
            Log.e(LOG_TAG, response);
            if (isLoadMore())
                customDialogWithMsg.showDialogMessage("Unable to process", response, true);
            else
                CommonService.addRecordNotFoundView(context, rvSMSDeliveryReports, response, "Sorry! Having trouble finding records");
        } else {
            // This local list shadows the field of the same name; the field is only updated inside
            // prepareSMSDlvryReportsView.
            List<SMSSendRequest> smsSendRequestList = (List<SMSSendRequest>) JsonUtil.jsonToList(response, SMSSendRequest.class);
            // A null parse result is handled the same way as a failed response.
            if (smsSendRequestList != null) {
                prepareSMSDlvryReportsView(smsSendRequestList);
                rvSMSDeliveryReports.setBackgroundColor(getResources().getColor(R.color.gray_light));
            } else {
                if (isLoadMore())
                    customDialogWithMsg.showDialogMessage("Unable to process", response, true);
                else
                    CommonService.addRecordNotFoundView(context, rvSMSDeliveryReports, response, "Sorry! no record found");
            }
        }
    }

    public void prepareSMSDlvryReportsView(List<SMSSendRequest> smsSendRequestList) {

        // Appending keeps earlier pages in the same list; a fresh load swaps in the parsed list as
        // the new reference.
        if (isLoadMore())
            this.smsSendRequestList.addAll(smsSendRequestList);
        else
            this.smsSendRequestList = smsSendRequestList;

        if (this.smsSendRequestList.size() > 0) {
            // A new adapter is built over the whole accumulated list on every response rather than
            // the old one being updated.
            SMSDeliveryReportsAdapter smsDeliveryReportsAdapter = new SMSDeliveryReportsAdapter(context, this.smsSendRequestList);
            rvSMSDeliveryReports.setAdapter(smsDeliveryReportsAdapter);

            smsDeliveryReportsAdapter.notifyDataSetChanged();
            smsDeliveryReportsAdapter.notifyItemInserted(this.smsSendRequestList.size());

            loadMoreOptions.showLoadMoreLayout(false);
            // The footer is shown only when the added row is the last one, e.g. position 24 of 25
            // items, which lets the user ask for the next page there.
            smsDeliveryReportsAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int newItemPosition, int totalItem) {
                    loadMoreOptions.showLoadMoreLayout(newItemPosition == totalItem - 1);
                }
            });
            // After an append, the scroll helper gets the page size and the new total to position
            // the list.
            if (isLoadMore()) {
                loadMoreOptions.setScrollToPosition(recordLimit, this.smsSendRequestList.size(), rvSMSDeliveryReports);
            }
        } else {
            // An empty appended page leaves the current rows as they are; an empty first page
            // shows a no-record view.
            if (!isLoadMore()) {
                CommonService.addRecordNotFoundView(
                        context, rvSMSDeliveryReports,
                        "No record found with the given search criteria.", "Record not available");
            }
        }
        loadMoreOptions.showLoadMoreLayout(false);
        // The footer message gets the page size and the current total row count.
        loadMoreOptions.setFooterMsgLimit(recordLimit, this.smsSendRequestList.size(), 0);
    }

    private boolean isLoadMore() {
        // Creates the DTO if it is missing, so this check never fails on null.
        if (searchParameterDto == null)
            searchParameterDto = new MessageBatchSearchParameterDto();


        // Start 0 means a first-page load; any other offset means a page to append.
        return searchParameterDto.getStart() != 0;
    }

    public void toggleSearchPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View searchParametersView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_sms_report_search_popup, null);

        final EditText etDateFrom = (EditText) searchParametersView.findViewById(R.id.etDateFrom);
        final EditText etDateTo = (EditText) searchParametersView.findViewById(R.id.etDateTo);
        final Spinner spRoute = (Spinner) searchParametersView.findViewById(R.id.spRoute);

        etDateFrom.setText("");
        etDateTo.setText("");
        spRoute.setSelection(0);

        // The fields are prefilled from the current criteria, so reopening the dialog shows the
        // last search.
        etDateFrom.setText(searchParameterDto.getDateFrom());
        etDateTo.setText(searchParameterDto.getDateTo());


        spRoute.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.route_array)));
        // Restores the saved route; an empty or unknown route gives -1 and falls back to the first
        // entry, which setParameterAndSearch treats as no route filter.
        int selectedPosition = getItemPosition(searchParameterDto.getRout(), getResources()
                .getStringArray(R.array.route_array));
        if (selectedPosition < 0)
            spRoute.setSelection(0);
        else
            spRoute.setSelection(selectedPosition);

        etDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date back into the tapped field; the current time
                // is passed along with a null argument.
                TimeUtility.openDatePicker(etDateFrom, context, null, new Date().getTime());
            }
        });
        etDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openDatePicker(etDateTo, context, null, new Date().getTime());
            }
        });

        builder.setView(searchParametersView);

        builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setParameterAndSearch(searchParametersView);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel discards every criterion by replacing the DTO, not just the values typed
                // in this dialog; the page size is kept.
                searchParameterDto = new MessageBatchSearchParameterDto();
                searchParameterDto.setNoOfRecords(recordLimit);
                dialog.dismiss();
            }
        });

        searchDialog = builder.create();
        // Button colours are set in onShow because the dialog's buttons exist only once it is
        // being shown.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });

        // Only the Search or Cancel buttons close the dialog; outside taps do not.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    public void setParameterAndSearch(View searchParametersView) {
        // Reads the values back from the same inflated view the dialog displayed.
        final EditText etDateFrom = (EditText) searchParametersView.findViewById(R.id.etDateFrom);
        final EditText etDateTo = (EditText) searchParametersView.findViewById(R.id.etDateTo);
        final Spinner spRoute = (Spinner) searchParametersView.findViewById(R.id.spRoute);

        searchParameterDto.setDateFrom(etDateFrom.getText().toString());
        searchParameterDto.setDateTo(etDateTo.getText().toString());

        // The first entry of route_array stands for any route and is stored as an empty string;
        // any other entry is stored as its text.
        String route = spRoute.getSelectedItem().toString();
        if (route.equalsIgnoreCase(getResources().getStringArray(R.array.route_array)[0]))
            route = "";
        searchParameterDto.setRout(route);

        // The start offset goes back to 0 so the results replace the list; the page size keeps
        // whatever value the DTO already holds.
        searchParameterDto.setStart(0);
        findSMSDeliveryReports();
    }

    /**
     * Shows a short status explanation chosen by the id of the tapped view; ids other than the two
     * status icons show nothing.
     */
    public void showDeliveryStatusMessage(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (view.getId()) {
            case R.id.imgSMSDelivered: {
                builder.setMessage("Delivery report generated.");
                builder.create().show();
                break;
            }
            case R.id.imgSMSWaiting: {
                builder.setMessage("Waiting for delivery report.");
                builder.create().show();
                break;
            }
        }
    }

    /**
     * Returns the index of the first case-sensitive exact match, or -1 when the item is empty or
     * not found, e.g. a route missing from the array gives -1.
     */
    public int getItemPosition(String item, String[] list) {
        int position = -1;
        if (StringUtility.isEmpty(item) || item == null)
            return position;
        for (int index = 0; index < list.length; index++) {
            if (item.equals(list[index]))
                return index;
        }
        return position;
    }

    public void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The help text comes entirely from this layout; the dialog only adds an OK button.
        View messageView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_sms_dlr_help, null); // our custom view.
        builder.setView(messageView);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // This local variable shadows the searchDialog field, so showing help leaves the stored
        // search dialog reference unchanged.
        Dialog searchDialog = builder.create();
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }
}
