/*
 * Shows a student's assigned online tests in three status tabs (upcoming, attempted, pending),
 * plus an optional offline-assignment tab, and loads each from the server with AsyncTasks. Every
 * reload goes through onSwipeRefresh, which clears the search text and resets the paging offset;
 * search then picks one of three tasks based on the selected tab and the institute's topic-based
 * setting. The fields start, noOfRows, selectedTab and enteredFreeText are shared state that the
 * tasks read in the background, so they must be set before a task is executed. Paged results go
 * into a RecyclerView, and topic-based results, which mix labels and tests, go into a ListView
 * through CustomAdapter.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.assignment.dto.OfflineAssignmentDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsSearchResponse;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.adapter.MyRowClickHandler;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.recycler.adapter.AssignedTestListAdapter;
import net.selsavan.eisdigital.recycler.adapter.AssignmentListStudentAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.studentparent.service.TestListService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class TestListActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.ivSearchIcon)
    ImageView ivSearchIcon;

    @BindView(R.id.etSearch)
    EditText etSearch;

    //tool bar buttons
    @BindView(R.id.btnUpcoming)
    Button btnUpcoming;
    @BindView(R.id.btnAttempted)
    Button btnAttempted;
    @BindView(R.id.btnPending)
    Button btnPending;
    @BindView(R.id.btnOfflineAssignment)
    Button btnOfflineAssignment;
    @BindView(R.id.layoutTabbedButtons)
    LinearLayout layoutTabbedButtons;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.layoutSelectedLabels)
    View layoutSelectedLabels;
    @BindView(R.id.ivSelectedLabelImage)
    ImageView ivSelectedLabelImage;
    @BindView(R.id.selectedLabelName)
    TextView selectedLabelName;

    @BindView(R.id.listViewTopicBasedList)
    ListView listViewTopicBasedList;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.layoutSearchLabel)
    View layoutSearchLabel;

    @BindView(R.id.selectedLabelParentName)
    TextView selectedLabelParentName;

    private final String LOG_TAG = "EISDIG_AssignedTest";

    /**
     * Set to this activity in onCreate and used by the inner adapter and tasks wherever a Context
     * is needed.
     */
    Context context;
    /**
     * Rows of the paged test list: replaced on a fresh load, appended to on load-more, and its
     * size gives the next page offset.
     */
    List<OTTestAssignDTO> listOTTestAssignDTO = new ArrayList<OTTestAssignDTO>(0);
    /**
     * Backing list for the offline-assignment adapter; a fresh load clears and refills it in place
     * rather than assigning a new list.
     */
    List<OfflineAssignmentDto> offlineAssignmentDtos = new ArrayList<OfflineAssignmentDto>(0);
    CustomDialogWithMsg customDialogWithMsg;
    LoadMoreOptions loadMoreOptions;
    TestListService testListService;
    InstFormConfigDao instFormConfigDao;

    /**
     * Used as the offline tab caption and inside its messages; replaced by the institute's
     * configured label when one is set.
     */
    String assignmentTitle = "Assignment";

    /**
     * Holds "upcoming", "attempted", "pending" or "offlineAssignment". It is sent to the server as
     * status and decides which task search runs.
     */
    public String selectedTab;
    /**
     * Optional label passed in the intent; when present it is shown as a header and its id narrows
     * the topic-based search.
     */
    LmsLabelDtoRest selectedLmsDto;

    /**
     * Paging offset sent to the server. Zero means a fresh load and anything else means load-more,
     * which is all isLoadMore checks.
     */
    int start = 0;
    /**
     * Page size for both paged endpoints; also passed to the footer and scroll helpers to judge
     * whether more rows may exist.
     */
    int noOfRows = 25;
    /**
     * Snapshot of etSearch taken by search; sent as freeText only when not empty.
     */
    public String enteredFreeText = "";

    /**
     * Cached by showHideListLayout and read by search right after that call, so it always reflects
     * the latest config read.
     */
    boolean allow_test_topic_based;
    /**
     * Assigned only in onCreateOptionsMenu, so it can still be null when the tab highlight methods
     * first run from initComponents; hence the null checks.
     */
    MenuItem searchMenuItem;
    /**
     * The last task started; only its reply is shown.
     */
    AsyncTask currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        context = this;
        // Binding must come before initComponents, because that method uses the @BindView fields.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
        // Performs the first load as soon as the screen opens.
        onSwipeRefresh();
        // Pull-to-refresh repeats the same reset-and-load, so it always starts again from offset
        // zero with no search text.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    private void initComponents() {

        // One dialog and one TestListService are shared by every task and row click in this
        // activity.
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        testListService = new TestListService(context, customDialogWithMsg);
        instFormConfigDao = new InstFormConfigDao(context);

        btnUpcoming.setOnClickListener(this);
        btnAttempted.setOnClickListener(this);
        btnPending.setOnClickListener(this);
        btnOfflineAssignment.setOnClickListener(this);
        ivSearchIcon.setOnClickListener(this);

        loadMoreOptions = new LoadMoreOptions(context);

        //show hide assignment tab btn
        instFormConfigDao.open();
        // The DAO is opened just above, before any config read. include_in_test decides whether
        // the offline-assignment tab exists at all for this institute.
        boolean include_in_test = Boolean.valueOf(instFormConfigDao.getConfigBoolean(ConfigPropName.include_in_test, ConfigFormName.assignment_setting,
                PrefHelper.get(context).getInstId()));
        if (include_in_test) {
            showHideOfflineAssignmentTabBtn(true);
            // The tab caption comes from a different config form (default_setting); an empty value
            // keeps the "Assignment" default.
            String labelTemp = instFormConfigDao.getConfigString(ConfigPropName.assignment_label, ConfigFormName.default_setting, PrefHelper.get(context).getInstId());
            if (StringUtility.isNotEmpty(labelTemp)) {
                assignmentTitle = labelTemp;
            }
            btnOfflineAssignment.setText(assignmentTitle);
        } else {
            showHideOfflineAssignmentTabBtn(false);
        }

        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        // A missing or empty extra defaults to "upcoming". Any other value is kept as given, and
        // only the three test tabs receive a highlight here.
        selectedTab = getIntent().getStringExtra("selectedTab");
        if (StringUtility.isEmpty(selectedTab) || selectedTab.equals("upcoming")) {
            selectedTab = "upcoming";
            setSelectedBtnUpcoming();
        } else if (selectedTab.equals("attempted")) {
            setSelectedBtnAttempted();
        } else if (selectedTab.equals("pending")) {
            setSelectedBtnPending();
        }

        // When a label was passed in, the header shows its name and parent names. The thumbnail
        // URL is the upload base URL plus "/" plus the stored path, and the image is hidden when
        // there is no path.
        selectedLmsDto = (LmsLabelDtoRest) getIntent().getSerializableExtra("selectedLmsDto");

        if (selectedLmsDto != null) {
            if (selectedLmsDto.getThumbnailPath() != null) {
                String imgName = selectedLmsDto.getThumbnailPath();
                String imgURL = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + imgName;
                UtilityService.setPictureToImageViewByURL(context, ivSelectedLabelImage, imgURL,
                        UtilityService.DefImageType.INST_LOGO);
            } else {
                ivSelectedLabelImage.setVisibility(View.GONE);
            }
            selectedLabelName.setText(selectedLmsDto.getLabelName());
            if (StringUtility.isNotEmpty(selectedLmsDto.getSuperLabelNames())) {
                selectedLabelParentName.setText(selectedLmsDto.getSuperLabelNames());
            } else {
                selectedLabelParentName.setVisibility(View.GONE);
            }
            layoutSelectedLabels.setVisibility(View.VISIBLE);
        } else {
            layoutSelectedLabels.setVisibility(View.GONE);
        }

        // Picks the ListView or the RecyclerView for the starting tab before the first load runs.
        showHideListLayout();
    }

    private void showHideListLayout() {
        // Read from the config store on every call rather than cached at start. The topic-based
        // ListView is used only for test tabs; the offline tab always uses the RecyclerView.
        allow_test_topic_based = instFormConfigDao.getConfigBoolean("allow_test_topic_based",
                "test_setting", PrefHelper.get(context).getInstId());
        if (allow_test_topic_based && !selectedTab.equalsIgnoreCase("offlineAssignment")) {
            listViewTopicBasedList.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            listViewTopicBasedList.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTestTabButton() {
        layoutTabbedButtons.setVisibility(View.GONE);
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
    }

    private void showHideOfflineAssignmentTabBtn(boolean isVissible) {
        // With four buttons the bar gets a weight sum of 3.
        if (isVissible) {
            btnOfflineAssignment.setVisibility(View.VISIBLE);
            layoutTabbedButtons.setWeightSum(3f);
        } else {
            // Without the offline tab, the three test buttons get a fixed width of a third of the
            // display width minus 12dp. For example, a 1080px display gives 360, and if dpToPx
            // returns 36px each button is 324px wide.
            btnOfflineAssignment.setVisibility(View.GONE);
            layoutTabbedButtons.setWeightSum(2f);
            int width = getWindowManager().getDefaultDisplay().getWidth() / 3;
            int btnPadding = UtilityService.dpToPx(context,12);
            width -= btnPadding;

            // These LayoutParams objects are changed in place; because this runs from onCreate,
            // before the first layout pass, the new widths apply when the views are first
            // measured.
            ViewGroup.LayoutParams layoutParamsUpComing = btnUpcoming.getLayoutParams();
            layoutParamsUpComing.width = width;

            btnAttempted.getLayoutParams().width = width;
            btnPending.getLayoutParams().width = width;
        }
    }

    private void onSwipeRefresh() {
        // The text is cleared first because search reads etSearch. Resetting start to 0 makes the
        // next task treat the result as a fresh list rather than a page to append.
        etSearch.setText("");
        enteredFreeText = "";
        start = 0;
        search();
    }

    private void search() {
        // The typed text is captured here on the UI thread so the background task never reads the
        // EditText.
        enteredFreeText = etSearch.getText().toString();
        // Refreshes allow_test_topic_based and the visible list before the branch below depends on
        // it.
        showHideListLayout();
        if (selectedTab.equalsIgnoreCase("offlineAssignment")) {
            new GetAssignmentAsyncTask().execute();
        } else if (allow_test_topic_based) {
            new FetchAssignedTestTopicWiseAsyncTask().execute();
        } else {
            new FetchAssignedTestAsyncTask().execute();
        }
    }

    public void loadMoreData(View view) {
        // The offset becomes the current row count. For example, after a first page of 25 rows,
        // start is 25 and the server is asked for rows from 25 onward; the nonzero start also
        // makes isLoadMore true for the task's callbacks. The offline tab runs the assignment
        // task; the other tabs run the paged test task.
        loadMoreOptions.showLoadMoreProgress(true);
        if (selectedTab.equalsIgnoreCase("offlineAssignment")) {
            start = offlineAssignmentDtos.size();
            new GetAssignmentAsyncTask().execute();
            return;
        }
        start = listOTTestAssignDTO.size();
        new FetchAssignedTestAsyncTask().execute();
    }

    private boolean isLoadMore() {
        return start != 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action-bar home arrow, enabled in onCreate, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_common, menu);

        // The search item does nothing until clicked; the click then asks the service to show the
        // search bar with the EditText.
        if (menu.findItem(R.id.menu_search) != null) {
            searchMenuItem = menu.findItem(R.id.menu_search);
            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    testListService.showHideSearchView(true, layoutSearchLabel, searchMenuItem, etSearch);
                    return true;
                }
            });
        }
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onClick(View view) {

        // Each tab sets selectedTab before onSwipeRefresh, because the task sends selectedTab as
        // its status filter and search uses it to choose which task to run.
        switch (view.getId()) {

            case R.id.btnUpcoming:
                selectedTab = "upcoming";
                setSelectedBtnUpcoming();
                onSwipeRefresh();
                break;

            case R.id.btnAttempted:
                selectedTab = "attempted";
                setSelectedBtnAttempted();
                onSwipeRefresh();
                break;

            case R.id.btnPending:
                selectedTab = "pending";
                setSelectedBtnPending();
                onSwipeRefresh();
                break;

            case R.id.btnOfflineAssignment:
                selectedTab = "offlineAssignment";
                setSelectedBtnOfflineAssignment();
                onSwipeRefresh();
                break;

            // Searching from the icon resets start to zero so the results replace the list.
            case R.id.ivSearchIcon:
                start = 0;
                search();
                break;
        }
    }

    //set selected button
    private void setSelectedBtnAttempted() {
        // Each of the four highlight methods gives one button the selected shape and the other
        // three the non-selected shape, then hides the search menu item if the menu already
        // exists.
        btnOfflineAssignment.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnUpcoming.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnPending.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnAttempted.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));

        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
    }

    private void setSelectedBtnPending() {
        btnOfflineAssignment.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnUpcoming.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnAttempted.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnPending.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));

        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
    }

    private void setSelectedBtnUpcoming() {
        btnOfflineAssignment.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnPending.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnAttempted.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnUpcoming.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));

        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
    }

    private void setSelectedBtnOfflineAssignment() {
        btnUpcoming.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnPending.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnAttempted.setBackground(getResources().getDrawable(R.drawable.btn_shape_non_selected));
        btnOfflineAssignment.setBackground(getResources().getDrawable(R.drawable.btn_shape_selected));

        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
    }

    private void prepareAssignedTestList(List<OTTestAssignDTO> arrTestAssignDTO) {
        // The load-more footer is hidden before the list changes; the position handler offers it
        // again once the last row is bound.
        loadMoreOptions.hideLoadMoreLayout();
        if (isLoadMore()) {
            // Load-more appends to the existing list, refreshes the current adapter, and lets the
            // helper scroll based on page size and new total.
            listOTTestAssignDTO.addAll(arrTestAssignDTO);
            recyclerView.getAdapter().notifyDataSetChanged();
            loadMoreOptions.setScrollToPosition(noOfRows, listOTTestAssignDTO.size(), recyclerView);
        } else {
            // On a fresh load, the field and the new adapter receive the same list instance.
            listOTTestAssignDTO = arrTestAssignDTO;
            AssignedTestListAdapter assignedTestListAdapter = new AssignedTestListAdapter(context, arrTestAssignDTO);
            recyclerView.setAdapter(assignedTestListAdapter);
            assignedTestListAdapter.notifyDataSetChanged();
            assignedTestListAdapter.notifyItemInserted(listOTTestAssignDTO.size());
            assignedTestListAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int itemCount) {
                    // The footer is offered only for the last bound row; for example, with 25
                    // rows, position 24 triggers it.
                    boolean isLastItem = (position == itemCount - 1);
                    loadMoreOptions.showLoadMoreLayout(isLastItem, position, recyclerView);
                }
            });
            assignedTestListAdapter.setRowClickListener(new MyRowClickHandler() {
                @Override
                public void onClicked(int position) {
                    // The bounds check ignores clicks on positions the current list no longer has.
                    if (listOTTestAssignDTO.size() > position) {
                        OTTestAssignDTO otTestAssignDTO = listOTTestAssignDTO.get(position);
                        testListService.handleRowClick(otTestAssignDTO);
                    }
                }
            });
        }
        // The footer helper is given the page size and total row count after every successful
        // page.
        loadMoreOptions.setFooterMsgLimit(noOfRows, listOTTestAssignDTO.size(), 0);
    }

    /**
     * Loads one page of assigned tests for the selected status tab, either as a fresh list or as a
     * page appended by loadMoreData.
     */
    public class FetchAssignedTestAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            currentTask = this;
            // Load-more shows progress in the list footer; a fresh load uses the pull-to-refresh
            // spinner.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the UI thread and reads the shared fields start, noOfRows, selectedTab and
            // enteredFreeText as they were when the task started.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("start", start);
            params.put("noOfRows", noOfRows);
            params.put("status", selectedTab);
            if (StringUtility.isNotEmpty(enteredFreeText)) {
                params.put("freeText", enteredFreeText);
            }

            // Sent as a POST with the stored access token; the raw response string goes to
            // onPostExecute.
            String url = UrlHelper.getEisUrl(context) + "/rest/student/getAssignedTest";
            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of a task that a later load replaced is dropped.
            if (this != currentTask)
                return;
            try {
                // The spinner is stopped and the search bar closed whatever the outcome.
                swipeRefreshLayout.setRefreshing(false);
                testListService.showHideSearchView(false, layoutSearchLabel, searchMenuItem, etSearch);

                // On a failed or empty response, load-more shows a dialog and keeps the rows
                // already shown, while a fresh load replaces the list area with a not-found view.
                if (HttpUtil.hasError(result) || StringUtility.isEmpty(result)) {
                    if (isLoadMore()) {
                        customDialogWithMsg.showDialogMessage(result, "Sorry! Having trouble finding more assigned test", false);
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerView, result, "Sorry! Having trouble finding assigned test");
                    }
                } else {
                    // An empty page during load-more shows no message at all; only a fresh load
                    // reports that no test is assigned.
                    List<OTTestAssignDTO> arrTestAssignDTO = JsonUtil.jsonToList(result, OTTestAssignDTO.class);
                    if (arrTestAssignDTO != null && arrTestAssignDTO.size() > 0) {
                        prepareAssignedTestList(arrTestAssignDTO);
                    } else {
                        if (!isLoadMore()) {
                            CommonService.addRecordNotFoundView(context, recyclerView, "Test not assigned to you.", "Test not available");
                        }
                    }
                }
            } catch (Exception e) {
                // Parsing and UI errors are logged and then reported the same way as a failed
                // response: a dialog for load-more, a not-found view otherwise.
                e.printStackTrace();
                Log.e(LOG_TAG, "Unable to load Assigned tests: " + e);
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Failed to load more", "ERROR: " + e.getMessage(), false);
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerView, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding assigned test");
                }
            }
        }
    }

    /**
     * Serves the mixed topic-based list. The layout resource id is -1 because getView builds every
     * row itself through TestListService.
     */
    class CustomAdapter extends ArrayAdapter<Object> {

        private final List items;
        LayoutInflater inflater;

        public CustomAdapter(List items) {
            super(context, -1, items);
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            try {
                // Rows are chosen by runtime type: tests and labels get their own service views,
                // and any other object gets an empty View. Exceptions are logged with the tag.
                Object object = items.get(position);
                if (object instanceof OTTestAssignDTO) {
                    OTTestAssignDTO otTestAssignDTO = (OTTestAssignDTO) object;
                    return testListService.getTestRowView(otTestAssignDTO, inflater);
                } else if (object instanceof LmsLabelDtoRest) {
                    LmsLabelDtoRest lmsLabelDtoRest = (LmsLabelDtoRest) object;
                    return testListService.getTopicBasedView(lmsLabelDtoRest, inflater);
                } else {
                    return new View(context);
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, "===getView()===" + e.getMessage());
                return null;
            }
        }
    }


    /**
     * Loads labels and tests for the topic-based view in one request, with no paging and no
     * load-more support.
     */
    public class FetchAssignedTestTopicWiseAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            currentTask = this;
            // Always uses the pull-to-refresh spinner, since this task never appends.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<String, Object>();
            // A fixed window of 50 rows from 0 is requested, regardless of start and noOfRows.
            if (StringUtility.isNotEmpty(enteredFreeText)) {
                params.put("freeText", enteredFreeText);
            }
            params.put("start", 0);
            params.put("noOfRows", 50);
            // With a label from the intent, only the content under that label is requested;
            // without one, no superLabelId is sent.
            if (selectedLmsDto != null && selectedLmsDto.getLmsLabelId() != null) {
                params.put("superLabelId", selectedLmsDto.getLmsLabelId());
            }

            params.put("status",selectedTab);

            // Sent as a POST with the stored access token, like the paged test request.
            String url = UrlHelper.getEisUrl(context) + "/rest/student/searchTestLabels";
            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of a task that a later load replaced is dropped.
            if (this != currentTask)
                return;
            try {
                swipeRefreshLayout.setRefreshing(false);
                testListService.showHideSearchView(false, layoutSearchLabel, searchMenuItem, etSearch);
                // An empty response is reported as "no tests assigned", while a response HttpUtil
                // flags as an error is shown as-is.
                if (StringUtility.isEmpty(result)) {
                    CommonService.addRecordNotFoundView(context,
                            listViewTopicBasedList, "Test not assigned to you", "Record not available");
                } else if (HttpUtil.hasError(result)) {
                    CommonService.addRecordNotFoundView(context, listViewTopicBasedList,
                            result, "Sorry! Having trouble finding records");
                } else {
                    LmsSearchResponse lmsSearchResponse = JsonUtil.jsonToObject(result,
                            LmsSearchResponse.class);
                    // Shows the list only when at least one of the two lists has entries;
                    // otherwise the not-found view is used.
                    if (lmsSearchResponse != null &&
                            (lmsSearchResponse.getLmsLabelDtoRestList() != null && !lmsSearchResponse.getLmsLabelDtoRestList().isEmpty() ||
                                    (lmsSearchResponse.getOtTestAssignDtoList() != null && !lmsSearchResponse.getOtTestAssignDtoList().isEmpty()))) {
                        // Labels are added before tests, so topics appear above the individual
                        // tests in the ListView.
                        List items = new ArrayList();
                        if(lmsSearchResponse.getLmsLabelDtoRestList() != null && !lmsSearchResponse.getLmsLabelDtoRestList().isEmpty()) {
                            items.addAll(lmsSearchResponse.getLmsLabelDtoRestList());
                        }
                        if(lmsSearchResponse.getOtTestAssignDtoList() != null && !lmsSearchResponse.getOtTestAssignDtoList().isEmpty()) {
                            items.addAll(lmsSearchResponse.getOtTestAssignDtoList());
                        }

                        // A new adapter is built on every load, which replaces the previous
                        // contents outright.
                        CustomAdapter adapter = new CustomAdapter(items);
                        listViewTopicBasedList.setAdapter(adapter);
                        testListService.showHideSearchView(false, layoutSearchLabel, searchMenuItem, etSearch);
                    } else {
                        CommonService.addRecordNotFoundView(context,
                                listViewTopicBasedList, "There are no assigned test found", "Record not available");
                    }
                }
            } catch (Throwable e) {
                // Throwable is caught, so any failure while building the list ends in the
                // not-found view with the error message.
                Log.e(LOG_TAG, "" + e);
                CommonService.addRecordNotFoundView(context,
                        listViewTopicBasedList, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding records");
            }
        }
    }

    /**
     * Loads the offline assignments tab page by page, using the same start and noOfRows fields as
     * the test list.
     */
    class GetAssignmentAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            currentTask = this;
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Void... strings) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("start", start);
            params.put("noOfRows", noOfRows);

            // Uses the role-specific REST base URL and sends the paging values with a GET request.
            String restUrl = UrlHelper.getEisRestUrlWithRole(context);
            String url = restUrl + "/getAssignments";
            return HttpUtil.send(context, url, "GET",
                    params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of a task that a later load replaced is dropped.
            if (this != currentTask)
                return;
            try {
                swipeRefreshLayout.setRefreshing(false);
                // Errors are detected here by an "ERROR" prefix on the response rather than
                // through HttpUtil.hasError.
                if (result.startsWith("ERROR")) {
                    if (isLoadMore()) {
                        customDialogWithMsg.showDialogMessage(result, "Sorry! Having trouble finding more " + assignmentTitle, false);
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerView, result, "Sorry! Having trouble finding " + assignmentTitle);
                    }
                } else {
                    List<OfflineAssignmentDto> list = JsonUtil.jsonToList(result, OfflineAssignmentDto.class);
                    if (list != null && !list.isEmpty()) {
                        if (isLoadMore()) {
                            // Load-more appends to the shared list, notifies the existing adapter
                            // and scrolls using the new size.
                            int oldSize = offlineAssignmentDtos.size();
                            offlineAssignmentDtos.addAll(list);
                            recyclerView.getAdapter().notifyItemRangeInserted(oldSize, list.size());
                            loadMoreOptions.setScrollToPosition(noOfRows, offlineAssignmentDtos.size(), recyclerView);
                        } else {
                            // A fresh load clears and refills the same list object and then builds
                            // a new adapter over it.
                            offlineAssignmentDtos.clear();
                            offlineAssignmentDtos.addAll(list);
                            setAssignmentAdapterStudent();
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        // As with tests, the footer helper gets the page size and total count
                        // after each non-empty page.
                        loadMoreOptions.setFooterMsgLimit(noOfRows, offlineAssignmentDtos.size(), 0);
                    } else {
                        // An empty page during load-more is ignored silently; only a fresh load
                        // shows the not-found view.
                        if (!isLoadMore()) {
                            CommonService.addRecordNotFoundView(context, recyclerView, "You don't have " + assignmentTitle, assignmentTitle + " not found");
                        }
                    }
                }
            } catch (Exception e) {
                // Failures show a dialog during load-more and a generic not-found view otherwise,
                // using the configured assignment label.
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Failed to load more", "ERROR: " + e.getMessage(), false);
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerView,
                            "Unable to load " + assignmentTitle,
                            "Sorry! Having trouble finding " + assignmentTitle);
                }
            }
        }
    }

    private void setAssignmentAdapterStudent() {
        // The adapter is built over the shared offlineAssignmentDtos list, so later appends to
        // that list are what notifyItemRangeInserted refers to.
        AssignmentListStudentAdapter assignmentListAdapter = new AssignmentListStudentAdapter(offlineAssignmentDtos, null, context);
        assignmentListAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
            @Override
            public void newRowAdded(int position, int itemCount) {
                // When the last row is bound, the helper decides whether to show the load-more
                // footer below it.
                boolean lastItem = position == itemCount - 1;
                loadMoreOptions.showLoadMoreLayout(lastItem, position, recyclerView);
            }
        });
        recyclerView.setAdapter(assignmentListAdapter);
    }
}
