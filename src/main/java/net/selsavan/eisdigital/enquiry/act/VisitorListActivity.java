/*
 * Lists visitor records fetched page by page from the EIS REST service and lets the user filter
 * the list or record a visitor's out time. A fresh load, from the first screen, a swipe or a
 * search, replaces the list, while the load-more footer appends the next page. The offset field
 * `start` is shared state: zero means a fresh load and anything else means an append, and both
 * `FetchVisitorsAsyncTask` and `prepareVisitorList` branch on it. The free-text and date filters
 * persist between searches and are cleared only by a swipe refresh. Marking out posts the chosen
 * date and time, then patches the matching row in place.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.base.dto.VisitorDetailDto;
import com.selsavan.base.enums.RestActionEnum;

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
import net.selsavan.eisdigital.recycler.adapter.VisitorListListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.ValidationUtil;

public class VisitorListActivity extends AppCompatActivity {

    Context context;
    SwipeRefreshLayout visitorListParentLayout;
    RecyclerView recyclerVisitorList;
    CustomDialogWithMsg customDialogWithMsg;
    final String LOG_TAG = "Visitor_List";
    VisitorListListAdapter adapter = null;
    /**
     * Rows currently bound to the recycler; a fresh load swaps in the server's list, and a
     * load-more appends to it.
     */
    List<VisitorDetailDto> listDtos = new ArrayList<>(0);
    LoadMoreOptions loadMoreOptions;
    /**
     * Offset sent to the server as "start"; zero marks a fresh load and any other value marks a
     * load-more, as read by isLoadMore().
     */
    private int start = 0;
    /**
     * Page size sent as "noOfRecords"; it is also passed to the footer and scroll helpers so they
     * can judge whether a full page arrived.
     */
    private int noOfRows = 25;
    /**
     * Search filters. An empty value is left out of the request, and the values are kept so that
     * the search dialog reopens prefilled.
     */
    private String freeText;
    private String dateFrom;
    private String dateTo;
    /**
     * Both dialogs are held in fields because their own button and show listeners reach back to
     * them, to dismiss them or to recolour their buttons.
     */
    AlertDialog searchDialog;
    AlertDialog markOutDialog;

    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_list);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
        // Runs the first load as a swipe refresh, so the spinner shows and all filters start
        // empty.
        taskWhileSwipe();
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        loadMoreOptions = new LoadMoreOptions(this);
        recyclerVisitorList = findViewById(R.id.recyclerVisitorList);
        recyclerVisitorList.setLayoutManager(new LinearLayoutManager(context));

        visitorListParentLayout = findViewById(R.id.visitorListParentLayout);
        UtilityService.setSwipeRefreshColors(context, visitorListParentLayout);
        visitorListParentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only acts while the spinner is actually showing, so the callback cannot start a
                // fetch when no refresh is in progress.
                if (visitorListParentLayout.isRefreshing()) {
                    taskWhileSwipe();
                }
            }
        });
    }

    /**
     * Resets the paging offset and every filter before fetching, so a pull-to-refresh always shows
     * the unfiltered first page.
     */
    private void taskWhileSwipe() {
        start = 0;
        listDtos = new ArrayList<>(0);
        freeText = "";
        dateFrom = "";
        dateTo = "";
        new FetchVisitorsAsyncTask().execute();
    }

    /**
     * For example, start is 0 on the first page, giving a fresh load, and 25 after one full page,
     * giving a load-more.
     */
    private boolean isLoadMore() {
        return start != 0;
    }

    /**
     * Uses the current row count as the next offset: after 25 rows the request asks for start =
     * 25. If the list is empty, start stays 0 and the fetch is handled as a fresh load instead.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        start = listDtos.size();
        new FetchVisitorsAsyncTask().execute();
    }

    /**
     * Merges a fetched page into the screen. It appends when paging and rebuilds the adapter when
     * loading fresh, then updates the footer message from the new total.
     */
    private void prepareVisitorList(List<VisitorDetailDto> listDtos) {
        if (isLoadMore()) {
            recyclerVisitorList.getAdapter().notifyDataSetChanged();
            // Scroll position is computed from the row count before the new page is added.
            loadMoreOptions.setScrollToPosition(noOfRows, this.listDtos.size(), recyclerVisitorList);
            this.listDtos.addAll(listDtos);
        } else {
            this.listDtos.removeAll(this.listDtos);
            this.listDtos = listDtos;

            // A fresh adapter is bound to the new list, so later load-more appends through
            // this.listDtos reach the same list the adapter shows.
            adapter = new VisitorListListAdapter(context, listDtos);
            recyclerVisitorList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(this.listDtos.size());
            // The footer's load-more layout is shown only when the adapter reports that it has
            // bound the row at position layoutId - 1.
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int layoutId) {
                    loadMoreOptions.showLoadMoreLayout(position == layoutId - 1);
                }
            });
        }

        // The trailing 0 is passed through unchanged, so the footer is judged from the page size
        // and the current row count alone.
        loadMoreOptions.setFooterMsgLimit(noOfRows, this.listDtos.size(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.visitor_list_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search case has no break; both cases end at the superclass call, which receives the
        // item as well.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.searchVisitor:
                toggleSearchPopUp();
        }

        return super.onOptionsItemSelected(item);
    }

    public void toggleSearchPopUp() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final View inflatedView = getLayoutInflater().inflate(R.layout.layout_visitor_search_popup, null);

        final EditText freeTextEdit = inflatedView.findViewById(R.id.etFreeText);
        final EditText etDateFrom = inflatedView.findViewById(R.id.etDateFrom);
        final EditText etDateTo = inflatedView.findViewById(R.id.etDateTo);

        // Prefills the dialog with the last search, so reopening it lets the user refine the
        // current filters.
        freeTextEdit.setText(freeText);
        etDateFrom.setText(dateFrom);
        etDateTo.setText(dateTo);
        etDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null first bound and the current time as last bound cap the selectable date
                // at today.
                TimeUtility.openDatePicker(etDateFrom, context, null, System.currentTimeMillis());
            }
        });
        etDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openDatePicker(etDateTo, context, null, System.currentTimeMillis());
            }
        });
        dialogBuilder.setView(inflatedView);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                final EditText freeTextEdit = (EditText) inflatedView.findViewById(R.id.etFreeText);
                String enteredText = freeTextEdit.getText().toString();
                // Rejects text containing special symbols and keeps the current filters. The
                // return leaves searchDialog and its fields unchanged.
                if (StringUtility.isNotEmpty(enteredText) && ValidationUtil.isSpecialSymbolIn(enteredText)) {
                    freeTextEdit.setError("Special symbol not allowed");
                    Toast.makeText(VisitorListActivity.this, "Special symbol not allowed", Toast.LENGTH_SHORT).show();
                    return;
                }
                freeTextEdit.setError(null);
                freeText = enteredText;
                // Resetting the offset makes the search results replace the list rather than be
                // appended to it.
                start = 0;
                dateFrom = ((EditText) inflatedView.findViewById(R.id.etDateFrom)).getText().toString();
                dateTo = ((EditText) inflatedView.findViewById(R.id.etDateTo)).getText().toString();
                searchDialog.dismiss();
                new FetchVisitorsAsyncTask().execute();
            }
        }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchDialog.dismiss();
                    }
                });
        searchDialog = dialogBuilder.create();
        // Button colours are set in onShow because AlertDialog.getButton returns null until the
        // dialog has been shown.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    public void showMarkOutPopup(View view) {
        // Users without the visitorOutMark permission see an access-denied dialog, and no popup is
        // built.
        if (!MenuManager.isPermitted(RestActionEnum.visitorOutMark, context)) {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to add Out Mark", null);
            return;
        }
        // The clicked row view carries its VisitorDetailDto as its tag; the name, in time and id
        // all come from it.
        final VisitorDetailDto dto = (VisitorDetailDto) view.getTag();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final View inflatedView = getLayoutInflater().inflate(R.layout.layout_visitor_mark_out, null);

        final TextView tvVisitorName = inflatedView.findViewById(R.id.tvVisitorName);
        final EditText etDate = inflatedView.findViewById(R.id.etDate);
        final EditText etTime = inflatedView.findViewById(R.id.etTime);

        tvVisitorName.setText(dto.getVisitorName());
        // Defaults the out date and time to now. The time uses the "hh:mm aaa" pattern, so it
        // reads like "03:45 PM".
        etDate.setText(DateUtility.dateToString(new Date()));
        etTime.setText(DateUtility.dateToString(new Date(), "hh:mm aaa"));

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Out date can't be earlier than the visitor's in date
                Date date = DateUtility.getOnlyDate(DateUtility.stringToDate(dto.getInTimeStr(), "dd MMM yyyy hh:mm aaa"));
                // The in date bounds the earliest pickable date and the current time bounds the
                // latest. The in time string must match "dd MMM yyyy hh:mm aaa" for the parse.
                TimeUtility.openDatePicker(etDate, context, date.getTime(), System.currentTimeMillis());
            }
        });
        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openTimePicker(etTime, context, "Time");
            }
        });

        dialogBuilder.setView(inflatedView);
        dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The dialog closes before the request starts, so the task's loading dialog takes
                // over the screen.
                markOutDialog.dismiss();
                // Joins the date and time fields with one space, giving the date text followed by
                // a value like "03:45 PM". The same string is later written back to the row as its
                // out time.
                String outTimeValue = ((EditText) inflatedView.findViewById(R.id.etDate)).getText().toString() +
                        " " + etTime.getText().toString();
                new SaveMarkOutAsyncTask(dto.getVisitorDetailId(), outTimeValue).execute();
            }
        }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        markOutDialog.dismiss();
                    }
                });
        markOutDialog = dialogBuilder.create();
        markOutDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                markOutDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                markOutDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        markOutDialog.setCanceledOnTouchOutside(false);
        markOutDialog.show();
    }


    /**
     * Posts one visitor's out time to saveVisitorOutMark under a loading dialog, then either
     * reports the failure or updates the matching row in the current list.
     */
    public class SaveMarkOutAsyncTask extends AsyncTask<Void, Void, String> {

        Integer visitorDetailId;
        String outTime;

        public SaveMarkOutAsyncTask(Integer visitorDetailId, String outTime) {
            this.visitorDetailId = visitorDetailId;
            this.outTime = outTime;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Updating");
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> postParams = new HashMap<>();
            postParams.put("visitorDetailId", visitorDetailId);
            postParams.put("outTime", outTime);
            String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
            String url = baseUrl + "/saveVisitorOutMark";
            // Posts visitorDetailId and outTime with the stored access token; the raw response
            // text is handed to onPostExecute.
            return HttpUtil.send(context, url, "post", postParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(final String response) {
            try {
                // An error marker or an empty body shows the response itself as the failure
                // message.
                if (HttpUtil.hasError(response) || StringUtility.isEmpty(response)) {
                    customDialogWithMsg.showFailMessage(response, true);
                } else {
                    // The server answers the literal text "false" when it declines the update; any
                    // other non-error text counts as success.
                    if ("false".equals(response)) {
                        customDialogWithMsg.showFailMessage("Failed to update out mark", true);
                    } else {
                        customDialogWithMsg.dismiss();
                        Toast.makeText(context, "Out marked", Toast.LENGTH_SHORT).show();
                        // Finds the row by comparing it with a probe built only from the id. If no
                        // row matches, for example after the list was refreshed, the screen is
                        // left as it is.
                        int itemPosition = listDtos.indexOf(new VisitorDetailDto(visitorDetailId));
                        if (itemPosition >= 0) {
                            VisitorDetailDto existStudentAttendDto = listDtos.get(itemPosition);
                            existStudentAttendDto.setOutTimeStr(outTime);
                            recyclerVisitorList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                customDialogWithMsg.showFailMessage("Failed to update out mark " + e.getMessage(), false);
            }
        }
    }

    /**
     * Fetches one page from searchVisitorData using the current offset and filters. Depending on
     * isLoadMore(), it shows either the footer progress or the swipe spinner, and on failure
     * either a dialog or an in-list message.
     */
    public class FetchVisitorsAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                visitorListParentLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> postParams = new HashMap<>();
            // The offset and page size are always sent; the three filters are added only when they
            // are non-empty.
            postParams.put("start", start);
            postParams.put("noOfRecords", noOfRows);
            if (StringUtility.isNotEmpty(freeText)) {
                postParams.put("freeText", freeText);
            }
            if (StringUtility.isNotEmpty(dateFrom)) {
                postParams.put("dateFrom", dateFrom);
            }
            if (StringUtility.isNotEmpty(dateTo)) {
                postParams.put("dateTo", dateTo);
            }

            String baseUrl = UrlHelper.getEisRestUrlWithRole(context);
            String url = baseUrl + "/searchVisitorData";
            return HttpUtil.send(context, url, "post", postParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(final String response) {
            try {
                // On a failed load-more, the rows already shown stay in place and a dialog
                // appears. A failed fresh load puts an error message in the recycler instead.
                if (HttpUtil.hasError(response) || StringUtility.isEmpty(response)) {
                    if (isLoadMore()) {
                        customDialogWithMsg.showDialogMessage(response, "Sorry! Having trouble finding more visitors", false);
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerVisitorList, response, "Sorry! Having trouble finding visitors");
                    }
                } else {
                    // Parses the JSON array into visitor DTOs; a parse exception falls through to
                    // the catch below.
                    List<VisitorDetailDto> dataDtos = (List) JsonUtil.jsonToList(response, VisitorDetailDto.class);
                    if (dataDtos != null && dataDtos.size() > 0) {
                        prepareVisitorList(dataDtos);
                    } else {
                        // An empty page during load-more is ignored, which leaves the shown rows
                        // unchanged. An empty fresh load shows the "Visitors not available"
                        // message.
                        if (!isLoadMore()) {
                            CommonService.addRecordNotFoundView(context, recyclerVisitorList,
                                    "You have to enter visitors from Visitor form.", "Visitors not available");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, "Unable to load Assigned tests: " + e);

                // As with server errors, a load-more failure goes to a dialog, while a fresh-load
                // failure replaces the list area with the message.
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Failed to load more", "ERROR: " + e.getMessage(), false);
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerVisitorList,
                            "Unable to load data, please try again.\n ERROR: " + e.getMessage(),
                            "Sorry! Having trouble finding visitors");
                }
            }
            // These lines sit outside the try, so the spinner, the footer progress and the
            // load-more layout are cleared after every outcome, including an exception.
            visitorListParentLayout.setRefreshing(false);
            loadMoreOptions.showLoadMoreProgress(false);
            loadMoreOptions.showLoadMoreLayout(false);
        }
    }


}
