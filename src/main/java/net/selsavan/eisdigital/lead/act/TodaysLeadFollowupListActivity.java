/*
 * Shows one day's lead followups for an institute in a paged, pull-to-refresh list, with a search
 * popup that narrows by name, mobile, course, status, followup-by and assigned-by. Every load goes
 * through findLeadFollowups, which fixes the date range to the currentDate extra, serializes
 * leadSearchCommand to JSON and posts it from GetLeadFollowupListAsyncTask. The response handler
 * then replaces leadFollowupDtos or appends to it, depending on whether startPage is zero. The
 * status and employee pickers are checkbox dialogs that edit shared Vector selections as boxes are
 * ticked. The show*OnButton methods turn those selections into field text and comma-separated id
 * strings, which setParamAndSearchLeadFollowup copies into the command; statuses come from the
 * local database, synced from the server when none are stored.
 */
package net.selsavan.eisdigital.lead.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.Lead.command.LeadFollowupSearchCommand;
import com.selsavan.Lead.dto.LeadFollowupCountAndRecord;
import com.selsavan.Lead.dto.LeadFollowupDto;
import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.util.LabelValueBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.recycler.adapter.LeadFollowupListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Relies on the launching intent carrying an Integer instituteId and a Date currentDate extra;
 * both are read once in initComponent and reused by every request.
 */
public class TodaysLeadFollowupListActivity extends AppCompatActivity {

    /**
     * Result code that onActivityResult accepts, together with request code 1, as a completed
     * course selection; any other result leaves the course fields unchanged.
     */
    public static int COURSE_SELECTED = 11;
    Context context;
    RecyclerView rvLeadFollowupList;
    LoadMoreOptions loadMoreOptions;
    AlertDialog searchDialog;
    LeadFollowupSearchCommand leadSearchCommand;
    LeadFollowupListAdapter leadFollowupListAdapter;
    Integer instituteId;
    SwipeRefreshLayout swipeRefLeadFollowup;
    Date currentDate;

    Button btnAllLeads, btnTodaysLeads;

    ListView listViewCourses;
    MasterService masterService;

    /**
     * Page size: each request asks for 25 rows, and loadMoreData advances the offset by the number
     * of rows already held rather than by a page count.
     */
    final int recordLimit = 25;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Passed as-is into each new LeadFollowupListAdapter; reloadList sets it to -1 before the
     * first page is requested.
     */
    int row_index;
    /**
     * All rows shown so far; a first-page load replaces it with the response list and a load-more
     * extends it.
     */
    List<LeadFollowupDto> leadFollowupDtos = new ArrayList<>(0);

    EditText etStatus,etFollowupBy, etAssignedBy;
    AlertDialog followupByDialog, assignedByDialog, statusDialog, syncDialog;

    /**
     * Text placed in the search popup's fields when the matching selection is empty; reloadList
     * clears the followup-by and assigned-by ones to empty strings.
     */
    String statusTextDefault = "";
    String followupByTextDefault = "", assignedByTextDefault = "";

    /**
     * Comma-separated ids built by the show*OnButton methods from the Vectors below, e.g. "3,7";
     * toggleSearchPopUp blanks them before its show calls rebuild them.
     */
    String selectedStatusIds = "", selectedFollowupByIds = "", selectedAssignedByIds = "";
    /**
     * Live selections: the picker adapters add or remove entries as each box is ticked, so they
     * outlast the dialogs, later popups and reloadList.
     */
    Vector<Leadstatus> selectedLeadStatusList = new Vector<>();
    Vector<LabelValueBean> selectedFollowUpByEmps = new Vector<>();
    Vector<LabelValueBean> selectedAssignedByEmps = new Vector<>();

    /**
     * Active employees fetched once; while it is empty, opening either employee picker triggers a
     * fetch, and both pickers share the result.
     */
    List<LabelValueBean> empList = new ArrayList<>(0);

