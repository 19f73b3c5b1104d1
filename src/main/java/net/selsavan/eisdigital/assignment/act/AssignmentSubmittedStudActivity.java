/*
 * Shows the submissions for one assignment in a swipe-to-refresh list and fetches them from the
 * server one page at a time on a background task. onCreate reads the assignment from the intent,
 * sets up the views and starts a first load. A swipe, a NEED_REFRESH result from a child screen or
 * a load-more tap each start a GetAssignmentSubmittedStudAsyncTask. The activity and the task
 * share the fields start and noOfRecords: start is 0 for a full reload and the current list size
 * for a next page. successHandler then either appends the new rows or replaces the list.
 */
package net.selsavan.eisdigital.assignment.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.assignment.dto.OfflineAssignmentAnswerDto;
import com.selsavan.assignment.dto.OfflineAssignmentDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.recycler.adapter.AssignmentSubmittedStudListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Lists students' submissions for one assignment, paged by `start`/`noOfRecords` and refreshed by
 * swipe or by a result code of NEED_REFRESH from a child screen.
 */
public class AssignmentSubmittedStudActivity extends AppCompatActivity {
    private Context context;
    CustomDialogWithMsg customDialogWithMsg;
    InstFormConfigDao instFormConfigDao;
    /**
     * Label used in the empty-list message; initComponents replaces it with the institute's
     * configured assignment label when that label is not empty.
     */
    private String assignmentTitle = "Assignment";

    @BindView(R.id.recyclerListAssignmentSubmittedStud) RecyclerView recyclerListAssignmentSubmittedStud;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read from the intent extra "offlineAssignmentDto" in onCreate; its name becomes the screen
     * title and its id goes into every request.
     */
    private OfflineAssignmentDto offlineAssignmentDto;

