/*
 * Shows the enquiries for one day, passed in as currentDate, by merging the enquiries stored
 * locally and not yet synced with one page of server results from the enquiryList REST endpoint.
 * onCreate checks permission and calls findTodaysEnquiries. FetchResultAsyncTask builds request
 * parameters from the shared searchCriteria, and findEnqSuccessHandler puts the local rows before
 * the server page, appends both to sortedEnquiryList, and hands them to prepareTodaysEnqView,
 * which rebuilds the TodayEnqAdapter. The start value in searchCriteria decides whether a fetch is
 * a fresh search or a load-more page. Syncing posts local enquiries to the bulkSave endpoint,
 * deletes the ones the server accepted from the local store, and then refetches.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.domain.SyncStatus;
import com.selsavan.stud.command.EnquirySearchCriteria;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.EnquiryCountAndRecord;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.dto.FollowupDto;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.db.DatabaseTask;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptionsNonLimitDependent;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.EnquiryStatus;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DatabaseTask, whose initServices hook is used here to create and open the
 * MasterService before any local lookup runs.
 */
public class TodaysEnquiryListActivity extends AppCompatActivity implements DatabaseTask {
    private final String LOG_TAG = "EISDIG_TodaysEnq";
    /**
     * Result code that onActivityResult checks to tell the course picker's result apart from the
     * batch picker's RESULT_OK, since both arrive with requestCode 1.
     */
    public static int COURSE_SELECTED = 11;
    /**
     * Page size for load-more requests, and the offset given to setScrollToPosition after a page
     * is appended.
     */
    final int recordLimit = 25;
    CustomDialogWithMsg customDialogWithMsg;
    Context context;
    /**
     * Shared by the search dialog, paging and the fetch task; a start value other than 0 puts
     * fetches into load-more mode (see isLoadMore).
     */
    EnquirySearchCriteria searchCriteria = new EnquirySearchCriteria();
    Calendar myCalendar;
    /**
     * Sent as the courses and batches request parameters by FetchResultAsyncTask, which fills
     * them from the criteria just before building the request.
     */
    String selectedCorses = "";
    String selectedBatchs = "";
    /**
     * Kept as fields so onActivityResult can write picker selections into the search dialog; they
     * are rebound to new views each time toggleSearchCriteria inflates the dialog.
     */
    EditText etCourse;
    EditText etBatch;

    RecyclerView rvEnquiryList;
    Button btnAllEnq;
    Button btnTodaysEnq;
    MasterService masterService;
    /**
     * Comes from the launching intent and is null when not supplied; when set, it is sent with
     * every fetch and compared with the logged-in institute to decide which menu actions show.
     */
    Integer instituteId = null;
    LoadMoreOptionsNonLimitDependent loadMoreOptions;

    /**
     * Sum of the server's total count and the number of local rows, used for the footer message
     * and the empty-result check.
     */
    int totalRecords = 0;
    int showingRecord = 0;
    /**
     * Grows across load-more pages; its server row count is the next page's start offset, and a fresh search
     * replaces it with a new empty list.
     */
    List<EnquiryDetailDTO> sortedEnquiryList = new ArrayList<>();
    /**
     * Initial paging values that initComponent and resetSearchParam copy into searchCriteria.
     */
    Integer start = 0;
    Integer noOfRows = 25;
    Integer loadMoreCount = 1;
    int row_index = -1;
    /**
     * Filled from the course and batch pickers; the names are shown in the search dialog, and the
     * ids are copied into searchCriteria when a search runs.
     */
    StringBuilder selectedCourseNames = new StringBuilder();
    StringBuilder selectedCourseIds = new StringBuilder();
    StringBuilder selectedBatchNames = new StringBuilder();
    StringBuilder selectedBatchIds = new StringBuilder();
    /**
     * Reloaded in every onResume and after each sync, and serialised as the payload for sync-all.
     */
    List<EnquiryRest> notSyncedEnquiries;
    List<Batch> selectedBatchList = new ArrayList<>(0);
    List<Course> selectedCourseList = new ArrayList<>(0);
    /**
     * The day being shown; fetches always use it as both dateFrom and dateTo, which gives a
     * one-day range.
     */
    Date currentDate;
    /**
     * Held in a field so the button callbacks can dismiss it and the show listener can recolour
     * its buttons.
     */
    AlertDialog searchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initServices must run before initComponent so the local database is open, and
        // initComponent must run before the permission check because it assigns the context the
        // check uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_enquiry_list);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initServices();
        initComponent();
        
