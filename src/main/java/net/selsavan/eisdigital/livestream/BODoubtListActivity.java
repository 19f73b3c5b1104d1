/*
 * Shows the doubts raised on one live stream as a paged, swipe-to-refresh list, filtered by one of
 * three statuses chosen with tab buttons. Every fresh load or tab change resets the row offset to
 * zero and runs FindDoubtListAsyncTask, which posts the stream id, status and offset and hands the
 * parsed rows to fetchDoubtsSuccessHandler. loadMoreData instead requests the next page, starting
 * from the current list size. While the activity is started it has joined the stream through
 * LivePlayerService and listens for local broadcasts carrying single doubts, which doubtItemInsert
 * merges into the shown list. The fields start, selectedStatus, doubtDtos and adapter are shared
 * by all these paths.
 */
package net.selsavan.eisdigital.livestream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LiveStreamBODoubtListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class BODoubtListActivity extends AppCompatActivity implements View.OnClickListener {

    final String LOG_TAG = "BO_Doubt_List";
    /**
     * Page size: each request asks for at most 25 rows, and the footer message and scroll position
     * after a load are computed against it.
     */
    final int NO_OF_ROWS = 25;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerViewDoubts)
    RecyclerView recyclerViewDoubts;
    @BindView(R.id.btnQuestions)
    Button btnQuestions;
    @BindView(R.id.btnNotDoubts)
    Button btnNotDoubts;
    @BindView(R.id.btnResolved)
    Button btnResolved;

    LiveStreamBODoubtListAdapter adapter;
    /**
     * Rows currently shown; it starts empty, is replaced on a fresh load and is appended to on a
     * load more.
     */
    List<LiveStreamingDoubtDto> doubtDtos = new ArrayList<>(0);
    Context context;
    LiveStreamingDto dto;
    LivePlayerService livePlayerService;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Status sent with every request and used by doubtItemInsert to decide whether a pushed doubt
     * still belongs on screen; it holds "Doubt", "Resolved" or "NotDoubt".
     */
    String selectedStatus;
    LoadMoreOptions loadMoreOptions;
    /**
     * Row offset of the next request; 0 means a fresh load that replaces the list, and any other
     * value means a page appended to it.
     */
    int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bo_doubt_list);

        context = this;
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The stream must arrive as the "dto" extra; it is dereferenced right away, and its id
        // keys every request and every broadcast match.
        dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");
        if (StringUtility.isNotEmpty(dto.getTopicName()))
            setTitle(dto.getTopicName());

        // Order matters: initComponents creates livePlayerService, which onStart uses, and the
        // buttons must be bound before their backgrounds are set.
        initComponents();
        btnQuestionsSelected();
        selectedStatus = "Doubt";
        taskWhileSwipe(selectedStatus);

        // A pull-down refresh reloads the currently selected tab from offset 0.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BODoubtListActivity.this.taskWhileSwipe(BODoubtListActivity.this.selectedStatus);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Joining here and leaving in onStop ties stream membership to the started lifetime; the
        // receiver is registered for the same span, so pushed doubts are handled only while
        // started.
        livePlayerService.joinLiveStream();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("DoubtObject"));
    }

    @Override
    protected void onStop() {
        livePlayerService.leftLiveStream();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        super.onStop();
    }

    /**
     * Kept in a field so that register and unregister are passed the same instance.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle= intent.getExtras();
                LiveStreamingDoubtDto o=(LiveStreamingDoubtDto)bundle.get("liveStreamingDoubtDto");
                // Only doubts for the stream opened here are merged; a null doubt or a missing id
                // is ignored, and a missing extras bundle throws and is logged.
                if (o != null && o.getLiveStreamingId() != null
                        && BODoubtListActivity.this.dto != null && BODoubtListActivity.this.dto.getLiveStreamingId() != null) {
                    if (o.getLiveStreamingId().equals(BODoubtListActivity.this.dto.getLiveStreamingId()))
                        doubtItemInsert(o);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==BroadcastReceiver{}==" + e.getMessage());
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bo_doubt_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_play_stream:
                // The link type is matched case-insensitively, so any value containing "youtube"
                // opens the YouTube player; null or any other value goes to openRmtpLive.
                if (dto.getLinkType() != null && dto.getLinkType().toLowerCase().contains("youtube")) {
                    AppNavigatorLib.openYoutubeLive(context, dto);
                } else {
                    new AppNavigatorLib().openRmtpLive(context, dto);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initComponents() {
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        livePlayerService = new LivePlayerService(context, null, null, dto);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerViewDoubts.setLayoutManager(layoutManager);
        loadMoreOptions = new LoadMoreOptions(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        btnQuestions.setOnClickListener(BODoubtListActivity.this);
        btnResolved.setOnClickListener(BODoubtListActivity.this);
        btnNotDoubts.setOnClickListener(BODoubtListActivity.this);
    }

    private void btnQuestionsSelected() {
        // Exactly one tab button gets the selected shape and the other two get the non-selected
        // shape.
        btnQuestions.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
        btnResolved.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnNotDoubts.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
    }

    private void btnResolvedSelected() {
        btnQuestions.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnResolved.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
        btnNotDoubts.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
    }

    private void btnNotDoubtSelected() {
        btnQuestions.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnResolved.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnNotDoubts.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));
    }

    /**
     * Resets the offset before the task starts so that the response replaces, rather than extends,
     * the list.
     */
    private void taskWhileSwipe(String status) {
        start = 0;
        selectedStatus = status;
        new FindDoubtListAsyncTask().execute();
    }

    private boolean isLoadMore() {
        return (start != 0);
    }

    /**
     * Example: after a first load of 25 rows, a load more sets start to 25; the next rows are
     * appended, giving up to 50, and the view scrolls relative to the new page instead of back to
     * the top. A fresh load instead builds a new adapter and re-attaches the last-row listener
     * that shows the load-more footer.
     */
    public void fetchDoubtsSuccessHandler(List<LiveStreamingDoubtDto> dtos) {
        if (isLoadMore()) {
            doubtDtos.addAll(dtos);
        } else {
            doubtDtos = dtos;
            adapter = new LiveStreamBODoubtListAdapter(dtos, context);

            recyclerViewDoubts.setAdapter(adapter);

            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int listSize) {
                    boolean lastRow = position == listSize - 1;
                    loadMoreOptions.showLoadMoreLayout(lastRow, position, recyclerViewDoubts);
                }
            });
        }
        adapter.notifyDataSetChanged();
        adapter.notifyItemInserted(doubtDtos.size());

        loadMoreOptions.hideLoadMoreLayout();
        loadMoreOptions.setFooterMsgLimit(NO_OF_ROWS, doubtDtos.size(), 0);

        if (isLoadMore()) {
            loadMoreOptions.setScrollToPosition(NO_OF_ROWS, doubtDtos.size(), recyclerViewDoubts);
        } else {
            recyclerViewDoubts.smoothScrollToPosition(0);
        }
    }

    public void loadMoreData(final View view1) {
        loadMoreOptions.showLoadMoreProgress(true);
        // The next page begins after the rows already held; for example, 25 shown rows give start
        // 25.
        start = doubtDtos.size();
        new FindDoubtListAsyncTask().execute();
    }

    /**
     * This will find doubt asynchronously
     */
    class FindDoubtListAsyncTask extends AsyncTask<Void, Void, String> {

        // Captured on the UI thread when the task is created, so the request and its response
        // belong to the offset and status of that moment.
        final int reqStart = start;
        final String reqStatus = selectedStatus;

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Request body: the stream id, the selected status, the row offset and the page size.
            Map<String, Object> reqMap = new HashMap<>(0);
            reqMap.put("liveStreamingId", dto.getLiveStreamingId());
            reqMap.put("status", reqStatus);
            reqMap.put("start", reqStart);
            reqMap.put("noOfRecord", NO_OF_ROWS);

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getLiveStreamDoubtsNew";
            return HttpUtil.send(context, url, "POST", reqMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            // A response whose offset or status was superseded by a later request is dropped.
            if (reqStart != start || !reqStatus.equals(selectedStatus))
                return;
            try {
                swipeRefreshLayout.setRefreshing(false);
                // An empty response only stops the spinner and leaves the list as it was.
                if (!StringUtility.isEmpty(s)) {
                    if (HttpUtil.hasError(s)) {
                        CommonService.addRecordNotFoundView(context, recyclerViewDoubts, s, "Records not found");
                    } else {
                        List<LiveStreamingDoubtDto> dtos = JsonUtil.jsonToList(s, LiveStreamingDoubtDto.class);
                        // An empty fresh page clears the list and shows the placeholder message;
                        // an empty load more only hides the load-more footer.
                        if (dtos != null && !dtos.isEmpty()) {
                            fetchDoubtsSuccessHandler(dtos);
                        } else if (reqStart != 0) {
                            loadMoreOptions.showLoadMoreProgress(false);
                            loadMoreOptions.hideLoadMoreLayout();
                        } else {
                            doubtDtos = new ArrayList<>(0);
                            adapter = null;
                            CommonService.addRecordNotFoundView(context, recyclerViewDoubts,
                                    "No one raise any doubts on this Live video", "Records not available");
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==FindDoubtListAsyncTask()===" + e.getMessage());
                CommonService.addRecordNotFoundView(context, recyclerViewDoubts, "" + e.getMessage(), "Issue in loading doubts");
            }
        }
    }

    /**
     * Merges one pushed doubt. It first decides whether the doubt still fits the selected tab,
     * comparing statuses case-insensitively: Doubt keeps isDoubt true with a status other than
     * Resolved, Resolved keeps status Resolved, and NotDoubt keeps isDoubt false with a status
     * other than Resolved. Example: on the Doubt tab, a listed doubt whose status becomes Resolved
     * is removed.
     */
    public void doubtItemInsert(LiveStreamingDoubtDto liveStreamingDoubtDto){
        String currentStatus = liveStreamingDoubtDto.getStatus();
        Boolean isDoubt = liveStreamingDoubtDto.getIsDoubt();

        boolean removeItemAfterUpdate = false;
        if(selectedStatus.equalsIgnoreCase("Doubt")){
            if (isDoubt && !currentStatus.equalsIgnoreCase("Resolved")) {
                removeItemAfterUpdate = false;
            } else {
                removeItemAfterUpdate = true;
            }
        } else if(selectedStatus.equalsIgnoreCase("Resolved")){
            if (currentStatus.equalsIgnoreCase("Resolved")) {
                removeItemAfterUpdate = false;
            } else {
                removeItemAfterUpdate = true;
            }
        } else if(selectedStatus.equalsIgnoreCase("NotDoubt")){
            if (!isDoubt && !currentStatus.equalsIgnoreCase("Resolved")) {
                removeItemAfterUpdate = false;
            } else {
                removeItemAfterUpdate = true;
            }
        }

        // Matching relies on the dto's equals; a doubt that is not found is inserted at the top
        // only if it fits the selected tab.
        int index = doubtDtos.indexOf(liveStreamingDoubtDto);
        if(index >=0){
            // an already listed item is replaced in place, or dropped if it no longer fits the selected tab
            doubtDtos.remove(index);
            if(!removeItemAfterUpdate){
                doubtDtos.add(index, liveStreamingDoubtDto);
            }
            if (adapter == null)
                adapter = new LiveStreamBODoubtListAdapter(doubtDtos, context);
            adapter.notifyDataSetChanged();
            adapter.notifyItemChanged(index);
            recyclerViewDoubts.smoothScrollToPosition(index);
        } else if (!removeItemAfterUpdate) {
            doubtDtos.add(0, liveStreamingDoubtDto);
            if (adapter == null) {
                adapter = new LiveStreamBODoubtListAdapter(doubtDtos, context);
                recyclerViewDoubts.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            adapter.notifyItemChanged(0);
            recyclerViewDoubts.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights its own button and reloads from offset 0 with its status value.
        switch (v.getId()) {
            case R.id.btnQuestions:
                btnQuestionsSelected();
                taskWhileSwipe("Doubt");
                break;
            case R.id.btnResolved:
                btnResolvedSelected();
                taskWhileSwipe("Resolved");
                break;
            case R.id.btnNotDoubts:
                btnNotDoubtSelected();
                taskWhileSwipe("NotDoubt");
                break;
        }
    }
}
