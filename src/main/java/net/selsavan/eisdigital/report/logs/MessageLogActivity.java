/*
 * Shows the paged delivery log of one SMS send request and lets the user filter it. The
 * SMSSendRequest comes from the intent, and its gateway request id seeds a
 * MessageSearchParameterDto. findSMSLogReports turns that DTO into JSON and hands it to
 * FetchMessageLogAsyncTask, which calls the messageSearch endpoint and passes the reply to
 * fetchSMSDeliveryReportSuccessHandler. The DTO's start field is shared state: zero means the
 * reply replaces the list, and anything else means it is appended as a load-more page. The search
 * popup and the delivery-status checklist write their choices back into that DTO and into the
 * shared selectedItems vector before a new search runs.
 */
package net.selsavan.eisdigital.report.logs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.report.SMSLog;
import com.selsavan.report.SMSSendRequest;
import com.selsavan.report.dto.MessageSearchParameterDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.recycler.adapter.MessageLogAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class MessageLogActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_SMSDlvryReport";

    /**
     * Page size. It is sent as noOfRecords on every request and is also passed to the footer
     * helpers for scroll position and footer text.
     */
    final int recordLimit = 25;

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rvSMSLogReports;
    /**
     * Rows shown so far. A first-page result replaces this list and a load-more page is appended
     * to it, so its size becomes the next page's start offset.
     */
    List<SMSLog> smsLogList;
    SMSSendRequest smsSendRequest;
    /**
     * The current query, shared by the fetch, the popup and load-more. Its start value is what
     * isLoadMore tests.
     */
    MessageSearchParameterDto searchParameterDto;
    EditText etDeliveryStatus;
    /**
     * Status texts ticked in the checklist dialog. The row adapter reads it to restore the ticks,
     * and showSelectedDeliveryStatus joins it into the text field; refresh and popup Cancel
     * replace it with an empty vector.
     */
    Vector<String> selectedItems = new Vector<>(0);
    /**
     * Filled by prepareDeliveryStatusDropDown just before CustomAdapterDlvryStatus is built,
     * because that constructor reads it.
     */
    String[] deliveryStatusArray;
    /**
     * Rebuilt every time the search popup opens and shown from the delivery-status field's click
     * handler.
     */
    AlertDialog dlStatusDialog;
    AlertDialog searchDialog;

    LoadMoreOptions loadMoreOptions;
    String entityName = "";
    TextView tvHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_log);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponent();
        // initComponent calls finish() when the intent carries no send request; returning here
        // keeps the listener setup and the fetch from running without a search DTO.
        if (isFinishing()) {
            return;
        }
        addListener();
        findSMSLogReports();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_log_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.searchSMSReport:
                toggleSearchPopUp();
                break;
            case R.id.resetSMSReportList:
                // The reset menu item does the same as a pull-to-refresh: all filters are dropped
                // and the first page is reloaded.
                taskOnRefresh();
                break;
        }

        // Returns true for every item id, handled or not.
        return true;
    }

    public void initComponent() {
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        Bundle b = getIntent().getExtras();
        smsSendRequest = (SMSSendRequest) b.get("smsSendRequest");
        entityName = (String) b.get("entityName");

        smsLogList = new ArrayList<>(0);
        swipeRefreshLayout = findViewById(R.id.messageLogSwipeLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        rvSMSLogReports = findViewById(R.id.recyclerView);
        tvHeading = findViewById(R.id.tvHeading);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rvSMSLogReports.setLayoutManager(layoutManager);
        rvSMSLogReports.addOnScrollListener(new CustomScrollListener());
        loadMoreOptions = new LoadMoreOptions(context);
        // The load-more footer stays hidden until a page has arrived and the user scrolls.
        loadMoreOptions.showLoadMoreLayout(false);

        // This check comes after the views are set up and before the DTO is built, so a missing
        // request ends the activity with no search parameters.
        if (smsSendRequest == null) {
            finish();
            return;
        }

        tvHeading.setText("Message " + entityName);
        searchParameterDto = new MessageSearchParameterDto();

        // Every search is tied to this gateway request id, and start 0 makes the first reply
        // replace the list.
        searchParameterDto.setGatewayRequestId(smsSendRequest.getGatewayRequestId());
        searchParameterDto.setNoOfRecords(recordLimit);
        searchParameterDto.setStart(0);
    }

    public void addListener() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The reload runs only while the swipe spinner is actually showing.
                        if (swipeRefreshLayout.isRefreshing()) {
                            taskOnRefresh();
                        }
                    }
                });
    }

    public void taskOnRefresh() {
        selectedItems = new Vector<>(0);

        // A fresh DTO drops mobile, date, route and status filters; start 0 makes the reply
        // replace the list instead of appending.
        searchParameterDto = new MessageSearchParameterDto();
        searchParameterDto.setGatewayRequestId(smsSendRequest.getGatewayRequestId());
        searchParameterDto.setNoOfRecords(recordLimit);
        searchParameterDto.setStart(0);
        // Sets the refresh listener again, replacing the one already registered.
        addListener();
        findSMSLogReports();
    }

    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        // The offset is the number of rows already held. For example, after two full pages the
        // list has 50 rows, so this asks for 25 rows from 50. Because start is now non-zero,
        // isLoadMore is true and the reply is appended.
        searchParameterDto.setStart(smsLogList.size());
        searchParameterDto.setNoOfRecords(recordLimit);

        findSMSLogReports();
    }

    public void findSMSLogReports() {
        // The whole DTO travels as one JSON string under the jsonSearchParameterDto parameter.
        String jsonSearchParameterDto = JsonUtil.objectToJson(searchParameterDto);

        Map<String, String> params = new HashMap<>(0);
        params.put("jsonSearchParameterDto", jsonSearchParameterDto);

        // A new task object is created for each call because an AsyncTask instance can be executed
        // only once.
        new MessageLogActivity.FetchMessageLogAsyncTask().execute(params);
    }

    public void fetchSMSDeliveryReportSuccessHandler(String output) {
        boolean error = HttpUtil.isFailed(output);

        // The reply is parsed only when both HttpUtil checks pass; otherwise it is logged and
        // shown as the error text.
        if (!error && !HttpUtil.hasError(output)) {
            // This local list shadows the field. A null result goes to the else branch: on a
            // load-more page the error appears in a dialog so the rows already shown stay, while
            // on a first page the list area is replaced by the not-found view.
            List<SMSLog> smsLogList = JsonUtil.jsonToList(output, SMSLog.class);
            if (smsLogList != null) {
                prepareMessageLogView(smsLogList);
            } else {
                rvSMSLogReports.setBackgroundColor(getResources().getColor(R.color.white));
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Unable to process", output, true);
                } else {
                    CommonService.addRecordNotFoundView(context, rvSMSLogReports, output, "Sorry! no record found");
                }
            }
        } else {
            Log.e(LOG_TAG, output);
            if (isLoadMore()) {
                customDialogWithMsg.showDialogMessage("Unable to process", output, true);
            } else {
                CommonService.addRecordNotFoundView(context, rvSMSLogReports, output, "Sorry! Having trouble finding records");
            }
        }
    }

    public void prepareMessageLogView(List<SMSLog> smsLogList) {
        if (isLoadMore()) {
            // On a first page the field takes the parsed list object itself; later pages are added
            // into that same list.
            this.smsLogList.addAll(smsLogList);
        } else {
            this.smsLogList = smsLogList;
        }

        if (this.smsLogList.size() > 0) {
            rvSMSLogReports.setBackgroundColor(getResources().getColor(R.color.gray_light));
            // A new adapter holding the whole accumulated list is set for every page.
            MessageLogAdapter adapter = new MessageLogAdapter(context, this.smsLogList);
            rvSMSLogReports.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(this.smsLogList.size());
            loadMoreOptions.showLoadMoreLayout(false);

            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int currentPosition, int totalItemCount) {
                    // The footer is shown only when the adapter reports binding the last row. For
                    // example, with 30 rows, position 29 shows it and position 28 hides it.
                    loadMoreOptions.showLoadMoreLayout(currentPosition == totalItemCount - 1);
                }
            });

            if (isLoadMore()) {
                // After an append, the scroll position is set from the page size and the new
                // total, e.g. 25 and 50.
                loadMoreOptions.setScrollToPosition(recordLimit, this.smsLogList.size(), rvSMSLogReports);
            }
        } else {
            rvSMSLogReports.setBackgroundColor(getResources().getColor(R.color.white));
            // An empty load-more page leaves the existing rows and shows no message.
            if (!isLoadMore()) {
                CommonService.addRecordNotFoundView(context, rvSMSLogReports, "No record found with the given search criteria.", "Record not available");
            }
        }
        // The footer is hidden after every result; it reappears only through the scroll listener
        // or the row position handler.
        loadMoreOptions.showLoadMoreLayout(false);
        loadMoreOptions.setFooterMsgLimit(recordLimit, this.smsLogList.size(), 0);
    }

    private boolean isLoadMore() {
        // Start 0 marks a first page or new search, and any other value marks a following page.
        // This choice decides the progress indicator, the merge rule and where errors are shown.
        return searchParameterDto.getStart() != 0;
    }

    //    SMS Log Search PopUp
    public void toggleSearchPopUp() {
        // The popup is inflated fresh on each open, and its fields are then prefilled from the
        // current DTO, so earlier filters reappear.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.layout_message_log_search_popup, null);

        final EditText etMobile = view.findViewById(R.id.etMobile);
        final EditText etDateFrom = view.findViewById(R.id.etDateFrom);
        final EditText etDateTo = view.findViewById(R.id.etDateTo);
        // Kept in a field so showSelectedDeliveryStatus can write into it after the checklist
        // dialog closes.
        etDeliveryStatus = view.findViewById(R.id.etDeliveryStatus);
        Spinner spRoute = view.findViewById(R.id.spRoute);

        String[] listItem = getResources().getStringArray(R.array.route_array);

        etDateFrom.setText("");
        etDateTo.setText("");

        spRoute.setSelection(0);
        // Must run before the status field's click handler can show dlStatusDialog.
        prepareDeliveryStatusDropDown();

        etDateFrom.setText(searchParameterDto.getDateFrom());
        etDateTo.setText(searchParameterDto.getDateTo());
        etDeliveryStatus.setText(searchParameterDto.getDeliveryStatuses());
        etMobile.setText(searchParameterDto.getMobileNo());

//        Set the Route spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, listItem);
        spRoute.setAdapter(adapter);
        // The position is -1 when no route is stored or it has no exact match in route_array; that
        // falls back to index 0, the entry setParameterAndSave turns back into an empty route.
        int selectedPosition = getItemPosition(searchParameterDto.getRout(), getResources().getStringArray(R.array.route_array));

        if (selectedPosition < 0) {
            spRoute.setSelection(0);
        } else {
            spRoute.setSelection(selectedPosition);
        }
//        Route logic end

//        On click from date open DataPiker
        etDateFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Drops focus from the mobile field and hides the keyboard before the date picker
                // opens.
                clearFocus(etMobile);
                TimeUtility.openDatePicker(etDateFrom, context, null, new Date().getTime());
            }
        });

        etDateTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearFocus(etMobile);
                TimeUtility.openDatePicker(etDateTo, context, null, new Date().getTime());
            }
        });

        etDeliveryStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tick state comes from selectedItems, which is updated on every click, so choices
                // carry over between openings until a refresh or Cancel clears them.
                dlStatusDialog.show();
            }
        });

        builder.setView(view);
        builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // The inflated popup view is passed on so its field values can be read after the
                // dialog closes.
                setParameterAndSave(view);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                selectedItems = new Vector<>(0);
                // Cancel throws away the current filters but keeps the gateway request id and the
                // page size. This means the next search starts without the previous criteria.
                searchParameterDto = new MessageSearchParameterDto();
                searchParameterDto.setGatewayRequestId(smsSendRequest.getGatewayRequestId());
                searchParameterDto.setNoOfRecords(recordLimit);
                dialog.dismiss();

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        searchDialog = builder.create();
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                // Button colours are set in onShow because AlertDialog.getButton returns the
                // buttons only once the dialog is showing.
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        // Touches outside the popup do not close it, so only its buttons end the search.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    public void prepareDeliveryStatusDropDown() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = this.getLayoutInflater();

            final View dialogView = inflater.inflate(R.layout.course_dialog_layout, null);
            ListView lv = dialogView.findViewById(R.id.listView);
            // The array must be loaded before the adapter is built, since its constructor copies
            // this field.
            deliveryStatusArray = getResources().getStringArray(R.array.delivery_status);
            lv.setAdapter(new CustomAdapterDlvryStatus(context));

            builder.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Ok copies the ticked statuses into the text field. Cancel only
                            // closes the dialog and does not undo ticks, because those were
                            // already stored on click.
                            showSelectedDeliveryStatus();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewCustomTitle = inf.inflate(R.layout.layout_course_custom_title, null, false);
            ((TextView) viewCustomTitle.findViewById(R.id.textView3)).setText("Select Status");
            // The title layout's own OK button is hidden; the dialog's Ok and Cancel buttons are
            // used instead.
            viewCustomTitle.findViewById(R.id.btnOK).setVisibility(View.GONE);

            builder.setCustomTitle(viewCustomTitle);

            dlStatusDialog = builder.create();

            dlStatusDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    dlStatusDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dlStatusDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

        } catch (Exception e) {
            // Any failure while building the checklist is only logged; nothing is shown to the
            // user.
            Log.e(LOG_TAG, "" + e);
        }
    }

    private void showSelectedDeliveryStatus() {
        if (selectedItems.isEmpty()) {
            etDeliveryStatus.setText("");
        } else {
            StringBuilder deliveryStatusBuilder = new StringBuilder();
            // Statuses are joined with ", " in the order they were ticked. For example, ticking B
            // and then A gives "B, A", and setParameterAndSave stores that text unchanged as
            // deliveryStatuses.
            for (String code : selectedItems) {
                if (deliveryStatusBuilder.length() < 1) {
                    deliveryStatusBuilder.append(code);
                } else {
                    deliveryStatusBuilder.append(", ");
                    deliveryStatusBuilder.append(code);
                }
            }
            etDeliveryStatus.setText(deliveryStatusBuilder);
        }
    }

    /**
     * Copies the popup fields into the current search parameters and searches again from start 0,
     * so the results replace the list.
     */
    public void setParameterAndSave(View view) {
//            Read the search fields from the popup
        EditText etMobile = view.findViewById(R.id.etMobile);
        EditText etDateFrom = view.findViewById(R.id.etDateFrom);
        EditText etDateTo = view.findViewById(R.id.etDateTo);
        etDeliveryStatus = view.findViewById(R.id.etDeliveryStatus);
        Spinner spRoute = view.findViewById(R.id.spRoute);

        searchParameterDto.setMobileNo(etMobile.getText().toString());
        searchParameterDto.setDateFrom(etDateFrom.getText().toString());
        searchParameterDto.setDateTo(etDateTo.getText().toString());
        searchParameterDto.setDeliveryStatuses(etDeliveryStatus.getText().toString());

        // The first entry of route_array means no route filter and is sent as an empty string; the
        // comparison ignores case.
        String route = spRoute.getSelectedItem().toString();
        if (route.equalsIgnoreCase(getResources().getStringArray(R.array.route_array)[0])) {
            route = "";
        }
        searchParameterDto.setRout(route);
        searchParameterDto.setStart(0);
        findSMSLogReports();

    }

    public void showDeliveryStatusMessage(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The clicked icon's id picks the message; any other view id shows nothing.
        switch (v.getId()) {
            case R.id.imgSMSDelivered:
                builder.setMessage("Message Send and delivered.");
                builder.create().show();
                break;
            case R.id.imgSMSWaiting:
                builder.setMessage("Message Send but not delivered.");
                builder.create().show();
                break;
        }
    }

    public int getItemPosition(String value, String[] listItem) {
        int selectedPosition = -1;
        // Returns -1 for an empty value. Otherwise it returns the first index with an exact,
        // case-sensitive match, or -1 if none matches.
        if (StringUtility.isEmpty(value) || value == null) {
            return selectedPosition;
        }
        for (int i = 0; i < listItem.length; i++) {
            if (value.equals(listItem[i])) {
                selectedPosition = i;
                break;
            }
        }
        return selectedPosition;
    }

    public void clearFocus(EditText exclude) {
        exclude.clearFocus();
        // Sets the window's soft input mode to always hidden, so the keyboard stays closed.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    class FetchMessageLogAsyncTask extends AsyncTask<Map, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A first page shows the pull-to-refresh spinner, and a later page shows the footer
            // progress instead.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Map... maps) {
            // Runs off the main thread: the role-specific base URL plus /messageSearch is called
            // as a get with the parameter map and the stored access token.
            String urlPath = UrlHelper.getEisRestUrlWithRole(context) + "/messageSearch";
            return HttpUtil.send(context, urlPath, "get", maps[0],
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            // Both indicators are cleared whichever one was showing, and this happens before the
            // result is handled.
            loadMoreOptions.showLoadMoreProgress(false);
            swipeRefreshLayout.setRefreshing(false);
            fetchSMSDeliveryReportSuccessHandler(output);
        }
    }

    class CustomAdapterDlvryStatus extends ArrayAdapter<String> {

        private final Context context;
        private final String[] items;

        public CustomAdapterDlvryStatus(Context context) {
            // The -1 layout resource is never used for rows, because getView inflates its own row
            // layout.
            super(context, -1, deliveryStatusArray);
            this.context = context;
            this.items = deliveryStatusArray;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated on every call and convertView is not reused, so each row's tick is
            // rebuilt from selectedItems.
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            try {
                CheckBox checkBox;

                checkBox = rowView.findViewById(R.id.courseCheckbox);

                TextView label = rowView.findViewById(R.id.label);
                String item = items[position];
                label.setText(item);
                // The tag carries the status text so handleItemCheckUncheck knows which status was
                // toggled.
                checkBox.setTag(item);

                for (String selectedItem : selectedItems) {
                    if (selectedItem.equals(item)) {
                        checkBox.setChecked(true);
                        break;
                    }
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cBox = (CheckBox) v;
                        handleItemCheckUncheck(cBox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A label tap toggles the checkbox that is the first child of the label's
                        // parent layout. setChecked does not fire the checkbox's click listener,
                        // so the handler is called explicitly below.
                        LinearLayout ll = (LinearLayout) v.getParent();
                        CheckBox cb = (CheckBox) ll.getChildAt(0);
                        if (cb.isChecked()) {
                            cb.setChecked(false);
                        } else {
                            cb.setChecked(true);
                        }
                        handleItemCheckUncheck(cb);
                    }
                });

                return rowView;
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }
            return rowView;
        }

        private void handleItemCheckUncheck(CheckBox cbox) {
            String item = (String) cbox.getTag();
            if (cbox.isChecked()) {
                // Ticking appends the status; unticking removes only the first equal entry and
                // then stops.
                selectedItems.add(item);
            } else {
                for (Iterator<String> iter = selectedItems.iterator(); iter.hasNext(); ) {
                    String itemObj = iter.next();
                    if (itemObj.equals(item)) {
                        iter.remove();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Logs scroll events to standard output and shows the load-more footer only while the list
     * moves downwards.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The horizontal check runs first, so with dx 0 and dy 12 the footer is hidden here
            // and then shown again by the vertical check below.
            if (dx > 0) {
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
            } else {
                System.out.println("No Horizontal Scrolled");
                loadMoreOptions.showLoadMoreLayout(false);
            }

            // Only downward movement shows the footer; upward movement or no vertical movement
            // hides it.
            if (dy > 0) {
                System.out.println("Scrolled Downwards");
                loadMoreOptions.showLoadMoreLayout(true);
            } else if (dy < 0) {
                System.out.println("Scrolled Upwards");
                loadMoreOptions.showLoadMoreLayout(false);
            } else {
                loadMoreOptions.showLoadMoreLayout(false);
                System.out.println("No Vertical Scrolled");
            }
        }
    }
}