        // The first fetch only starts when the todaysEnquiry action is permitted for the current
        // user.
        if(MenuManager.isPermitted(RestActionEnum.todaysEnquiry,context))
        { findTodaysEnquiries(); }
        else {

            // With no permission, closing the access-denied dialog ends the activity, so nothing
            // else is shown.
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Today's Enquiry.", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add and sync-all act on enquiries stored for the logged-in institute. They are hidden
        // when the screen shows a different institute and shown when it matches. With no
        // instituteId passed, they keep the visibility set in the menu XML.
        getMenuInflater().inflate(R.menu.enq_list_option_menu, menu);
        if (instituteId != null) {
            if (PrefHelper.get(context).getInstId() != null && !PrefHelper.get(context).getInstId().equals(instituteId)) {
                menu.findItem(R.id.action_enq_add).setVisible(false);
                menu.findItem(R.id.action_enq_sync_all).setVisible(false);
            } else {
                menu.findItem(R.id.action_enq_add).setVisible(true);
                menu.findItem(R.id.action_enq_sync_all).setVisible(true);
            }
        }
        return true;
    }

    @Override
    public void initServices() {
        // Opens the local store that holds unsynced enquiries and courses, which later lookups in
        // this activity read from.
        masterService = new MasterService(this);
        masterService.open();
    }