    /**
     * Points at the course field of the most recently built search popup, which onActivityResult
     * writes into.
     */
    EditText etCourse;
    /**
     * Filled together by UtilityService.setSelectedCourses from selectedCourseList; the ids go to
     * the command's course filter and the names back into etCourse.
     */
    StringBuilder selectedCourseNames = new StringBuilder();
    StringBuilder selectedCourseIds = new StringBuilder();
    List<Course> selectedCourseList = new ArrayList<>(0);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup_list_activity_todays_lead);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initComponent must run first, since the permission check and reloadList use context,
        // customDialogWithMsg and the intent extras it sets up.
        initComponent();
        // Without the todaysLeadsFollowups permission no request is made; dismissing the
        // access-denied dialog closes the activity.
        if (MenuManager.isPermitted(RestActionEnum.todaysLeadsFollowups, context)) {
            reloadList();
        }else {
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to access Today's Lead Followups", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_list_menu, menu);
        // The search item is hidden when the institute stored in preferences differs from the one
        // this list was opened for; with no instituteId extra the item keeps the menu's default
        // visibility.
        if (instituteId != null) {
            if (PrefHelper.get(context).getInstId() != null && !PrefHelper.get(context).getInstId().equals(instituteId))
                menu.findItem(R.id.searchLead).setVisible(false);
            else
                menu.findItem(R.id.searchLead).setVisible(true);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home case returns directly; reset and search run their action and then still
        // fall through to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.resetLeadList:
                reloadList();
                break;

            case R.id.searchLead:
                toggleSearchPopUp();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 with COURSE_SELECTED are handled; the builders are
        // replaced and the field cleared before the returned list is applied, so a null list
        // leaves the course filter empty.
        if (requestCode == 1) {
            if (resultCode == COURSE_SELECTED) {
                selectedCourseNames = new StringBuilder();
                selectedCourseIds = new StringBuilder();

                etCourse.setText("");
                CommonMultiCourseCommand command = (CommonMultiCourseCommand) data.getExtras().get("courseCommand");
                selectedCourseList = command.getSelectedCourseList();
                if (selectedCourseList != null) {
                    UtilityService.setSelectedCourses(selectedCourseIds, selectedCourseNames, selectedCourseList, etCourse);
                }
            }
        }
    }


    public void initComponent() {

        // context is set before any helper is built because the dialogs, MasterService and every
        // async task use it.
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        masterService = new MasterService(context);

        // Both extras are cast directly; currentDate is later formatted as both ends of the
        // followup date range.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        currentDate = (Date) getIntent().getSerializableExtra("currentDate");

        swipeRefLeadFollowup = findViewById(R.id.swipeRefLeadFollowup);
        UtilityService.setSwipeRefreshColors(context, swipeRefLeadFollowup);

        rvLeadFollowupList = findViewById(R.id.rvLeadFollowupList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvLeadFollowupList.setLayoutManager(linearLayoutManager);

        // findLeadFollowups sets nextCallDate to false before every request, so the value actually
        // sent is decided there.
        leadSearchCommand = new LeadFollowupSearchCommand();
        leadSearchCommand.setNextCallDate(true);
        loadMoreOptions = new LoadMoreOptions(context);

        btnAllLeads = findViewById(R.id.btnAllLeads);
        btnTodaysLeads = findViewById(R.id.btnTodaysLeads);
        // One listener class serves both buttons and dispatches on the clicked view id.
        btnAllLeads.setOnClickListener(new MyClickListener());
        btnTodaysLeads.setOnClickListener(new MyClickListener());

        // Pull-to-refresh performs a full reset, discarding the search filters held in the command
        // and the course selection.
        swipeRefLeadFollowup.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
    }

    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAllLeads:
                    showAllLeadFollowups();
                    break;
                case R.id.btnTodaysLeads:
                    showTodayLeadFollowups();
                    break;
            }
        }
    }

    public void showTodayLeadFollowups() {
        // Only swaps the button backgrounds; this screen already lists today's followups, so
        // nothing is reloaded.
        btnTodaysLeads.setBackgroundResource(R.drawable.btn_shape_selected);
        btnAllLeads.setBackgroundResource(R.drawable.btn_shape_non_selected);
    }

    public void showAllLeadFollowups() {
        btnAllLeads.setBackgroundResource(R.drawable.btn_shape_selected);
        btnTodaysLeads.setBackgroundResource(R.drawable.btn_shape_non_selected);
        // The current screen is finished before the general followup list is opened for the same
        // institute, so going back does not return here.
        finish();
        AppNavigator.leadFollowupListActivity(context, instituteId);
    }

    //------------------------Get Lead Followup Record Start-----------------------------------

    public void reloadList() {
        // Resets paging, the course selection and the text defaults, then builds a new command at
        // offset 0 with 25 rows; the status, followup-by and assigned-by selections in the Vectors
        // are kept and reappear in the next search popup.
        row_index = -1;
        followupByTextDefault = "";
        selectedCourseNames = new StringBuilder();
        selectedCourseIds = new StringBuilder();
        selectedCourseList = new ArrayList<>(0);
        assignedByTextDefault = "";
        leadSearchCommand = new LeadFollowupSearchCommand();

        leadSearchCommand.setStartPage(0);
        leadSearchCommand.setNoOfRows(recordLimit);
        leadSearchCommand.setNextCallDate(true);
        leadSearchCommand.setInstituteId(instituteId);
        findLeadFollowups();
    }

    public void findLeadFollowups() {

        Map<String, Object> param = new HashMap<>(0);
        // Reset, search and load-more all pass through here, so these settings override whatever
        // the caller left in the command: dateFrom and dateTo are both the formatted currentDate.
        leadSearchCommand.setNextCallDate(false);
        leadSearchCommand.setDateFrom(DateUtility.dateToString(currentDate));
        leadSearchCommand.setDateTo(DateUtility.dateToString(currentDate));
        leadSearchCommand.setInstituteId(instituteId);
        // The whole command is sent as one JSON string under the leadSearchCommandJson key.
        param.put("leadSearchCommandJson", JsonUtil.objectToJson(leadSearchCommand));
        new GetLeadFollowupListAsyncTask(param).execute();
    }


    class GetLeadFollowupListAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public GetLeadFollowupListAsyncTask(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The refresh spinner marks every load, including load-more and searches, and is
            // cleared only after the response has been handled.
            swipeRefLeadFollowup.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String urlAction = "/getLeadFollowupList";
            // Runs off the main thread; the returned string is handed unchanged to onPostExecute.
            String apiUrl = UrlHelper.getEisRestUrlWithRole(context) + urlAction;
            return HttpUtil.send(context, apiUrl, "post", param, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getLeadFollowupListSuccessHandler(result);
            swipeRefLeadFollowup.setRefreshing(false);
        }
    }


    /**
     * startPage is a row offset, so any non-zero value means the response is to be appended to the
     * rows already shown.
     */
    private boolean isLoadMore() {
        return leadSearchCommand.getStartPage() != 0;
    }

    public void loadMoreData(View v) {
        loadMoreOptions.showLoadMoreProgress(true);
        // The offset is the count already held, e.g. after one full page of 25 rows the next
        // request starts at 25, and after two at 50.
        leadSearchCommand.setStartPage(leadFollowupDtos.size());
        leadSearchCommand.setNoOfRows(recordLimit);
        findLeadFollowups();
    }

    public void getLeadFollowupListSuccessHandler(String response) {

        try {

            // The load-more progress is hidden first so it clears on every outcome, errors
            // included.
            loadMoreOptions.showLoadMoreProgress(false);

            if (HttpUtil.hasError(response)) {
                Log.e("LeadFollowupListSucc->", response);
                // On a load-more failure the visible rows stay and a dialog shows the error; on a
                // first-page failure the list is replaced by a not-found view.
                if (isLoadMore())
                    customDialogWithMsg.showDialogMessage("Unable to process", response, true);
                else
                    CommonService.addRecordNotFoundView(context, rvLeadFollowupList, response, "Sorry! Having trouble finding records");
            } else {

                LeadFollowupCountAndRecord leadFollowupCountAndRecord = JsonUtil.jsonToObject(response, LeadFollowupCountAndRecord.class);

                // A response that parses to null shows the not-found view only on a first-page
                // load; a load-more leaves the list as it was.
                if (leadFollowupCountAndRecord != null) {
                    prepareLeadFollowupListView(leadFollowupCountAndRecord);
                } else {
                    if (!isLoadMore())
                        CommonService.addRecordNotFoundView(context, rvLeadFollowupList, "No record found with the given search criteria.", "Record not available");
                }

            }

        } catch (Exception e) {
            // Any exception while parsing or building the list is reported the same way as a
            // server error, using the exception message.
            Log.e("LeadFollowupListSucc->", response);
            if (isLoadMore())
                customDialogWithMsg.showDialogMessage("Unable to process", e.getMessage(), true);
            else
                CommonService.addRecordNotFoundView(context, rvLeadFollowupList, e.getMessage(), "Sorry! Having trouble finding records");
        }
    }


    public void prepareLeadFollowupListView(LeadFollowupCountAndRecord leadFollowupCountAndRecord) {
        // The record list is used without a null check; an exception here reaches the caller's
        // catch block.
        List<LeadFollowupDto> leadFollowupDtoList = leadFollowupCountAndRecord.getLeadFollowupDtos();

        if (leadFollowupDtoList.size() > 0) {

            // For a first page the response list itself becomes leadFollowupDtos, so later
            // load-more pages are added into that same list object.
            if (isLoadMore()) {
                leadFollowupDtos.addAll(leadFollowupDtoList);
            } else {
                leadFollowupDtos = leadFollowupDtoList;
            }

            // A new adapter is attached on every page rather than updating the old one, so the
            // whole list is rebound each time.
            leadFollowupListAdapter = new LeadFollowupListAdapter(context, leadFollowupDtos, row_index);
            rvLeadFollowupList.setAdapter(leadFollowupListAdapter);
            leadFollowupListAdapter.notifyDataSetChanged();
            leadFollowupListAdapter.notifyItemInserted(leadFollowupDtos.size());
            loadMoreOptions.showLoadMoreLayout(false);

            // The handler shows the load-more footer only when the row being bound is the last
            // one, e.g. position 24 of a 25-row list.
            leadFollowupListAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int pos, int listSize) {
                    loadMoreOptions.showLoadMoreLayout(pos == listSize - 1);
                }
            });

            // After appending, LoadMoreOptions positions the list from the page size and the new
            // row count.
            if (isLoadMore()) {
                loadMoreOptions.setScrollToPosition(recordLimit, leadFollowupDtos.size(), rvLeadFollowupList);
            }

        } else {
            // An empty page during a load-more keeps the existing rows; only an empty first page
            // clears them and shows the not-found view.
            if (!isLoadMore()) {
                leadFollowupDtos = new ArrayList<>(0);
                CommonService.addRecordNotFoundView(context, rvLeadFollowupList, "No record found with the given search criteria.", "Record not available");
            }
        }

        // The footer stays hidden until the last row is bound, and the footer message gets the
        // page size, rows held and server total, e.g. 25, 50 and 60.
        loadMoreOptions.showLoadMoreLayout(false);
        loadMoreOptions.setFooterMsgLimit(recordLimit, leadFollowupDtos.size(), leadFollowupCountAndRecord.getTotal());

    }

    public void onSelectStatus(View v) {
        // Opens the status picker bound to the status field of the current search popup.
        toggleChangeLeadStatus(etStatus);
    }

    public void onSelectFollowupBy(View v) {
        // The employee list is fetched only while the cache is empty; afterwards the picker opens
        // at once from empList.
        if (empList.size() < 1) {
            prepareFollowupBy(etFollowupBy, "etFollowBy");
        } else {
            prepareFollowupByDialog(empList, etFollowupBy);
        }
    }

    public void onSelectAssignedBy(View v) {
        if (empList.size() < 1) {
            prepareAssignedBy(etAssignedBy, "etAssignedBy");
        } else {
            prepareAssignedByDialog(empList, etAssignedBy);
        }
    }

    /**
     * The actionFor tag tells the shared task which picker to open once the employees arrive.
     */
    public void prepareAssignedBy(EditText etAssignedBy, String actionFor) {
        new GetActiveEmployeesAsyncTask(etAssignedBy, actionFor).execute();
    }

    public void prepareFollowupBy(EditText etFollowBy, String actionFor) {
        new GetActiveEmployeesAsyncTask(etFollowBy, actionFor).execute();
    }

    /**
     * Fetches active employees with no request parameters and passes the response, target field
     * and tag to getActiveEmpSuccessHandler on the main thread.
     */
    class GetActiveEmployeesAsyncTask extends AsyncTask<Void, Void, String> {
        EditText etFollowBy;
        String actionFor;

        public GetActiveEmployeesAsyncTask(EditText etFollowBy, String actionFor) {
            this.etFollowBy = etFollowBy;
            this.actionFor = actionFor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String urlAction = "/getActiveEmployees";
            String apiUrl = UrlHelper.getEisRestUrlWithRole(context) + urlAction;
            return HttpUtil.send(context, apiUrl, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getActiveEmpSuccessHandler(result, etFollowBy, actionFor);
        }
    }

    public void getActiveEmpSuccessHandler(String response, EditText etFollowBy, String actionFor) {
        // Either an error response or a failed status shows a toast and leaves the cache as it
        // was, so the next click fetches again.
        if (HttpUtil.hasError(response) || HttpUtil.isFailed(response)) {
            Toast.makeText(context, "Failed to get employees", Toast.LENGTH_LONG).show();
        } else {
            // Storing the list here is what lets later clicks skip the fetch; a tag matching
            // neither picker caches the list but opens nothing.
            empList = JsonUtil.jsonToList(response, LabelValueBean.class);
            if (actionFor.equalsIgnoreCase("etFollowBy"))
                prepareFollowupByDialog(empList, etFollowBy);
            else if (actionFor.equalsIgnoreCase("etAssignedBy"))
                prepareAssignedByDialog(empList, etFollowBy);
        }
    }

    /**
     * Builds a checkbox list dialog over the employees: ticking boxes edits selectedFollowUpByEmps
     * at once, Ok refreshes the field text and id string, and Cancel only closes, leaving the
     * ticked changes in the selection.
     */
    public void prepareFollowupByDialog(List<LabelValueBean> employeeList, EditText etFollowBy) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.course_dialog_layout, null);
            listViewCourses = (ListView) view.findViewById(R.id.listView);
            CustomAdapterFollowupBy adapter = new CustomAdapterFollowupBy(this, employeeList);
            listViewCourses.setAdapter(adapter);


            alertDialogBuilder.setView(view)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {
                            showSelectedFollowupByOnButton(etFollowBy);
                        }

                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });

            alertDialogBuilder.setTitle("Select Followup By");
            followupByDialog = alertDialogBuilder.create();

            // Button colours are applied in the show listener because an AlertDialog's buttons are
            // available only once it is shown.
            followupByDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    followupByDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    followupByDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

            // Keeps the soft keyboard hidden when the picker opens.
            followupByDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            followupByDialog.show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged, so the picker does
            // not appear.
            Log.e("CourseSelectionDialog->", e + "");
        }
    }

    /**
     * Each row is inflated anew on every getView call, so its check state always comes from
     * selectedFollowUpByEmps rather than from a recycled view.
     */
    class CustomAdapterFollowupBy extends ArrayAdapter<LabelValueBean> {
        private final List<LabelValueBean> items;
        private final Context context;

        public CustomAdapterFollowupBy(Context context, List<LabelValueBean> objects) {
            super(context, -1, objects);
            this.context = context;
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            CheckBox checkBox;
            TextView label;
            try {
                checkBox = (CheckBox) view.findViewById(R.id.courseCheckbox);
                label = (TextView) view.findViewById(R.id.label);

                LabelValueBean item = items.get(position);
                label.setText(item.getValue());
                label.setTag(item);

                checkBox.setTag(item);

                // Matching is by id, not object identity, so selections from an earlier fetch
                // still tick the rows of a newer list.
                for (LabelValueBean labelValue : selectedFollowUpByEmps) {
                    if (labelValue.getId().equals(item.getId())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        handleFollowupByCheckUncheck(checkBox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A label tap toggles the checkbox taken as the first child of the label's
                        // parent LinearLayout, so the row layout must keep the checkbox at index
                        // 0; the same selection update as a direct tick follows.
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        else
                            checkBox.setChecked(true);
                        handleFollowupByCheckUncheck(checkBox);
                    }
                });
            } catch (Exception e) {
                // If a lookup or cast fails, the row is still returned, possibly without its text,
                // check state or listeners.
                Log.e("CustomAdapterCourse", e + "");
            }
            return view;
        }

    }

    /**
     * Same flow as the followup-by picker, writing to selectedAssignedByEmps and refreshing the
     * assigned-by field on Ok.
     */
    public void prepareAssignedByDialog(List<LabelValueBean> employeeList, TextView etFollowBy) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.course_dialog_layout, null);
            listViewCourses = (ListView) view.findViewById(R.id.listView);
            CustomAdapterAssignedBy adapter = new CustomAdapterAssignedBy(this, employeeList);
            listViewCourses.setAdapter(adapter);


            alertDialogBuilder.setView(view)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {
                            showSelectedAssignedByOnButton(etFollowBy);
                        }

                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });

            alertDialogBuilder.setTitle("Select Assigned By");
            assignedByDialog = alertDialogBuilder.create();

            assignedByDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    assignedByDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    assignedByDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

            assignedByDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            assignedByDialog.show();

        } catch (Exception e) {
            Log.e("CourseSelectionDialog->", e + "");
        }
    }

    /**
     * Mirrors CustomAdapterFollowupBy, reading and updating selectedAssignedByEmps instead.
     */
    class CustomAdapterAssignedBy extends ArrayAdapter<LabelValueBean> {
        private final List<LabelValueBean> items;
        private final Context context;

        public CustomAdapterAssignedBy(Context context, List<LabelValueBean> objects) {
            super(context, -1, objects);
            this.context = context;
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            CheckBox checkBox;
            TextView label;
            try {
                checkBox = (CheckBox) view.findViewById(R.id.courseCheckbox);
                label = (TextView) view.findViewById(R.id.label);

                LabelValueBean item = items.get(position);
                label.setText(item.getValue());
                label.setTag(item);

                checkBox.setTag(item);

                for (LabelValueBean labelValue : selectedAssignedByEmps) {
                    if (labelValue.getId().equals(item.getId())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        handleAssignedByCheckUncheck(checkBox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        else
                            checkBox.setChecked(true);
                        handleAssignedByCheckUncheck(checkBox);
                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterCourse", e + "");
            }
            return view;
        }

    }

    /**
     * A tick appends the row's item and an untick removes the first entry with the same id; since
     * each row starts ticked when its id is already selected, a tick never follows a selected
     * state, so one row does not add its id twice.
     */
    private void handleAssignedByCheckUncheck(CheckBox checkBox) {
        LabelValueBean item = (LabelValueBean) checkBox.getTag();
        if (checkBox.isChecked()) {
            selectedAssignedByEmps.add(item);
        } else {
            for (Iterator<LabelValueBean> iterator = selectedAssignedByEmps.iterator(); iterator.hasNext(); ) {
                LabelValueBean selectedLabelValue = iterator.next();
                if (selectedLabelValue.getId().equals(item.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Same add-or-remove-by-id rule as handleAssignedByCheckUncheck, applied to
     * selectedFollowUpByEmps.
     */
    private void handleFollowupByCheckUncheck(CheckBox checkBox) {
        LabelValueBean item = (LabelValueBean) checkBox.getTag();
        if (checkBox.isChecked()) {
            selectedFollowUpByEmps.add(item);
        } else {
            for (Iterator<LabelValueBean> iterator = selectedFollowUpByEmps.iterator(); iterator.hasNext(); ) {
                LabelValueBean selectedLabelValue = iterator.next();
                if (selectedLabelValue.getId().equals(item.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Each call builds a fresh search popup and points etCourse, etStatus, etFollowupBy and
     * etAssignedBy at its fields, so pickers and course results update the popup now open.
     */
    public void toggleSearchPopUp() {
        // The id strings are blanked here and rebuilt just below by the show*OnButton calls from
        // the kept selections.
        selectedStatusIds = "";
        selectedFollowupByIds = "";
        selectedAssignedByIds = "";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.followup_search_criteria_dialogbox_lead, null);

        EditText etName = dialogView.findViewById(R.id.etName);
        EditText etMobile = dialogView.findViewById(R.id.etMobileNo);
        etCourse = dialogView.findViewById(R.id.etCourse);

        etStatus = dialogView.findViewById(R.id.etStatus);
        etFollowupBy = dialogView.findViewById(R.id.etFollowupBy);
        etAssignedBy = dialogView.findViewById(R.id.etAssignedBy);

        etCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course picker starts from the current course selection and the command's
                // institute id.
                CommonMultiCourseCommand command = new CommonMultiCourseCommand();
                command.setSelectedCourseList(selectedCourseList);
                command.setInstituteId(leadSearchCommand.getInstituteId());

                UtilityService utilityService = new UtilityService(context);

                CommonService.findCourseList(context, command);
            }
        });

        Spinner spDuration = dialogView.findViewById(R.id.spDuration);
        // The whole duration row is hidden by hiding the spinner's parent; findLeadFollowups sets
        // the date range from currentDate regardless.
        View spDurationLayout = (View) spDuration.getParent();
        spDurationLayout.setVisibility(View.GONE);

        // Name, mobile and course text are prefilled from the last search, so a new search starts
        // from the previous filters.
        etName.setText(leadSearchCommand.getName());
        etMobile.setText(leadSearchCommand.getMobile());
        etCourse.setText(selectedCourseNames);

        showSelectedStatusOnButton(etStatus);
        showSelectedFollowupByOnButton(etFollowupBy);
        showSelectedAssignedByOnButton(etAssignedBy);

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {

            // Search copies the popup's values into the command and reloads from the first page.
            public void onClick(DialogInterface dialogInterface, int i) {
                searchDialog.dismiss();
                setParamAndSearchLeadFollowup(dialogView);
            }

        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                searchDialog.dismiss();
            }
        });

        searchDialog = alertDialogBuilder.create();
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        // Touching outside does not close the popup; Search and Cancel dismiss it.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();

    }

    /**
     * Joins the selected status names into the field text and their ids into selectedStatusIds,
     * e.g. statuses "Hot" (id 3) and "Cold" (id 7) give "Hot, Cold" and "3,7"; an empty selection
     * restores statusTextDefault.
     */
    private void showSelectedStatusOnButton(EditText etStatus) {
        // ids are rebuilt from the current selection each time
        selectedStatusIds = "";
        if (selectedLeadStatusList.isEmpty()) {
            etStatus.setText(statusTextDefault);
        } else {
            StringBuilder courseName = new StringBuilder();
            for (Iterator<Leadstatus> iterator = selectedLeadStatusList.iterator(); iterator.hasNext(); ) {
                Leadstatus selectedLeadStatus = iterator.next();
                courseName.append(selectedLeadStatus.getName());
                courseName.append(", ");
                // The first id is added without a comma and each later one with a leading comma.
                if (selectedStatusIds.length() < 1) {
                    selectedStatusIds += selectedLeadStatus.getLeadStatusId();
                } else {
                    selectedStatusIds += "," + selectedLeadStatus.getLeadStatusId();
                }
            }
            // The two deletions strip the trailing ", " left after the last name.
            courseName.deleteCharAt(courseName.length() - 1);
            courseName.deleteCharAt(courseName.length() - 1);
            etStatus.setText(courseName.toString());
        }
    }

    /**
     * Same joining rule as showSelectedStatusOnButton, using each employee's value as text and its
     * id for selectedFollowupByIds; an empty selection restores followupByTextDefault.
     */
    private void showSelectedFollowupByOnButton(EditText etFollowupBy) {
        if (selectedFollowUpByEmps.isEmpty()) {
            etFollowupBy.setText(followupByTextDefault);
            selectedFollowupByIds = "";
        } else {
            selectedFollowupByIds = "";
            StringBuilder courseName = new StringBuilder();
            for (Iterator<LabelValueBean> iterator = selectedFollowUpByEmps.iterator(); iterator.hasNext(); ) {
                LabelValueBean selectedLabelValue = iterator.next();
                courseName.append(selectedLabelValue.getValue());
                courseName.append(", ");
                if (selectedFollowupByIds.length() < 1) {
                    selectedFollowupByIds += selectedLabelValue.getId();
                } else {
                    selectedFollowupByIds += "," + selectedLabelValue.getId();
                }
            }
            courseName.deleteCharAt(courseName.length() - 1);
            courseName.deleteCharAt(courseName.length() - 1);
            etFollowupBy.setText(courseName.toString());
        }
    }

    /**
     * Same joining rule for the assigned-by selection, filling selectedAssignedByIds; takes a
     * TextView because the assigned-by picker passes its field as one.
     */
    private void showSelectedAssignedByOnButton(TextView etAssignedBy) {
        if (selectedAssignedByEmps.isEmpty()) {
            selectedAssignedByIds = "";
            etAssignedBy.setText(assignedByTextDefault);
        } else {
            selectedAssignedByIds = "";
            StringBuilder courseName = new StringBuilder();
            for (Iterator<LabelValueBean> iterator = selectedAssignedByEmps.iterator(); iterator.hasNext(); ) {
                LabelValueBean selectedLabelValue = iterator.next();
                courseName.append(selectedLabelValue.getValue());
                courseName.append(", ");
                if (selectedAssignedByIds.length() < 1) {
                    selectedAssignedByIds += selectedLabelValue.getId();
                } else {
                    selectedAssignedByIds += "," + selectedLabelValue.getId();
                }
            }
            courseName.deleteCharAt(courseName.length() - 1);
            courseName.deleteCharAt(courseName.length() - 1);
            etAssignedBy.setText(courseName.toString());
        }
    }

    public void toggleChangeLeadStatus(EditText etStatus) {
        // get lead status from local database.
        List<Leadstatus> leadStatusList = masterService.findAllLeadStatus(PrefHelper.get(context).getInstId());
        if (leadStatusList != null && leadStatusList.size() > 0) {
            prepareLeadStatusDialog(leadStatusList, etStatus);
        } else {
            showSyncLeadStatusDialog(etStatus);
        }

    }

    public void showSyncLeadStatusDialog(EditText etStatus) {
        // Offers only a Sync button, which starts the status download and closes this prompt.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Sync Lead Status.")
                .setMessage("Lead Status not synced click on sync first.")
                .setPositiveButton("Sync", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        syncLeadStatus(etStatus);
                        syncDialog.dismiss();
                    }
                });
        syncDialog = alertDialogBuilder.create();
        syncDialog.show();
    }

    public void syncLeadStatus(EditText etStatus) {
        new GetLeadStatusAsyncTask(etStatus).execute();
    }

    class GetLeadStatusAsyncTask extends AsyncTask<Void, Void, String> {
        EditText etStatus;

        /**
         * The loading indicator is shown when the task is constructed, on the calling thread, and
         * dismissed in onPostExecute after the response has been handled.
         */
        public GetLeadStatusAsyncTask(EditText etStatus) {
            this.etStatus = etStatus;
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String urlAction = "/getLeadStatusList";
            String apiUrl = UrlHelper.getEisRestUrlWithRole(context) + urlAction;
            return HttpUtil.send(context, apiUrl, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getLeadStatusSuccessHandler(result, etStatus);
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * On success, the stored statuses for the preference institute are deleted before the fetched
     * list is saved, and the picker opens straight from the fetched list rather than rereading the
     * database.
     */
    private void getLeadStatusSuccessHandler(String response, EditText etStatus) {
        try {
            if (HttpUtil.hasError(response)) {
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            } else {
                try {
                    List<Leadstatus> leadStatusList = JsonUtil.jsonToList(response, Leadstatus.class);
                    masterService.deleteAllLeadStatus(PrefHelper.get(context).getInstId());
                    masterService.saveLeadStatus(leadStatusList);
                    prepareLeadStatusDialog(leadStatusList, etStatus);
                } catch (Exception e) {
                    // Any failure in parsing, replacing or opening the picker ends in this short
                    // toast.
                    Toast.makeText(context, "Failed to sync Lead Status - ", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (SQLiteConstraintException e) {
            Log.e("LeadListAdapter-->", e + "");
            Toast.makeText(context, "Courses already present", Toast.LENGTH_LONG).show();
        } catch (SQLiteException e) {
            Log.e("LeadListAdapter-->", e + "");
            Toast.makeText(context, "Error : Courses Sync Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("LeadListAdapter-->", e + "");
            Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Same checkbox-dialog flow as the employee pickers: ticks edit selectedLeadStatusList
     * immediately and Ok refreshes the status field and selectedStatusIds.
     */
    public void prepareLeadStatusDialog(List<Leadstatus> statusList, EditText etStatus) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.course_dialog_layout, null);
            listViewCourses = (ListView) view.findViewById(R.id.listView);
            TodaysLeadFollowupListActivity.CustomAdapterLeadStatus adapter = new TodaysLeadFollowupListActivity.CustomAdapterLeadStatus(this, statusList);
            listViewCourses.setAdapter(adapter);


            alertDialogBuilder.setView(view)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {
                            showSelectedStatusOnButton(etStatus);
                        }

                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });

            alertDialogBuilder.setTitle("Select Status");
            statusDialog = alertDialogBuilder.create();

            statusDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    statusDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    statusDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });

            statusDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            statusDialog.show();

        } catch (Exception e) {
            Log.e("CourseSelectionDialog->", e + "");
        }
    }

    class CustomAdapterLeadStatus extends ArrayAdapter<Leadstatus> {
        private final List<Leadstatus> items;
        private final Context context;

        public CustomAdapterLeadStatus(Context context, List<Leadstatus> objects) {
            super(context, -1, objects);
            this.context = context;
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.course_dialog_list_view_layout, parent, false);
            CheckBox checkBox;
            TextView label;
            try {
                checkBox = (CheckBox) view.findViewById(R.id.courseCheckbox);
                label = (TextView) view.findViewById(R.id.label);

                Leadstatus item = items.get(position);
                label.setText(item.getName());
                // Each label is tinted with the status colour string; if Color.parseColor cannot
                // parse it, the catch below returns the row without its tag, check state or click
                // listeners.
                label.setBackgroundColor(Color.parseColor(item.getColor()));
                label.setTag(item);

                checkBox.setTag(item);

                // Statuses are matched by leadStatusId, so a freshly synced list still shows
                // earlier selections as ticked.
                for (Leadstatus course : selectedLeadStatusList) {
                    if (course.getLeadStatusId().equals(item.getLeadStatusId())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        handleStatusCheckUncheck(checkBox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        else
                            checkBox.setChecked(true);
                        handleStatusCheckUncheck(checkBox);
                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterCourse", e + "");
            }
            return view;
        }

    }

    /**
     * Same add-or-remove-by-id rule as the employee handlers, applied to selectedLeadStatusList by
     * leadStatusId.
     */
    private void handleStatusCheckUncheck(CheckBox checkBox) {
        Leadstatus item = (Leadstatus) checkBox.getTag();
        if (checkBox.isChecked()) {
            selectedLeadStatusList.add(item);
        } else {
            for (Iterator<Leadstatus> iterator = selectedLeadStatusList.iterator(); iterator
                    .hasNext(); ) {
                Leadstatus selectedCourse = iterator.next();
                if (selectedCourse.getLeadStatusId().equals(item.getLeadStatusId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Updates the existing command rather than building a new one, so fields set elsewhere stay;
     * the id strings are those last rebuilt by the show*OnButton methods when the popup opened or
     * a picker's Ok was pressed.
     */
    public void setParamAndSearchLeadFollowup(View dialogView) {
        EditText etName = dialogView.findViewById(R.id.etName);
        EditText etMobile = dialogView.findViewById(R.id.etMobileNo);

        leadSearchCommand.setName(etName.getText().toString());
        leadSearchCommand.setMobile(etMobile.getText().toString());
        // An empty course selection sends an empty course id string.
        leadSearchCommand.setCourseId(selectedCourseIds.toString());

        leadSearchCommand.setLeadStatusId(selectedStatusIds.toString());
        leadSearchCommand.setFollowupByUserId(selectedFollowupByIds.toString());
        leadSearchCommand.setAssignedToUserId(selectedAssignedByIds.toString());

        // Paging restarts at offset 0 so the response replaces the shown rows instead of being
        // appended.
        leadSearchCommand.setStartPage(0);
        leadSearchCommand.setNoOfRows(recordLimit);

        findLeadFollowups();
    }

}
