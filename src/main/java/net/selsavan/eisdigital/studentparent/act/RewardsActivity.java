/*
 * Shows the signed-in user's invite-and-earn rewards: total and available coins, the referral
 * code, and a paged list of coin entries. onCreate and every swipe refresh start
 * FindShareAndEarnDataAsyncTask, which fetches everything over GET and hands the parsed result to
 * successHandlerFetchAll. That handler fills the header, replaces dtoList and builds a new
 * adapter. loadMoreData runs LoadMoreListAsyncTask, which POSTs the current list size as the
 * offset and appends the returned page to dtoList through successHandlerLoadMore. Both tasks share
 * dtoList, and the load-more task drops its page if a refresh swapped the list while it ran.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.InviteAndEarnDtoRest;
import com.selsavan.lms.dto.ReferCoinDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.EarnedCoinListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class RewardsActivity extends AppCompatActivity {

    final String LOG_TAG = "InviteAndEarn";
    /**
     * Page size: sent to the server as noOfRecord and passed to LoadMoreOptions for footer and
     * scroll handling.
     */
    final int RECORD_LIMIT = 25;
    Context context;
    RelativeLayout layoutTotalRewards;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvTotalRewardCoins, tvAvailableCoins, tvYourCode;
    RecyclerView recyclerEarnFrom;
    /**
     * Backing list for the current adapter; each full fetch replaces the reference and each
     * load-more appends to it, so its identity tells a load-more task whether a refresh happened
     * in between.
     */
    List<ReferCoinDto> dtoList;
    EarnedCoinListAdapter adapter;
    LoadMoreOptions loadMoreOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initComponents();

        // Starts the first fetch before the listener is registered, so the list loads without the
        // user pulling; the spinner is turned on here and again in the task's onPreExecute.
        onSwipeRefresh();
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate a menu to be displayed in the toolbar
        getMenuInflater().inflate(R.menu.invite_earn_share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.invite_share:
                AppNavigator appNavigator = new AppNavigator(context);
                appNavigator.inviteShareAndEarn(context);
                return true;
            default:
                    return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each call starts an independent full fetch; whichever result arrives last decides the header
     * and list shown.
     */
    private void onSwipeRefresh() {
        new FindShareAndEarnDataAsyncTask().execute();
    }

    private void initComponents() {
        layoutTotalRewards = findViewById(R.id.layoutTotalRewards);
        // Kept hidden until a fetch succeeds, when successHandlerFetchAll makes it visible.
        layoutTotalRewards.setVisibility(View.GONE);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        tvTotalRewardCoins = findViewById(R.id.tvTotalRewardCoins);
        tvAvailableCoins = findViewById(R.id.tvAvailableCoins);
        tvYourCode = findViewById(R.id.tvYourCode);

        recyclerEarnFrom = findViewById(R.id.recyclerEarnFrom);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerEarnFrom.setLayoutManager(linearLayoutManager);
        loadMoreOptions = new LoadMoreOptions(context);
    }

    /**
     * The offset for the next page is read from dtoList.size() in the task's background step, so
     * this assumes a full fetch has already filled dtoList.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        new LoadMoreListAsyncTask().execute();
    }

    private void successHandlerFetchAll(InviteAndEarnDtoRest rest) {
        // A missing total or available count is shown as 0 rather than as the text "null".
        int totalReward = rest.getTotalReward() != null ? rest.getTotalReward() : 0;
        int availableReward = rest.getAvailableReward() != null ? rest.getAvailableReward() : 0;
        tvTotalRewardCoins.setText(totalReward + "");
        tvAvailableCoins.setText(availableReward + "");
        // An empty or missing referral code is masked with asterisks instead of leaving the field
        // blank.
        if (StringUtility.isEmpty(rest.getReferralCode()))
            tvYourCode.setText("******");
        else
            tvYourCode.setText(rest.getReferralCode());
        layoutTotalRewards.setVisibility(View.VISIBLE);

        // Taking a new list reference here makes any load-more task started earlier see startList
        // != dtoList and discard its page.
        dtoList = rest.getReferCoinDtos();
        if (dtoList != null && !dtoList.isEmpty()) {
            // A fresh adapter is created on every full fetch, so rows from before the refresh are
            // not kept.
            adapter = new EarnedCoinListAdapter(dtoList, context);
            recyclerEarnFrom.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(dtoList.size());
            // Shows the load-more footer when a row is bound at the last position; with 25 items,
            // binding position 24 gives last = true.
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int itemCount) {
                    boolean last = (position == itemCount - 1);
                    loadMoreOptions.showLoadMoreLayout(last, position, recyclerEarnFrom);
                }
            });
            loadMoreOptions.hideLoadMoreLayout();
            loadMoreOptions.setFooterMsgLimit(RECORD_LIMIT, dtoList.size(), 0);
        } else {

            // A null or empty list puts the no-records message into the recycler instead of an
            // adapter, while the header stays visible.
            CommonService.addRecordNotFoundView(context, recyclerEarnFrom,
                    "You have not earned any rewards yet, Share with your code & Get Rewards",
                    "Records not available");
        }
    }

    private void successHandlerLoadMore(List<ReferCoinDto> list) {
        // Appends in place to dtoList, then rebinds through whatever adapter the recycler
        // currently holds.
        dtoList.addAll(list);
        recyclerEarnFrom.getAdapter().notifyDataSetChanged();
        loadMoreOptions.hideLoadMoreLayout();
        // Scroll and footer are computed from the page size and the new total; after a second page
        // of 25 the size passed is 50.
        loadMoreOptions.setScrollToPosition(RECORD_LIMIT, dtoList.size(), recyclerEarnFrom);
        loadMoreOptions.setFooterMsgLimit(RECORD_LIMIT, dtoList.size(), 0);
    }


    /**
     * Fetches the next page of coin entries and appends it, unless a full refresh replaced the
     * list while the request was running.
     */
    class LoadMoreListAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * The list reference current when the task started, compared by identity in onPostExecute.
         */
        List<ReferCoinDto> startList;

        @Override
        protected void onPreExecute() {
            // Captured on the UI thread before the request, so it matches the list the offset will
            // be taken from.
            startList = dtoList;
            loadMoreOptions.showLoadMoreProgress(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            // The offset is the number of rows already held: with 25 rows loaded, the request asks
            // for 25 records starting at 25.
            params.put("start", dtoList.size());
            params.put("noOfRecord", RECORD_LIMIT);
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getInviteAndEarnDataLoadMore";
            return HttpUtil.send(context, url, "POST", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The progress indicator is cleared first so that every return path below leaves
                // it hidden.
                loadMoreOptions.showLoadMoreProgress(false);
                // A refresh that finished meanwhile replaced the list, so this page no longer fits.
                if (startList != dtoList) {
                    return;
                }
                // An empty response only shows a toast, leaving the current list untouched.
                if (StringUtility.isEmpty(result)) {
                    Toast.makeText(context, "Failed to load more", Toast.LENGTH_LONG).show();
                    return;
                }
                // An error response has its text shown as the toast message.
                if (HttpUtil.hasError(result)) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    return;
                }
                // The parser result is cast to ReferCoinDto entries without a type check.
                List<ReferCoinDto> list = (List<ReferCoinDto>) JsonUtil.jsonToList(result, ReferCoinDto.class);
                // An empty page means the server has no more rows, so nothing is appended.
                if (list == null || list.isEmpty()) {
                    Toast.makeText(context, "No more records available", Toast.LENGTH_LONG).show();
                    return;
                }
                successHandlerLoadMore(list);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "==FindVideoListAsyncTask()===" + ex.getMessage());
                CommonService.addRecordNotFoundView(context, recyclerEarnFrom,
                        "" + ex.getMessage(), "Issue in loading doubts");
            }
        }
    }

    /**
     * Loads the full rewards summary and first list in one GET and either fills the screen or
     * shows a placeholder message in the recycler.
     */
    class FindShareAndEarnDataAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getInviteAndEarnData";
            return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The spinner is stopped before any branch so that each early return also ends the
                // refresh animation.
                swipeRefreshLayout.setRefreshing(false);
                // An empty response is treated as having no rewards yet rather than as a failure.
                if (StringUtility.isEmpty(result)) {
                    CommonService.addRecordNotFoundView(context, recyclerEarnFrom,
                            "You have not earned any rewards yet, Share with your code & Get Rewards",
                            "Records not available");
                    return;
                }
                // A server error puts the response text itself into the placeholder view.
                if (HttpUtil.hasError(result)) {
                    CommonService.addRecordNotFoundView(context, recyclerEarnFrom,
                            result, "Records not found");
                    return;
                }

                InviteAndEarnDtoRest rest = JsonUtil.jsonToObject(result, InviteAndEarnDtoRest.class);

                // A body that parses to null falls back to the same no-rewards message as an empty
                // response.
                if (rest == null) {
                    CommonService.addRecordNotFoundView(context, recyclerEarnFrom,
                            "You have not earned any rewards yet, Share with your code & Get Get Rewards",
                            "Records not available");
                    return;
                }

                successHandlerFetchAll(rest);

            } catch (Exception ex) {
                Log.e(LOG_TAG, "==FindVideoListAsyncTask()===" + ex.getMessage());
                CommonService.addRecordNotFoundView(context, recyclerEarnFrom,
                        "" + ex.getMessage(), "Issue in loading doubts");
            }
        }
    }

}