    @Override
    public void onResume() {
        // The store is reopened before loadEnquiryList, because onResume also runs when the user
        // comes back to this screen. Reloading here makes sync-all see enquiries added elsewhere,
        // and the list is also loaded on first start since onResume follows onCreate.
        masterService.open();
        super.onResume();
        loadEnquiryList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_enq_add:
                openEnquiryFormActivity();
                return true;
            case R.id.action_enq_refresh:
                // Refresh clears the filters, paging and accumulated list before fetching the
                // first page again.
                resetSearchParam();
                findTodaysEnquiries();
                return true;
            case R.id.action_enq_sync_all:
                syncAll();
                return true;
            case R.id.searchEnquiry:
                toggleSearchCriteria(item);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both pickers answer with requestCode 1. A batch result comes with RESULT_OK and a
        // studentUploadCommand extra; a course result comes with COURSE_SELECTED and a
        // courseCommand extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                StudentUploadCommand command = (StudentUploadCommand)
                        data.getExtras().get("studentUploadCommand");
                selectedBatchList = command.getSelectedBatchList();
                if (selectedBatchList != null) {
                    // Passes the id and name builders, the picked list and the dialog field to
                    // UtilityService so they reflect the new batch selection.
                    UtilityService.setSelectedBatches(selectedBatchIds, selectedBatchNames, selectedBatchList, etBatch);
                }
            }
            if (resultCode == COURSE_SELECTED) {

                CommonMultiCourseCommand command = (CommonMultiCourseCommand) data.getExtras().get("courseCommand");
                selectedCourseList = command.getSelectedCourseList();
                if (selectedCourseList != null) {
                    // Same as the batch branch, but for the picked courses and the course field.
                    UtilityService.setSelectedCourses(selectedCourseIds, selectedCourseNames, selectedCourseList, etCourse);
                }
            }
        }
    }

    private void loadEnquiryList() {
        try {
            // Loads the unsynced enquiries of the logged-in institute. On failure the previous
            // list is kept and only a toast is shown.
            notSyncedEnquiries = masterService.findEnquiryList(PrefHelper.get(context).getInstId());
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e);
            Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
        }
    }

    public void resetSearchParam() {
        // The criteria get the day range again, because dateFrom and dateTo are lost when a new
        // object replaces the old one.
        searchCriteria = new EnquirySearchCriteria();
        if (currentDate != null) {
            searchCriteria.setDateFrom(DateUtility.dateToString(currentDate));
            searchCriteria.setDateTo(DateUtility.dateToString(currentDate));
        }
        // Removes the dismiss listener that handlePostSyncTask puts on the shared dialog, so a
        // later dismiss does not reset and refetch again.
        customDialogWithMsg.dialog.setOnDismissListener(null);
        selectedBatchList = new ArrayList<>(0);
        selectedCourseList = new ArrayList<>(0);
        selectedCourseNames = new StringBuilder();
        selectedCourseIds = new StringBuilder();
        selectedBatchIds = new StringBuilder();
        selectedBatchNames = new StringBuilder();
        // Copies noOfRows and start into the criteria before those fields are reset below, so the
        // criteria get the values the fields held at this moment (25 and 0 in the shown code).
        searchCriteria.setNoOfRows(noOfRows);
        searchCriteria.setStart(start);
        totalRecords = 0;
        start = 0;
        noOfRows = 25;
        loadMoreCount = 1;
        row_index = -1;
        // A new empty list makes the next fetch a first page, whose results replace the old rows
        // instead of being appended.
        sortedEnquiryList = new ArrayList<>(0);
    }

    public void initComponent() {
        // Assigned first because the dialog helper, the load-more helper and the layout manager
        // below all use it.
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        if (searchCriteria == null) {
            searchCriteria = new EnquirySearchCriteria();
        }
        myCalendar = Calendar.getInstance();
        // Both extras are Serializable; if an extra is missing, the field stays null.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        currentDate = (Date) getIntent().getSerializableExtra("currentDate");
        if (currentDate != null) {
            searchCriteria.setDateFrom(DateUtility.dateToString(currentDate));
            searchCriteria.setDateTo(DateUtility.dateToString(currentDate));
        }
        // Starts the criteria on the first page (start 0, 25 rows), so the first fetch counts as a
        // fresh search.
        searchCriteria.setNoOfRows(noOfRows);
        searchCriteria.setStart(start);
        loadMoreOptions = new LoadMoreOptionsNonLimitDependent(context);
        rvEnquiryList = findViewById(R.id.rvEnquiryList);
        btnAllEnq = findViewById(R.id.btnAllEnq);
        btnTodaysEnq = findViewById(R.id.btnTodaysEnq);
        // Both buttons share one listener, which switches on the view id.
        btnAllEnq.setOnClickListener(new MyClickListener());
        btnTodaysEnq.setOnClickListener(new MyClickListener());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvEnquiryList.setLayoutManager(linearLayoutManager);
    }

    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        // The next page starts at the number of server rows already held, local rows not counted.
        // Example: 25 server rows held gives start 25 and 25 rows. Because start is then not 0,
        // isLoadMore is true and the fetch shows footer progress and scrolls instead of the
        // full-screen dialog.
        searchCriteria.setStart(sortedEnquiryList.size() - countLocalRows());
        searchCriteria.setNoOfRows(recordLimit);
        findTodaysEnquiries();
    }

    private int countLocalRows() {
        int count = 0;
        for (EnquiryDetailDTO dto : sortedEnquiryList) {
            if (dto.getStatus() == null)
                count++;
        }
        return count;
    }

    private void openEnquiryFormActivity() {

        // The activity finishes before opening the form, so it is not on the back stack when the
        // form closes.
        this.finish();
        AppNavigator.enquiryForm(this, null);
    }

    private void syncAll() {
        // Returns early when the local store had no unsynced enquiries at the last onResume.
        if (notSyncedEnquiries.isEmpty()) {
            Toast.makeText(context, "Nothing to Sync in Cloud", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks for confirmation only when a network connection exists; otherwise it just shows a
        // toast.
        if (HttpUtil.hasConnection((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sync All on Could, Confirm?")
                    .setMessage("This action will sync all enquiries to cloud")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The task sends every enquiry in notSyncedEnquiries in one request.
                            new EnquirySyncTask().execute();
                        }
                    })
                    .setNegativeButton("Cancel", null);
            final AlertDialog syncDialog = builder.create();
            // Button colours can only be set after the dialog is shown, because getButton returns
            // the buttons only then.
            syncDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    syncDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    syncDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.btnCancelText));

                }
            });
            syncDialog.show();
        } else {
            Toast.makeText(this, "Check internet connection then try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void showTodayEnq() {
        // Only changes the highlight, since this screen already shows today's enquiries.
        btnTodaysEnq.setBackgroundResource(R.drawable.btn_shape_selected);
        btnAllEnq.setBackgroundResource(R.drawable.btn_shape_non_selected);
    }

    public void showAllEnq() {
        btnAllEnq.setBackgroundResource(R.drawable.btn_shape_selected);
        btnTodaysEnq.setBackgroundResource(R.drawable.btn_shape_non_selected);
        // Replaces this screen with the full enquiry list for the same institute.
        this.finish();
        AppNavigator.enquiryList(context, null, instituteId);
    }

    private void enqSyncSuccessHandler(String response) {
        try {
            // Error or failure text from the server is shown as it is. Otherwise the body is
            // parsed as a JSON array of objects with id, status and message.
            if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
                customDialogWithMsg.dismiss();
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
            } else {
                JSONArray jResList = new JSONArray(response);
                List<SyncStatus> syncStatusList = new ArrayList<>();
                for (int i = 0; i < jResList.length(); i++) {
                    JSONObject jObj = jResList.getJSONObject(i);
                    syncStatusList.add(new SyncStatus(jObj.getString("id"), jObj.getBoolean("status"), jObj.getString("message")));
                }
                handlePostSyncTask(syncStatusList);
            }
        } catch (Exception e) {
            // A parse error or any other exception ends in a failure dialog, and no local rows are
            // deleted.
            Log.e(LOG_TAG, "" + e);
            customDialogWithMsg.showFailMessage("Failed to sync Enquiry(s)", true);
        }
    }

    void handlePostSyncTask(List<SyncStatus> syncStatusList) {
        // Builds a comma-separated list of the ids the server accepted. Example: statuses
        // (7,true), (9,false), (12,true) give "7,12," and then "7,12" once the trailing comma is
        // dropped. Rejected enquiries stay in the local store for a later sync.
        StringBuilder syncedEnqIds = new StringBuilder();
        for (SyncStatus syncStatus : syncStatusList) {
            if (syncStatus.getStatus())
                syncedEnqIds.append(syncStatus.getId()).append(",");
        }
        if (syncedEnqIds.length() > 0)
            syncedEnqIds.deleteCharAt(syncedEnqIds.length() - 1);
        // If nothing was accepted, an empty id string is passed.
        masterService.deleteEnquiryBulk(syncedEnqIds.toString());
        loadEnquiryList();
        if (syncedEnqIds.length() > 0)
            customDialogWithMsg.showSuccessMessage("Enquiries moved on Cloud successfully", true);
        else
            customDialogWithMsg.showFailMessage("Failed to sync Enquiry(s)", true);
        // The listener is attached after the result dialog is shown. Dismissing it clears the
        // filters and refetches, so synced rows come back as server copies and no longer appear as
        // local entries.
        customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetSearchParam();
                findTodaysEnquiries();
            }
        });

    }

    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // All-enquiries leaves this screen; Today's only updates the button highlight.
            switch (v.getId()) {
                case R.id.btnAllEnq:
                    showAllEnq();
                    break;
                case R.id.btnTodaysEnq:
                    showTodayEnq();
                    break;

            }
        }
    }

    public void findTodaysEnquiries() {
        // Passes the shared criteria object itself, so changes the task makes to it stay on it for
        // later fetches and paging.
        new FetchResultAsyncTask().execute(searchCriteria);
    }

    class FetchResultAsyncTask extends AsyncTask<EnquirySearchCriteria, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Load-more pages show progress in the footer; fresh searches use the full-screen
            // loading dialog.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                customDialogWithMsg.showLoading("Loading enquiry list");
            }
        }

        @Override
        protected String doInBackground(EnquirySearchCriteria... enqCriterias) {
            // Empty phone, name and status are left out of the request. Start, courses, batches,
            // dates and noOfRows are always sent.
            EnquirySearchCriteria enqCriteria = enqCriterias[0];
            Map<String, Object> params = new HashMap();
            params.put("start", enqCriteria.getStart());
            if (StringUtility.isNotEmpty(enqCriteria.getPhone()))
                params.put("phone", enqCriteria.getPhone());
            if (StringUtility.isNotEmpty(enqCriteria.getName()))
                params.put("name", enqCriteria.getName());
            if (StringUtility.isNotEmpty(enqCriteria.getStatus()))
                params.put("status", enqCriteria.getStatus());
            // selectedCorses and selectedBatchs take the courses and batches on the criteria, or
            // empty text, before they are sent.
            selectedCorses = enqCriteria.getCourses() != null ? enqCriteria.getCourses() : "";
            params.put("courses", selectedCorses);
            selectedBatchs = enqCriteria.getBatches() != null ? enqCriteria.getBatches() : "";
            params.put("batches", selectedBatchs);
            // The day range is always taken from currentDate here. This overrides any dates
            // calculateDatebyDuration put on the criteria, so the request always covers the single
            // day shown.
            enqCriteria.setDateFrom(DateUtility.dateToString(currentDate));
            enqCriteria.setDateTo(DateUtility.dateToString(currentDate));
            params.put("dateFrom", enqCriteria.getDateFrom());
            params.put("dateTo", enqCriteria.getDateTo());
            params.put("noOfRows", enqCriteria.getNoOfRows());
            // Two flags sent as false on every request.
            params.put("archivedStatus", false);
            params.put("displayStud", false);

            // Sent only when the launching intent supplied an institute; otherwise the parameter
            // is left out.
            if (instituteId != null) {
                params.put("instituteId", instituteId);
            }
            String enqFindUrl = UrlHelper.getEisRestUrlWithRole(context) + "/enquiryList";
            // Posts with the stored access token and returns the raw response text for
            // onPostExecute.
            return HttpUtil.send(context, enqFindUrl, "post", params,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            // Both progress indicators are hidden after handling, whatever the outcome and
            // whichever indicator was shown.
            findEnqSuccessHandler(response);
            loadMoreOptions.showLoadMoreProgress(false);
            customDialogWithMsg.dismiss();
        }

        public void findEnqSuccessHandler(String response) {
            if (!HttpUtil.isFailed(response) && !HttpUtil.hasError(response)) {
                // Parses the response into a server total and one page of enquiries.
                EnquiryCountAndRecord enquiryCountAndRecord = JsonUtil.jsonToObject(response, EnquiryCountAndRecord.class);
                // Local rows for the logged-in institute are read again on every fetch, load-more
                // pages included. Example: a server total of 40 plus 3 local rows gives
                // totalRecords 43.
                List<EnquiryDetailDTO> localDetailDtos = masterService.findEnquiryDetailDtoList(PrefHelper.get(context).getInstId());
                totalRecords = enquiryCountAndRecord.getTotalrecords() + localDetailDtos.size();
                // On a first page the server page is added after the local rows, so unsynced local
                // enquiries come first; load-more pages append only server rows.
                if (isLoadMore())
                    localDetailDtos.clear();
                localDetailDtos.addAll(enquiryCountAndRecord.getEnquiryDetailDTOs());
                sortedEnquiryList.addAll(localDetailDtos);
                showingRecord += sortedEnquiryList.size();
                prepareTodaysEnqView(localDetailDtos);
            } else {
                // On an error or failed response, a not-found view with the response text replaces
                // the list content.
                CommonService.addRecordNotFoundView(context, rvEnquiryList, response,
                        "Sorry! Having trouble finding records");
            }

        }
    }

    public void prepareTodaysEnqView(List<EnquiryDetailDTO> localDetailDtos) {
        if (totalRecords > 0) {
            // A new adapter wraps the whole accumulated list on every fetch, so earlier pages are
            // rebound as well.
            final TodayEnqAdapter todayEnqAdapter = new TodayEnqAdapter(sortedEnquiryList);
            rvEnquiryList.setAdapter(todayEnqAdapter);
            todayEnqAdapter.notifyDataSetChanged();
            todayEnqAdapter.notifyItemInserted(sortedEnquiryList.size());
            loadMoreOptions.showLoadMoreLayout(false);
            todayEnqAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int currentPosition, int lastPosition) {
                    // Shows the load-more row only when the last item is bound. Example: with 25
                    // items, binding position 24 matches 25 minus 1.
                    loadMoreOptions.showLoadMoreLayout((currentPosition == lastPosition - 1) ? true : false);
                }
            });
            // After a load-more page, the list is scrolled using the page size and the new list
            // size, so the user stays near the new rows.
            if (isLoadMore()) {
                loadMoreOptions.setScrollToPosition(recordLimit,
                        sortedEnquiryList.size(), rvEnquiryList);
            }
        } else {
            // An empty load-more page keeps the rows already shown; only an empty fresh search
            // shows the not-found view.
            if (!isLoadMore()) {
                CommonService.addRecordNotFoundView(context, rvEnquiryList,
                        "No record found with the given search criteria.", "Record not available");
            }
        }
        // Hides the load-more row now; the position handler shows it again when the last row is
        // bound. The footer message uses the rows loaded and the total.
        loadMoreOptions.showLoadMoreLayout(false);
        loadMoreOptions.setFooterMsgLimit(sortedEnquiryList.size(), totalRecords);
    }

    private boolean isLoadMore() {
        // Fresh searches and refreshes set start to 0; only loadMoreData sets it to something
        // else.
        return searchCriteria.getStart() != 0;
    }

    private void openEnquiryDetailActivity(EnquiryDetailDTO enquiryDetailDTO, String lastActivity) {
        // Passes the enquiry, the institute and an origin tag to the detail screen.
        Intent intent = new Intent(this, EnquiryDetailActivity.class);
        intent.putExtra("enquiry", enquiryDetailDTO);
        intent.putExtra("instituteId", instituteId);
        intent.putExtra("lastActivity", lastActivity);


        startActivity(intent);
    }

    public void toggleSearchCriteria(MenuItem item) {
        // A new dialog view is inflated each time, so the field references are rebound below to
        // the visible dialog.
        LinearLayout enqSearchView = (LinearLayout) getLayoutInflater().inflate(R.layout.enquiry_search_criteria_dialogbox,
                null, false);
        EditText etName = enqSearchView.findViewById(R.id.etName);
        EditText etMobile = enqSearchView.findViewById(R.id.etMobile);
        etCourse = enqSearchView.findViewById(R.id.etCourse);
        etBatch = enqSearchView.findViewById(R.id.etBatch);
        Spinner spDuration = enqSearchView.findViewById(R.id.spDuration);

// for spiner Duration invisible
        LinearLayout layoutDuration = enqSearchView.findViewById(R.id.layoutDuration);
        // The duration picker is hidden because this screen always covers one day.
        layoutDuration.setVisibility(View.GONE);

        // The fields are cleared first, then filled from the current criteria and the selected
        // names, so the dialog reopens with the last filters.
        etName.setText("");
        etMobile.setText("");
        etCourse.setText("");
        etBatch.setText("");
        spDuration.setSelection(0);

        etName.setText(searchCriteria.getName());
        etMobile.setText(searchCriteria.getPhone());

        etBatch.setText(selectedBatchNames);
        etBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentUploadCommand command = new StudentUploadCommand();
                command.setSelectedBatchList(selectedBatchList);
                // The picked batches are read back in onActivityResult from a StudentUploadCommand
                // extra.
                command.setInstituteId(searchCriteria.getInstituteId());
                UtilityService utilityService = new UtilityService(context);
                CommonService.findBatchList(context, command);
            }
        });

        etCourse.setText(selectedCourseNames);
        etCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMultiCourseCommand command = new CommonMultiCourseCommand();
                command.setSelectedCourseList(selectedCourseList);
                // The picked courses are read back in onActivityResult from a
                // CommonMultiCourseCommand extra.
                command.setInstituteId(searchCriteria.getInstituteId());
                UtilityService utilityService = new UtilityService(context);
                CommonService.findCourseList(context, command);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(enqSearchView);
        builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the search, and its inflated view is still read
                // for the entered values.
                searchDialog.dismiss();
                setParamAndSearchEnquiries(enqSearchView);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchDialog.dismiss();
            }
        });
        // Created after the builder is set up and stored in the field that the button callbacks
        // above refer to.
        searchDialog = builder.create();
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        // Only the buttons close the dialog, so a stray tap outside does not lose the entered
        // filters.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    /**
     * Expects a spinner label of at least two space-separated words, the second being a number.
     * Example: a label ending in " 3" goes back 2 units from today.
     */
    public void calculateDatebyDuration(String selectedDuration) {
        try {
            Integer monthDuration;
            Date backDate;
            // This local currentDate is today's date and hides the activity field of the same
            // name, which is left unchanged.
            Date currentDate = new Date();
            searchCriteria.setDateTo(DateUtility.dateToString(currentDate));
            String[] str = selectedDuration.split(" ");
            monthDuration = Integer.parseInt(str[1]);
            backDate = DateUtility.getBackDate(currentDate, (monthDuration - 1));
            searchCriteria.setDateFrom(DateUtility.dateToString(backDate));
        } catch (Exception e) {
            // If the label has no second word or it is not a number, both dates are cleared and
            // the exception message is logged.
            searchCriteria.setDateTo("");
            searchCriteria.setDateFrom("");
            Log.e("datebyDuration()--", e.getMessage());
        }
    }

    public void checkEnqSyncAndOpenFollowupPopup(EnquiryDetailDTO enquiryDetailDTO) {
        // A null status marks an enquiry stored only locally. Followups need a synced enquiry, so
        // the user is asked to sync first.
        if (enquiryDetailDTO.getStatus() == null) {
            enquiryNotSycDialog(enquiryDetailDTO);
        } else {
            openFollowupPopup(enquiryDetailDTO);
        }
    }

    public void enquiryNotSycDialog(EnquiryDetailDTO enquiryDetailDTO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Enquiry is not synced, first sync Enquiry to add followup.")
                .setTitle("Sync Enquiry");
        // Choosing Sync opens syncOnCloud, which checks the connection and asks for confirmation
        // again.
        builder.setPositiveButton("Sync", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                syncOnCloud(enquiryDetailDTO);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });


        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Buttons are recoloured on show, the only point where getButton returns them.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));

            }
        });
        dialog.show();

    }

    public void openFollowupPopup(EnquiryDetailDTO enquiryDetailDTO) {
        try {
            // Any failure in conversion or navigation ends in a toast and a log line; the activity
            // is not closed.
            FollowupDto followupDto = UtilityService.convertEnquiryToFollowup(enquiryDetailDTO);
            AppNavigator.addEnqFollowupActivity(context, followupDto, instituteId);
        } catch (Exception ex) {
            Toast.makeText(context, "Unable to open followup pop-up.", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, ex.toString());
        }
    }

    class CustomContextMenuListener implements View.OnCreateContextMenuListener {
        EnquiryDetailDTO enqDto;

        public CustomContextMenuListener(EnquiryDetailDTO enqDto) {
            this.enqDto = enqDto;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Adds a single item with id 1, bound to the enquiry of the pressed row;
            // MenuItemClickListener handles that id.
            int groupId = 0;
            menu.add(groupId, 1, 1, "Add Followup")
                    .setOnMenuItemClickListener(new MenuItemClickListener(enqDto));
        }
    }

    class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
        EnquiryDetailDTO enqDto;

        public MenuItemClickListener(EnquiryDetailDTO enqDto) {
            this.enqDto = enqDto;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning true consumes the click for every item, including ids with no case.
            switch (item.getItemId()) {
                case 1:
                    checkEnqSyncAndOpenFollowupPopup(enqDto);
                    break;
            }
            return true;
        }
    }

    public void setParamAndSearchEnquiries(View v) {
        EditText etName = v.findViewById(R.id.etName);
        EditText etMobile = v.findViewById(R.id.etMobile);
        Spinner spDuration = v.findViewById(R.id.spDuration);
        Spinner spEnqStatus = v.findViewById(R.id.spEnqStatus);
        // Dates are derived from the hidden duration spinner, which toggleSearchCriteria set to
        // its first item.
        calculateDatebyDuration((String) spDuration.getSelectedItem());
        searchCriteria.setName(etName.getText().toString());
        searchCriteria.setPhone(etMobile.getText().toString());
        // Ids, not names, go into the criteria.
        searchCriteria.setCourses(selectedCourseIds.toString());
        searchCriteria.setBatches(selectedBatchIds.toString());
        String selectedStatus = null;
        if (spEnqStatus.getSelectedItem() != null) {
            selectedStatus = spEnqStatus.getSelectedItem().toString();
        }
        // The placeholder label means no status was picked. In that case setStatus is not called,
        // so an earlier chosen status stays on the criteria.
        if (selectedStatus != null && !selectedStatus.equalsIgnoreCase("Enquiry Status: Tap here")) {
            searchCriteria.setStatus(selectedStatus);
        }
        // Start 0 makes this a fresh search: full-screen loading, and the not-found view if empty.
        searchCriteria.setStart(0);
        searchEnquiries();
    }

    public void searchEnquiries() {
        // Clears the accumulated rows so the results replace the old list instead of being
        // appended.
        sortedEnquiryList = new ArrayList<>(0);
        findTodaysEnquiries();
    }

    class TodayEnqAdapter extends RecyclerView.Adapter<TodayEnqAdapter.TodayEnqVH> {
        List<EnquiryDetailDTO> enqList;
        MyRecyclerPositionHandler myRecyclerPositionHandler;

        public TodayEnqAdapter(List<EnquiryDetailDTO> enqList) {
            // Keeps the list it is given, the activity's accumulated list, without copying it.
            this.enqList = enqList;
        }

        @Override
        public TodayEnqVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.enquiry_list_item_layout_todays, parent, false);
            return new TodayEnqVH(view);
        }

        @Override
        public void onBindViewHolder(TodayEnqVH holder, int position) {
            // Recycled rows are reset to white before binding.
            holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            TextView textViewTitle = holder.textViewTitle;
            TextView textViewDesc = holder.textViewDesc;
            TextView textViewDay = holder.textViewDay;
            TextView textViewMonth = holder.textViewMonth;
            TextView tvMobileNo = holder.tvMobileNo;
            ImageView notSynced = holder.notSynced;

            final EnquiryDetailDTO enq = enqList.get(position);
            final int sdk = Build.VERSION.SDK_INT;
            textViewTitle.setText(enq.getName());
            tvMobileNo.setText(enq.getContact());
            // The clock icon marks local unsynced rows; the double-tick marks rows from the
            // server.
            if (enq.getStatus() == null)
                notSynced.setImageDrawable(getResources().getDrawable(R.drawable.ic_clock_12dp));
            else
                notSynced.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_all_12));
            if (enq.getStatus() != null) {
                // The date badge colour follows the enquiry status. Unsynced rows get the same
                // badge as New.
                if (EnquiryStatus.Fake.getValue() == enq.getStatus()) {
                    holder.layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_fake));

                } else if (EnquiryStatus.New.getValue() == enq.getStatus()) {
                    holder.layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_new));

                } else if (EnquiryStatus.Register.getValue() == enq.getStatus()) {
                    holder.layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_register));
                } else if (EnquiryStatus.NotInterested.getValue() == enq.getStatus()) {
                    holder.layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_notinterested));

                } else if (EnquiryStatus.JoinSomeWhere.getValue() == enq.getStatus()) {
                    holder.layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_joinsomewhere));
                }

            } else {
                holder.layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_new));
            }

            StringBuilder builder = new StringBuilder();
            // Synced rows hold course names separated by "<br/>". Example: "Java<br/>Python" is
            // shown as "Java,Python" and stored as the array ["Java","Python"].
            if (enq.getStatus() != null) {
                builder.append(enq.getInterestedIn().replace("<br/>", ","));
                enq.setCourseNameArray(enq.getInterestedIn().split("<br/>"));

            } else {

                // not yet synced: interestedIn holds local course ids, resolve them to names
                String[] course = enq.getInterestedIn().split(",");
                // Each trimmed id is looked up in the local course table. Example: "3, 5" resolves
                // to two names, and the text is built as "A, B, ".
                String[] courseNameArray = new String[course.length];
                int index = 0;
                for (String courseId : course) {
                    String courseName;
                    if (enq.getStatus() != null) {
                        courseName = courseId.replace("<br/>", "");
                    } else {
                        courseName = masterService.findCourseById(new Integer(courseId.trim())).getName();
                    }
                    courseNameArray[index++] = courseName;
                    builder.append(courseName).append(", ");
                }
                // Drops the trailing comma and space added after the last name.
                if (builder.length() != 0)
                    builder.deleteCharAt(builder.length() - 1).deleteCharAt(builder.length() - 1);
                enq.setCourseNameArray(courseNameArray);
            }
            // Local rows use enqDate and server rows use stringDateTime for the date text.
            String title = null;
            if (enq.getEnqDate() != null) {
                if (enq.getStatus() == null) {
                    title = enq.getEnqDate();

                } else {
                    title = enq.getStringDateTime();
                }
            }


            // The first two "-" separated parts of the date text fill the day and month labels.
            String[] dateString = title.split("-");
            textViewDay.setText(dateString[0]);
            textViewMonth.setText(dateString[1]);

            // Course text longer than 20 characters is cut to 20 and ends in "..more".
            if (builder.length() > 20) {
                builder = new StringBuilder(builder.substring(0, 20));
                builder.append("..more");
            }
            textViewDesc.setText(builder + " | " + title);
            holder.itemView.setTag(enq);

            // Reports each bound position with the item count, so the activity can show the
            // load-more row when the last row appears.
            if (myRecyclerPositionHandler != null) {
                myRecyclerPositionHandler.newRowAdded(position, getItemCount());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows that are unsynced or not registered open the detail screen, and this
                    // activity finishes. Registered rows only update row_index.
                    if (enq.getStatus() == null || (enq.getStatus() != null && EnquiryStatus.Register.getValue() != enq.getStatus())) {
                        finish();
                        openEnquiryDetailActivity(enq, "Todays");
                    }

                    row_index = position;
                    // Rebinds all rows after a click.
                    notifyDataSetChanged();

                }
            });
            // Registered enquiries get no context menu, so the followup action is only offered for
            // the others.
            if (enq.getStatus() != null && EnquiryStatus.Register.getValue() == enq.getStatus()) {
                holder.itemView.setOnCreateContextMenuListener(null);
            } else {
                holder.itemView.setOnCreateContextMenuListener(new CustomContextMenuListener(enq));
            }
        }

        public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
            this.myRecyclerPositionHandler = myRecyclerPositionHandler;
        }

        public void RemoveMyRecyclerPositionHandler() {
        }

        @Override
        public int getItemCount() {
            // Reflects the shared list, so the count includes every page appended so far.
            return enqList.size();
        }

        class TodayEnqVH extends RecyclerView.ViewHolder {

            TextView textViewTitle;
            TextView textViewDesc;
            TextView textViewDay;
            TextView textViewMonth;
            ImageView notSynced;
            LinearLayout layoutDayMonth;
            TextView tvMobileNo;

            public TodayEnqVH(View itemView) {
                super(itemView);
                // Looks each view up once per holder instead of on every bind.
                textViewTitle = itemView.findViewById(R.id.firstLine);
                textViewDesc = itemView.findViewById(R.id.secondLine);
                textViewDay = itemView.findViewById(R.id.textViewDay);
                textViewMonth = itemView.findViewById(R.id.textViewMonth);
                notSynced = itemView.findViewById(R.id.notSynced);
                tvMobileNo = itemView.findViewById(R.id.tvMobileNo);
                layoutDayMonth = itemView.findViewById(R.id.layoutDayMonth);
            }
        }
    }

    private void syncOnCloud(final EnquiryDetailDTO enquiryDetailDTO) {
        // Asks for confirmation only when a network connection exists; otherwise it shows a toast.
        if (HttpUtil.hasConnection((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Sync on enquiries Cloud, Confirm?")
                    .setMessage("This action will sync current enquiry to cloud")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends only the enquiry of the pressed row.
                            new SingleEnquirySyncTask().execute(enquiryDetailDTO);
                        }
                    })
                    .setNegativeButton("Cancel", null);
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, "Check internet connection then try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public class EnquirySyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until enqSyncSuccessHandler shows its result or failure
            // dialog on the shared dialog helper.
            customDialogWithMsg.showLoading("Enquiry(s) Syncing...");
        }

        @Override
        protected String doInBackground(Void... nonData) {
            // The whole unsynced list is serialised to one JSON string and posted as the
            // enquiryList form parameter.
            String enquiryRestListString = JsonUtil.objectToJson(notSyncedEnquiries);
            Map<String, Object> params = new HashMap<>();
            params.put("enquiryList", enquiryRestListString);
            String enqFindUrl = UrlHelper.getEisRestUrlWithRole(context) + "/enquiry/bulkSave";
            return HttpUtil.send(context, enqFindUrl, "post", params,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            enqSyncSuccessHandler(response);
        }

        @Override
        protected void onCancelled() {
            // On cancel, only the loading dialog is dismissed; local rows are kept.
            customDialogWithMsg.dismiss();
        }
    }

    public class SingleEnquirySyncTask extends AsyncTask<EnquiryDetailDTO, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Enquiry(s) Syncing...");
        }

        @Override
        protected String doInBackground(EnquiryDetailDTO... enquiryDetailDTOS) {

            List<EnquiryRest> enquiryRests = new ArrayList();
            // The one row is converted to the REST form and wrapped in a list, so it uses the same
            // bulkSave endpoint and response handling as sync-all. handlePostSyncTask then deletes
            // it locally if the server accepts it.
            EnquiryRest enquiryRest = UtilityService.convertEnquiryDetailDtoToEnquiryRest(enquiryDetailDTOS[0]);

            enquiryRests.add(enquiryRest);
            String enquiryRestListString = JsonUtil.objectToJson(enquiryRests);
            enquiryRestListString = JsonUtil.objectToJson(enquiryRests);
            Map<String, Object> params = new HashMap<>();
            params.put("enquiryList", enquiryRestListString);
            String enqFindUrl = UrlHelper.getEisRestUrlWithRole(context) + "/enquiry/bulkSave";
            return HttpUtil.send(context, enqFindUrl, "post", params,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            enqSyncSuccessHandler(response);
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

}
