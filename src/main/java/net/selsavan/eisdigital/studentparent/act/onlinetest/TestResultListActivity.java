/*
 * Shows a paged list of the student's test results, switchable between an Online and an Offline
 * tab. Each fetch runs in FetchResultsAsyncTask, which posts the offset, page size and tab to the
 * server and hands the parsed list to fetchResultSuccessHandler. There a first page replaces the
 * adapter and later pages are appended to the list. The shared field start decides the mode: zero
 * means a fresh load, anything else means load more. Only the most recently started task may apply
 * its response, so a tab switch or refresh during a running fetch makes the older result be
 * dropped.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.mobile.domain.TestResultDtoRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.recycler.adapter.TestResultListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class TestResultListActivity extends AppCompatActivity implements View.OnClickListener {
    private final String LOG_TAG = "EISDIG_ResultListAct";
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btnOnline)
    Button btnOnline;
    @BindView(R.id.btnOffline)
    Button btnOffline;
    CustomDialogWithMsg customDialogWithMsg;
    Context context;
    /**
     * Row offset of the next request; 0 marks a fresh load, as read by isLoadMore.
     */
    int start = 0;
    /**
     * Page size sent as noOfRows and also passed to loadMoreOptions for the footer and scroll
     * position.
     */
    final int NO_OF_ROWS = 25;

    List<TestResultDtoRest> dtoList;
    LoadMoreOptions loadMoreOptions;
    /**
     * Sent as testType; onClick sets it to either "Online" or "Offline".
     */
    String selectedTab = "Online";
    /**
     * Set in onPreExecute on the UI thread; onPostExecute compares itself against it to discard
     * responses from superseded tasks.
     */
    FetchResultsAsyncTask currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_list);
        this.context = this;
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Runs before the first fetch because the task's callbacks use loadMoreOptions, and the
        // buttons need their listeners.
        initComponents();
        onSwipeRefresh();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        loadMoreOptions = new LoadMoreOptions(context);
        btnOnline.setOnClickListener(this);
        btnOffline.setOnClickListener(this);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
    }

    private void onSwipeRefresh() {
        // Resetting to 0 makes the new task a fresh load that replaces the whole list.
        start = 0;
        new FetchResultsAsyncTask().execute();
    }


    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        // The next offset is the count already shown; for example, after one full page of 25 rows
        // start becomes 25 and the server is asked for rows from 25 on.
        start = dtoList.size();
        new FetchResultsAsyncTask().execute();
    }

    private boolean isLoadMore() {
        return start != 0;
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
    public void onClick(View v) {
        // Each tab restyles both buttons so the chosen one looks selected, then reloads from
        // offset 0 with the new testType.
        switch (v.getId()) {
            case R.id.btnOnline:
                selectedTab = "Online";
                btnOnline.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
                btnOffline.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
                onSwipeRefresh();
                break;

            case R.id.btnOffline:
                selectedTab = "Offline";
                btnOffline.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
                btnOnline.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
                onSwipeRefresh();
                break;
        }
    }

    private void fetchResultSuccessHandler(List<TestResultDtoRest> dtoList) {
        // Load more adds the new page to the existing list and refreshes the current adapter
        // instead of building a new one.
        if (isLoadMore()) {
            this.dtoList.addAll(dtoList);
            recyclerView.getAdapter().notifyDataSetChanged();
            loadMoreOptions.setScrollToPosition(NO_OF_ROWS, this.dtoList.size(), recyclerView);
        } else {
            // A fresh load swaps in both the list and a new adapter, discarding any rows from an
            // earlier tab or refresh.
            this.dtoList = dtoList;
            TestResultListAdapter adapter = new TestResultListAdapter(context, dtoList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(this.dtoList.size());

            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int currentSize) {
                    // Tells loadMoreOptions whether the row just added is the final one; with 25
                    // rows, position 24 gives true.
                    boolean isLastRow = position == currentSize - 1;
                    loadMoreOptions.showLoadMoreLayout(isLastRow, position, recyclerView);
                }
            });
        }
        loadMoreOptions.setFooterMsgLimit(NO_OF_ROWS, this.dtoList.size(), 0);
    }

    public class FetchResultsAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Captured at construction on the UI thread, so later changes to start or selectedTab do
         * not alter what this task requests.
         */
        private final int taskStart = start;
        private final String taskTab = selectedTab;

        @Override
        protected void onPreExecute() {
            currentTask = this;
            if (isLoadMore())
                loadMoreOptions.showLoadMoreProgress(true);
            else
                swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> params2 = new HashMap<>();
            // start and selectedTab are captured when the task is created, not when it runs on the
            // background thread.
            params2.put("start", taskStart);
            params2.put("noOfRows", NO_OF_ROWS);
            params2.put("testType", taskTab);

            String url = UrlHelper.getEisUrl(context) + "/rest/student/getTestResultListWithPaging";
            return HttpUtil.send(context, url, "post", params2, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            // A newer task has started since this one, so this response is ignored and the newer
            // task handles the refresh indicator.
            if (this != currentTask)
                return;
            try {
                loadMoreOptions.hideLoadMoreLayout();
                // During load more an error only shows a toast, so the rows already listed stay;
                // on a fresh load the message is shown as a not-found view in recyclerView.
                if (HttpUtil.hasError(response)) {
                    if (isLoadMore())
                        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                    else
                        CommonService.addRecordNotFoundView(context, recyclerView, response, "Sorry! Having trouble finding results");
                } else {
                    List<TestResultDtoRest> list = JsonUtil.jsonToList(response, TestResultDtoRest.class);
                    // A null or empty list is treated as no data rather than as an error.
                    if (list != null && list.size() > 0)
                        fetchResultSuccessHandler(list);
                    else {
                        if (isLoadMore())
                            Toast.makeText(context, "No more records found", Toast.LENGTH_SHORT).show();
                        else
                            CommonService.addRecordNotFoundView(context, recyclerView, "It looks like you haven't attended Exams.", "Results not available");
                    }
                }
            } catch (Throwable t) {
                // Any failure, including parsing the response or updating the list, lands here and
                // is reported with a toast or a not-found view, split the same way as server
                // errors.
                Log.e(LOG_TAG, "" + t);
                if (isLoadMore())
                    Toast.makeText(context, "Unable to load more data", Toast.LENGTH_SHORT).show();
                else
                    CommonService.addRecordNotFoundView(context, recyclerView, "Unable to load data, please try again.\n ERROR: " + t.getMessage(), "Sorry! Having trouble finding results");
            }
            // Reached on every path of a current task, so the swipe indicator stops after success,
            // error or exception alike.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