    /**
     * Rows shown in the list; each adapter is built on this list, and successHandler changes it in
     * place before notifying the adapter.
     */
    List<OfflineAssignmentAnswerDto> list = new ArrayList<>(0);
    LoadMoreOptions loadMoreOptions;
    /**
     * Offset sent as "start": 0 means a full reload and any other value means the next page, which
     * is how isLoadMore reads it.
     */
    private int start = 0;
    /**
     * Page size sent as "noOfRows" and passed to LoadMoreOptions for footer and scroll handling.
     */
    private int noOfRecords = 25;
    /**
     * Most recent fetch; a refresh cancels it, and a load-more tap is ignored while it has not
     * finished.
     */
    private GetAssignmentSubmittedStudAsyncTask runningTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_submitted_stud);
        context = this;
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        offlineAssignmentDto = (OfflineAssignmentDto) getIntent().getSerializableExtra("offlineAssignmentDto");
        setTitle(offlineAssignmentDto.getName());
        initComponents();

        // The first load runs here, after initComponents has created loadMoreOptions and the
        // adapter that the task's callbacks use.
        onSwipeRefresh();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    private void initComponents() {
        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        loadMoreOptions = new LoadMoreOptions(context);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        String instFormPropValue = instFormConfigDao.getConfigString(
                ConfigPropName.assignment_label, ConfigFormName.default_setting, PrefHelper.get(context).getInstId());

        if (StringUtility.isNotEmpty(instFormPropValue)) {
            assignmentTitle = instFormPropValue;
        }
        setAdapterToRecycler();
    }

    private void setAdapterToRecycler() {
        AssignmentSubmittedStudListAdapter adapter = new AssignmentSubmittedStudListAdapter(list, context);
        adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
            @Override
            public void newRowAdded(int position, int itemCount) {
                // The load-more footer shows only when the row being bound is the last one, e.g.
                // position 24 of 25 items.
                boolean showLoadMore = position == (itemCount - 1);
                loadMoreOptions.showLoadMoreLayout(showLoadMore, position, recyclerListAssignmentSubmittedStud);
            }
        });
        recyclerListAssignmentSubmittedStud.setAdapter(adapter);
    }

    private void onSwipeRefresh() {
        // cancel(false) lets the old request finish in the background, but AsyncTask then skips
        // its onPostExecute, so a stale page cannot overwrite the reload.
        if (runningTask != null) {
            runningTask.cancel(false);
        }
        // Resetting start before executing makes the new task treat its result as a full reload.
        start = 0;
        runningTask = new GetAssignmentSubmittedStudAsyncTask();
        runningTask.execute();
    }

    private boolean isLoadMore(){
        return start != 0;
    }

    /**
     * Click handler for the load-more footer; the guard stops a second page request while any
     * fetch is still running.
     */
    public void loadMoreData(View v) {
        if (runningTask != null && runningTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        loadMoreOptions.showLoadMoreProgress(true);
        // The next offset is the number of rows already held, e.g. 25 loaded rows give start 25.
        // With an empty list start stays 0, and the result is handled as a full reload.
        start = list.size();
        runningTask = new GetAssignmentSubmittedStudAsyncTask();
        runningTask.execute();
    }

    private void successHandler(List<OfflineAssignmentAnswerDto> list){
        // The result is appended only when start was non-zero for this fetch.
        if(isLoadMore()){
            int oldSize = this.list.size();
            this.list.addAll(list);
            // The whole page is reported as inserted at the old end.
            recyclerListAssignmentSubmittedStud.getAdapter().notifyItemRangeInserted(oldSize, list.size());
            loadMoreOptions.setScrollToPosition(noOfRecords, this.list.size(), recyclerListAssignmentSubmittedStud);
        }else{
            // Full reload: the rows are replaced and a fresh adapter built on them is attached.
            this.list.clear();
            this.list.addAll(list);
            setAdapterToRecycler();
            recyclerListAssignmentSubmittedStud.getAdapter().notifyDataSetChanged();
        }
        // The footer state is updated with the page size and the new total on both paths.
        loadMoreOptions.setFooterMsgLimit(noOfRecords, this.list.size(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NEED_REFRESH is the result code ReevaluationRequestFormActivity sets after a successful submit.
        if(resultCode == RequestCode.NEED_REFRESH){
            onSwipeRefresh();
        }
    }

    class GetAssignmentSubmittedStudAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Only a full reload shows the swipe spinner; a next page uses the load-more progress
            // that loadMoreData shows.
            if(!isLoadMore()){
                swipeRefreshLayout.setRefreshing(true);
            }
        }
        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("start", start);
            map.put("noOfRows", noOfRecords);
            map.put("offlineassignmentId", offlineAssignmentDto.getOfflineassignmentId());

            return HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/getAssignmentAnswer",
                    "GET", map, PrefHelper.get(context).getAccessToken());
        }
        @Override
        protected void onPostExecute(String result) {
            try{
                // Both indicators are cleared first so that neither stays visible, whatever the
                // outcome.
                swipeRefreshLayout.setRefreshing(false);
                loadMoreOptions.hideLoadMoreLayout();

                // A result that begins with "ERROR" is a failure. On a next page its text is shown
                // as a toast and the existing rows stay; on a reload the recycler gets the
                // not-found view with that text.
                if (result.startsWith("ERROR")) {
                    if(isLoadMore()){
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }else{
                        CommonService.addRecordNotFoundView(context, recyclerListAssignmentSubmittedStud, result, "Sorry! Having trouble finding Submissions");
                    }
                } else {
                    List<OfflineAssignmentAnswerDto> list = JsonUtil.jsonToList(result, OfflineAssignmentAnswerDto.class);
                    // A null or empty parse means there are no rows. A next page just reports that
                    // no more data exists, while a reload shows a message built from
                    // assignmentTitle, e.g. "There are no Submissions in this Assignment" with the
                    // default label.
                    if (list == null || list.isEmpty()) {
                        if(isLoadMore()){
                            Toast.makeText(context, "No more data available", Toast.LENGTH_SHORT).show();
                        }else{
                            CommonService.addRecordNotFoundView(context, recyclerListAssignmentSubmittedStud, "There are no Submissions in this "+assignmentTitle, "Submissions not found");
                        }
                    } else {
                        successHandler(list);
                    }
                }
            }catch (Exception e){
                // Any exception while handling the result, including a parse failure, is reported
                // like an error, split by next page versus reload.
                e.printStackTrace();
                if(isLoadMore()){
                    Toast.makeText(context, "Failed to load more data", Toast.LENGTH_SHORT).show();
                }else{
                    CommonService.addRecordNotFoundView(context, recyclerListAssignmentSubmittedStud, "Unable to load Submissions", "Sorry! Having trouble finding Submissions");
                }
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
