/*
 * Shows a paged list of live streams in a RecyclerView under a "today" or an "old" tab, with a
 * search dialog offered only on the old tab. Every load first sets the start offset and then runs
 * FindVideoListAsyncTask, which posts the filters and offset to an endpoint chosen by the tab and
 * passes parsed rows to fetchListSuccessHandler. A fresh load (offset 0) replaces the list and
 * adapter, while a load-more appends the next page. The shared fields start and requestGeneration
 * let a finished task tell whether a newer request has replaced it before it touches any view.
 */
package net.selsavan.eisdigital.livestream;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.livestream.dto.LiveStreamingDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LiveStreamListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LiveStreamingListActivity extends AppCompatActivity {

    final String LOG_TAG = "Live_Stream_List";
    /**
     * Page size, sent as noOfRecord and used as the step by which start moves on each load-more.
     */
    final int NO_OF_RECORDS = 25;
    Context context;

    @BindView(R.id.btnOldClasses)
    Button btnOldClasses;
    @BindView(R.id.btnTodaysClasses)
    Button btnTodaysClasses;
    @BindView(R.id.recyclerViewVideoList)
    RecyclerView recyclerViewVideoList;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    LoadMoreOptions loadMoreOptions;

    AlertDialog searchDialog;
    Menu menu;
    /**
     * Offset of the page being requested: 0 marks a fresh load and any other value a load-more, as
     * isLoadMore reads it.
     */
    int start = 0;
    /**
     * Filters read by the task when it runs; empty strings are sent as they are.
     */
    String dateFrom = "", dateTo = "", freeText = "", duration = "";
    String selectedTab = "today";
    Boolean isMyStream=null;
    /**
     * Raised by every fresh load, so a finishing task can compare its own copy against it to learn
     * whether a newer fresh load began meanwhile.
     */
    int requestGeneration = 0;
    /**
     * Rows on screen: a fresh load replaces this list and a load-more appends to it.
     */
    List<LiveStreamingDto> list=new ArrayList<LiveStreamingDto>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming_list);
        context = this;

        ButterKnife.bind(this);
        isMyStream=getIntent().getBooleanExtra("isMyStream",false);//defaults to false when the extra is missing
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponents();
        // This first load runs before the options menu exists, so menu is still null here and
        // onCreateOptionsMenu decides the search item's first visibility.
        onSwipeRefresh();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }


    /**
     * Starts a fresh load for the selected tab: it clears the offset and search filters, then sets
     * the date range. The today tab sets both dates to today and hides search; the old tab empties
     * both dates and shows search.
     */
    private void onSwipeRefresh() {
        // Zeroing start before the task is built makes the new task count as a fresh load and
        // raise requestGeneration.
        start = 0;
        freeText = "";
        duration = "";

        if (selectedTab.equalsIgnoreCase("today")) {
            if (menu != null)
                menu.findItem(R.id.menu_search).setVisible(false);
            this.dateTo = this.dateFrom = DateUtility.dateToString(new Date());

        } else {
            if (menu != null)
                menu.findItem(R.id.menu_search).setVisible(true);
            this.dateTo = this.dateFrom = "";
        }

        new FindVideoListAsyncTask().execute();

    }

    private void initComponents() {
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        loadMoreOptions = new LoadMoreOptions(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerViewVideoList.setLayoutManager(linearLayoutManager);


        btnOldClasses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab button sets selectedTab before reloading, so both the date range and
                // the endpoint follow the tab that was tapped.
                selectedTab = "old";
                btnTodaysClasses.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
                btnOldClasses.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
                onSwipeRefresh();
            }
        });
        btnTodaysClasses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab = "today";
                btnTodaysClasses.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
                btnOldClasses.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
                onSwipeRefresh();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_common, menu);
        this.menu = menu;
        // Hidden at first because the default tab is today; onSwipeRefresh shows it once the old
        // tab is chosen.
        menu.findItem(R.id.menu_search).setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true to consume the event, while search falls through to the superclass
        // call below.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_search:
                toggleSearchPopUp();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a new dialog on every call, prefilled with the current free text and duration. Search
     * copies both back, derives the date range from the duration and starts a fresh load on the
     * current tab.
     */
    private void toggleSearchPopUp() {
        LinearLayout searchCriteriaLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.livestreaming_search_criteria_dialogbox, null, false);
        EditText etFreeText = (EditText) searchCriteriaLayout.findViewById(R.id.etFreeText);
        etFreeText.setText(freeText);
        Spinner spDuration = (Spinner) searchCriteriaLayout.findViewById(R.id.spDuration);
        spDuration.setSelection(0);

        String[] durationArray = getResources().getStringArray(R.array.searchCriteriaDuration);
        // indexOf gives -1 when the stored duration is not one of the array entries, for example
        // the empty string left by a refresh.
        spDuration.setSelection(Arrays.asList(durationArray).indexOf(this.duration));


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        alertDialogBuilder.setView(searchCriteriaLayout);
        alertDialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                searchDialog.dismiss();
                freeText = etFreeText.getText().toString();
                duration = (String) spDuration.getSelectedItem();
                // Resetting the offset makes the search a fresh load with a new generation, so any
                // load-more still in flight is dropped when it finishes.
                start = 0;
                calculateDateByDuration(duration);
                new FindVideoListAsyncTask().execute();
            }
        }).setNegativeButton("Cancel", null);

        searchDialog = alertDialogBuilder.create();
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    /**
     * Reads the day count from the second space-separated word of the duration text. For example,
     * a second word of "7" gives noOfDays 6, which goes to getBackDate with today, while dateTo is
     * today; the minus one counts today as one of the days. Any failure, such as a null duration,
     * a single word or a non-numeric word, clears the duration and both dates.
     */
    public void calculateDateByDuration(String duration) {
        try {
            Date today = new Date();
            // the second word of the duration text is the number of days
            Integer noOfDays = Integer.parseInt(duration.split(" ")[1]) - 1;
            this.dateFrom = DateUtility.dateToString(DateUtility.getBackDate(today, noOfDays));
            this.dateTo = DateUtility.dateToString(today);
        } catch (Exception e) {
            this.duration = "";
            this.dateFrom = "";
            this.dateTo = "";
        }
    }


    /**
     * Reads the current field, not a task's own offset.
     */
    private boolean isLoadMore() {
        return !(start == 0);
    }

    /**
     * The offset moves forward before the request is sent. A failed load-more moves it back, and
     * an empty one does not.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        start = start + NO_OF_RECORDS;
        new FindVideoListAsyncTask().execute();
    }

    /**
     * Load-more appends the page to the shown list. A fresh load installs a new adapter over the
     * returned list, with a position handler attached.
     */
    private void fetchListSuccessHandler(List<LiveStreamingDto> list) {
        if (isLoadMore()) {
            this.list.addAll(list);
            recyclerViewVideoList.getAdapter().notifyDataSetChanged();
            recyclerViewVideoList.getAdapter().notifyItemInserted(this.list.size());
        } else {
            this.list = list;
            LiveStreamListAdapter adapter = new LiveStreamListAdapter(list, context);
            recyclerViewVideoList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int currentPosition, int totalRow) {
                    // For example, with 25 rows the handler sees the last row when currentPosition
                    // is 24, and only then is the load-more layout shown.
                    boolean isLastRow = currentPosition == (totalRow - 1);
                    loadMoreOptions.showLoadMoreLayout(isLastRow, currentPosition, recyclerViewVideoList);
                }
            });
        }

        loadMoreOptions.hideLoadMoreLayout();
        loadMoreOptions.setFooterMsgLimit(NO_OF_RECORDS, this.list.size(), 0);
        loadMoreOptions.enableBtnLoadMore(true);
        if (list.size() > NO_OF_RECORDS) {
            loadMoreOptions.enableBtnLoadMore(true);
        }

        if (isLoadMore()) {
            // Scrolls to the first new row: 25 existing rows plus 25 new gives a size of 50, so
            // the position is 50 − 25 = 25.
            loadMoreOptions.setScrollToPosition(recyclerViewVideoList, this.list.size() - list.size());
        } else {
            recyclerViewVideoList.smoothScrollToPosition(0);
        }
    }


    /**
     * Each instance keeps the offset it was created with, and reads the other activity fields
     * when doInBackground runs.
     */
    class FindVideoListAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Field initializers run when the task is constructed on the UI thread, so taskStart and
         * generation capture the state at request time.
         */
        final int taskStart = start;
        /**
         * A load-more reuses the generation of the fresh load it extends, so a later fresh load
         * marks it stale.
         */
        final int generation = (start == 0) ? ++requestGeneration : requestGeneration;

        @Override
        protected void onPreExecute() {
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap<>();

            param.put("freeText", freeText);
            param.put("dateFrom", dateFrom);
            param.put("dateTo", dateTo);
            param.put("start", taskStart);
            param.put("noOfRecord", NO_OF_RECORDS);
            param.put("isMyStream", isMyStream);
            // selectedTab is read when the task runs, so it picks between the today and old
            // endpoints.
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/todayLiveStreamingList";

            if (selectedTab.equalsIgnoreCase("old")) {
                url = UrlHelper.getEisRestUrlWithRole(context) + "/oldLiveStreamingList";
            }

            // Returns the raw response text, sent with the access token stored in preferences.
            return HttpUtil.send(context, url, "POST", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Stale when a newer fresh load has begun, or when the current mode differs from
                // this task's. Example: a load-more (taskStart 25, generation 1) is in flight when
                // a refresh raises the generation to 2; on finishing it only hides its progress. A
                // fresh task whose generation still matches but was overtaken by a load-more only
                // stops the refresh spinner.
                if (generation != requestGeneration || (taskStart == 0) != (start == 0)) {
                    // A newer request has replaced this one.
                    if (taskStart != 0) {
                        loadMoreOptions.showLoadMoreProgress(false);
                    } else if (generation == requestGeneration) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    return;
                }
                // Past the check, isLoadMore agrees with this task's own mode, so the branches
                // below apply to this request.
                loadMoreOptions.hideLoadMoreLayout();
                if (isLoadMore()) {
                    loadMoreOptions.showLoadMoreProgress(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // An empty response or an error response is handled alike: a load-more steps start
                // back so the next attempt asks for the same page, and a fresh load shows the
                // not-found view.
                if (StringUtility.isEmpty(result)) {
                    if (isLoadMore()) {
                        Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                        start = start - NO_OF_RECORDS;
                    }else{
                        CommonService.addRecordNotFoundView(context, recyclerViewVideoList,"Your Batch does not have any Live video","Records not available");
                    }
                } else {
                    if (HttpUtil.hasError(result)) {
                        if (isLoadMore()) {
                            Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                            start = start - NO_OF_RECORDS;
                        }else{
                            CommonService.addRecordNotFoundView(context, recyclerViewVideoList,"Your Batch does not have any Live video","Records not available");
                        }
                    } else {
                        List<LiveStreamingDto> list = JsonUtil.jsonToList(result, LiveStreamingDto.class);
                        if (list == null || list.isEmpty()) {
                            if (isLoadMore()) {
                                Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                                // An empty page turns off the load-more button, so no further page
                                // is requested until a fresh load succeeds.
                                loadMoreOptions.enableBtnLoadMore(false);
                            } else {
                                CommonService.addRecordNotFoundView(context, recyclerViewVideoList,"Your Batch does not have any Live video","Records not available");
                            }
                        } else {
                            fetchListSuccessHandler(list);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or from the view updates above lands here; a fresh
                // load then shows the message in the not-found view.
                Log.e(LOG_TAG, "==FindVideoListAsyncTask()===" + e.getMessage());
                if (isLoadMore()) {
                    Toast.makeText(context, "Failed to load more records", Toast.LENGTH_SHORT).show();
                    start = start - NO_OF_RECORDS;
                }else{
                    CommonService.addRecordNotFoundView(context, recyclerViewVideoList,""+e.getMessage(),"Issue in loading records");
                }
            }
        }
    }
}
