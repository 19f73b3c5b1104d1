/*
 * Screen that loads the public user's goal labels from the open LMS server and shows them in two
 * lists: a horizontal row of the user's own goals and a vertical list of all labels. The
 * background task fills the shared list and myGoals fields, and onPostExecute builds a fresh
 * adapter from them on each successful load. Any failure code sends the user to the dashboard.
 * Pull-to-refresh and the first start both go through loadPage. The options menu opens a search
 * panel, and the panel is closed again after each successful load.
 */
package com.selsavan.openlms.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lmsp.dto.PublicUserLmsLabelDto;
import com.selsavan.openlms.R;
import com.selsavan.openlms.adapter.LmsChooseGoalListAdapter;
import com.selsavan.openlms.adapter.LmsMyGoalListAdapter;
import com.selsavan.openlms.service.AppNavigatorOpenLms;

import java.util.List;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class ChooseGoalActivity extends AppCompatActivity {

    final String LOG_TAG = "ChooseGoalAct";
    MenuItem searchMenuItem;
    /**
     * Written by the background task and read on the main thread in onPostExecute. A field is only
     * replaced when the response carries a non-null list for it, so an earlier value survives such
     * a response.
     */
    List<LmsLabelDtoRest> list, myGoals;
    Context context;
    RecyclerView rvList, rvMyGoals;
    CustomDialogWithMsg customDialogWithMsg;

    LinearLayout layoutSearchLabel;
    EditText etSearch;
    TextView tvLabelMyGoal;

    /**
     * Position the main list smooth-scrolls to after every successful load; it starts at 0.
     */
    public int lastScrolledItem = 0;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * context must be set before initComponents, because the dialog and layout managers are built
     * with it. loadPage runs last because the task's onPreExecute uses swipeRefreshLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_goal);
        context = this;
        initComponents();
        loadPage();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lms_goal_selection_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int item_id = item.getItemId();

        if (item_id == android.R.id.home) {

            onBackPressed();
            return true;

        } else if (item_id == R.id.menuSearch) {

            // The tapped item is kept so showHideSearchView can hide the search icon while the
            // panel is open and show it again on close.
            searchMenuItem = item;
            showHideSearchView(true);
            return true;

        } else if (item_id == R.id.menuLoadDashboard) {

            AppNavigatorOpenLms.dashboard(context);
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * true shows the panel, hides the search icon, focuses the field and opens the keyboard; false
     * restores the icon, closes the keyboard and hides the panel. The null checks matter because
     * searchMenuItem is only set once the search item has been tapped.
     */
    private void showHideSearchView(boolean status) {

        if (status) {
            layoutSearchLabel.setVisibility(View.VISIBLE);
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(false);
            }
            etSearch.requestFocus();
            UtilityService.showKeyboard(context, true);

        } else {

            etSearch.requestFocus();

            if (searchMenuItem != null) {
                searchMenuItem.setVisible(true);
            }
            UtilityService.showKeyboard(context, false);
            layoutSearchLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Each call starts a new task. The same path serves the first load and every swipe refresh.
     */
    public void loadPage() {
        new GetGoalDataAsyncTask().execute();
    }

    private void initComponents() {

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        layoutSearchLabel = findViewById(R.id.layoutSearchLabel);

        etSearch = findViewById(R.id.etSearch);
        tvLabelMyGoal = findViewById(R.id.tvLabelMyGoal);

        rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage();
            }
        });
        rvMyGoals = findViewById(R.id.rvMyGoals);
        // The user's goals scroll horizontally, while rvList uses the default vertical layout.
        rvMyGoals.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvMyGoals.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));
    }

    public void searchGoals(View view) {
        Toast.makeText(context, "Search not implemented", Toast.LENGTH_SHORT).show();
        showHideSearchView(false);
    }


    /**
     * Background load that returns a status code: 0 success, 2 HTTP error, 3 no usable lists, 4
     * exception while parsing. onPostExecute switches on that code.
     */
    public class GetGoalDataAsyncTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            String url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLmsLabelForPublicUser";
            // Sends a POST with no body, using the stored access token.
            String httpRes = HttpUtil.send(context, url, "post", null, PrefHelper.get(context).getAccessToken());
            try {
                if (HttpUtil.hasError(httpRes)) {
                    return 2;
                }
                PublicUserLmsLabelDto publicUserLmsLabelDto = JsonUtil.jsonToObject(httpRes, PublicUserLmsLabelDto.class);
                // The response is accepted if either list is non-empty. For example, an empty
                // all-labels list with two goals still passes, and only myGoals is replaced.
                if (publicUserLmsLabelDto != null &&
                        ((publicUserLmsLabelDto.getLmsLabelDtoRestsAll() != null && !publicUserLmsLabelDto.getLmsLabelDtoRestsAll().isEmpty())
                                || (publicUserLmsLabelDto.getLmsLabelDtoRestsGoal() != null && !publicUserLmsLabelDto.getLmsLabelDtoRestsGoal().isEmpty()))) {

                    if (publicUserLmsLabelDto.getLmsLabelDtoRestsAll() != null) {
                        list = publicUserLmsLabelDto.getLmsLabelDtoRestsAll();
                    }

                    if (publicUserLmsLabelDto.getLmsLabelDtoRestsGoal() != null) {
                        myGoals = publicUserLmsLabelDto.getLmsLabelDtoRestsGoal();
                    }

                } else {
                    return 3;
                }


            } catch (Exception e) {
                // Any parsing failure is logged and reported as code 4.
                Log.e(LOG_TAG, "" + e);
                return 4;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {

            // The refresh spinner is stopped first, whatever code came back.
            swipeRefreshLayout.setRefreshing(false);
            switch (errorCode) {

                case 0:
                    // The goals row and its label are shown only when there is at least one goal;
                    // otherwise both are hidden.
                    if (myGoals != null && !myGoals.isEmpty()) {
                        LmsMyGoalListAdapter myAdapter = new LmsMyGoalListAdapter(myGoals, context);
                        rvMyGoals.setAdapter(myAdapter);
                        rvMyGoals.setVisibility(View.VISIBLE);
                        tvLabelMyGoal.setVisibility(View.VISIBLE);

                    } else {
                        tvLabelMyGoal.setVisibility(View.GONE);
                        rvMyGoals.setVisibility(View.GONE);
                    }

                    LmsChooseGoalListAdapter adapter = new LmsChooseGoalListAdapter(list, context);
                    rvList.setAdapter(adapter);

                    rvList.smoothScrollToPosition(lastScrolledItem);
                    // Closes the search panel, restores the menu icon and hides the keyboard after
                    // a successful load.
                    showHideSearchView(false);

                    break;

                // Codes 1 and 2 share one branch; codes 3 and 4 below do the same thing, so every
                // failure leads to the dashboard.
                case 1:
                case 2:
                    AppNavigatorOpenLms.dashboard(context);
                    break;


                case 3:

                    AppNavigatorOpenLms.dashboard(context);
                    break;

                case 4:

                    AppNavigatorOpenLms.dashboard(context);
                    break;


            }


        }
    }
}
