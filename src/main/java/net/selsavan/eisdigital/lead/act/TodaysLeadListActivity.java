/*
 * Shows the leads recorded for one date and institute, both taken from the launching intent. The
 * list is fetched page by page from the REST endpoint "/getLeadList". A shared LeadSearchCommand
 * carries the filters and the paging offset. A search dialog, the course and employee pickers
 * (whose results come back through onActivityResult) and swipe-to-refresh all change that command
 * and then call findLeadList. FindLeadListAsyncTask sends the request in the background and hands
 * the response to getLeadListSuccessHandler, which builds a new list or appends to the current one
 * depending on whether the offset is zero. The "All Leads" button replaces this screen with the
 * full lead list.
 */
package net.selsavan.eisdigital.lead.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.Lead.LeadCountAndRecordDto;
import com.selsavan.Lead.LeadDetailDTO;
import com.selsavan.Lead.LeadSearchCommand;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.common.CommonMultiEmpCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.hib.EnquirySource;
import com.selsavan.util.LabelValueBean;

import java.util.ArrayList;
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
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.recycler.adapter.LeadListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class TodaysLeadListActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_TodaysLead";

    Button btnTodaysLeads, btnAllLeads;

    /**
     * noOfRows sets the page size only for the first request built in initComponent, while
     * recordLimit is used for every reset, every new search and the footer text; both are 25.
     */
    Integer noOfRows = 25, instituteId;
    final int recordLimit = 25;
    Integer start = 0;
    LeadSearchCommand leadSearchCommand;
    /**
     * Holds every lead shown so far. It is replaced when a first page arrives and grows when later
     * pages arrive.
     */
    List<LeadDetailDTO> leadDetailDTOS = new ArrayList<>();

    /**
     * Comma-joined ids and display names of the courses chosen in the search dialog. Only the ids
     * reach the request, through setParamAndSearchStudent.
     */
    StringBuilder selectedCourseNames = new StringBuilder(), selectedCourseIds = new StringBuilder();
    List<Course> selectedCourseList = new ArrayList<>(0);
    StringBuilder selectedEmpNames = new StringBuilder(), selectedEmpIds = new StringBuilder();
    List<LabelValueBean> selectedEmpList = new ArrayList<>(0);

    /**
     * Remembered between dialog openings so the enquiry source spinner can show the last choice
     * again.
     */
    EnquirySource selectedEnqSources;

    /**
     * These point at the views of whichever search dialog was built most recently, so picker
     * results land in the dialog that is currently open.
     */
    EditText etCourse, etEmployees;
    Date currentDate;
    AlertDialog searchDialog;

    Context context;
    RecyclerView recyclerLeadList;
    SwipeRefreshLayout swipeRefLead;
    CustomDialogWithMsg customDialogWithMsg;
    LoadMoreOptions loadMoreOptions;
    MasterService masterService;

    /**
     * Result codes the course and employee pickers return. onActivityResult uses them to tell the
     * two pickers apart under the same request code.
     */
    public static int COURSE_SELECTED = 11, EMP_SELECTED = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_lead_list);

        // getSupportActionBar() is called without a null check, so the theme must provide an
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initComponent();
        // The first page loads only if the user has the todaysLeads permission. Otherwise a dialog
        // explains the refusal and closing it finishes the activity.
        if (MenuManager.isPermitted(RestActionEnum.todaysLeads, context))
            findTodaysLeads();
        else
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Today's Lead", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_list_menu, menu);

        // The search item is hidden when the institute passed to this screen differs from the
        // institute saved in preferences. If no institute was passed, the item keeps the
        // visibility set in the menu resource.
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

        // Only Up returns true here. Search and reset fall through to the superclass after doing
        // their work.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.searchLead:
                toggleSearchPopup();
                break;

            case R.id.resetLeadList:
                taskWhileSwipe();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the only one handled. The old names, ids and text are cleared before
        // the new selection is written in, so an empty or null selection leaves the filter blank.
        if (requestCode == 1) {
            if (resultCode == COURSE_SELECTED) {
                selectedCourseNames = new StringBuilder();
                selectedCourseIds = new StringBuilder();
                etCourse.setText("");
                Bundle extras = data.getExtras();
                CommonMultiCourseCommand multiCourseCommand = (CommonMultiCourseCommand) extras.get("courseCommand");
                selectedCourseList = multiCourseCommand.getSelectedCourseList();
                if (selectedCourseList != null)
                    UtilityService.setSelectedCourses(selectedCourseIds, selectedCourseNames, selectedCourseList, etCourse);
            }
            if (resultCode == EMP_SELECTED) {
                selectedEmpNames = new StringBuilder();
                selectedEmpIds = new StringBuilder();
                etEmployees.setText("");
                Bundle extras = data.getExtras();
                CommonMultiEmpCommand empCommand = (CommonMultiEmpCommand) extras.get("empCommand");
                selectedEmpList = empCommand.getSelectedEmpList();
                if (selectedEmpList != null)
                    UtilityService.setSelectedEmployees(selectedEmpIds, selectedEmpNames, selectedEmpList, etEmployees);
            }
        }
    }

    /**
     * context is assigned first because every later step passes it to helpers.
     */
    public void initComponent() {
        context = this;
        masterService = new MasterService(TodaysLeadListActivity.this);
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        if (leadSearchCommand == null)
            leadSearchCommand = new LeadSearchCommand();

        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        currentDate = (Date) getIntent().getSerializableExtra("currentDate");
        // These dates are set again by findLeadList on every request, so the two values here only
        // act as initial values.
        if (currentDate != null) {
            leadSearchCommand.setDateFrom(DateUtility.dateToString(currentDate));
            leadSearchCommand.setDateTo(DateUtility.dateToString(currentDate));
        }
        leadSearchCommand.setNoOfRows(noOfRows);
        leadSearchCommand.setStart(start);
        loadMoreOptions = new LoadMoreOptions(this);

        recyclerLeadList = (RecyclerView) findViewById(R.id.rvLeadList);
        swipeRefLead = (SwipeRefreshLayout) findViewById(R.id.swipeRefLead);
        UtilityService.setSwipeRefreshColors(context, swipeRefLead);
        btnAllLeads = (Button) findViewById(R.id.btnAllLeads);
        btnTodaysLeads = (Button) findViewById(R.id.btnTodaysLeads);

        // One listener class serves both buttons and picks the action from the clicked view id.
        btnAllLeads.setOnClickListener(new MyClickListener());
        btnTodaysLeads.setOnClickListener(new MyClickListener());

        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(context);
        recyclerLeadList.setLayoutManager(layoutManager);

        swipeRefLead.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                taskWhileSwipe();
            }
        });
    }

    /**
     * Pull-to-refresh and the reset menu item both clear the course and employee filters and start
     * from a new command with offset 0. findLeadList then puts back the institute, the date and
     * the fixed status flags.
     */
    public void taskWhileSwipe() {
        selectedCourseNames = new StringBuilder();
        selectedCourseIds = new StringBuilder();
        selectedEmpIds = new StringBuilder();
        selectedEmpNames = new StringBuilder();
        leadSearchCommand = new LeadSearchCommand();
        leadSearchCommand.setStart(0);
        leadSearchCommand.setNoOfRows(recordLimit);
        findLeadList();
    }

    public void showTodayLead() {
        btnTodaysLeads.setBackgroundResource(R.drawable.btn_shape_selected);
        btnAllLeads.setBackgroundResource(R.drawable.btn_shape_non_selected);
    }

    /**
     * Highlights the button and then replaces this screen: the activity finishes and the general
     * lead list opens for the same institute.
     */
    public void showAllLead() {
        btnAllLeads.setBackgroundResource(R.drawable.btn_shape_selected);
        btnTodaysLeads.setBackgroundResource(R.drawable.btn_shape_non_selected);

        finish();
        AppNavigator.leadListActivity(context, instituteId);
    }


    private void findTodaysLeads() {
        findLeadList();
    }

    /**
     * Called for every request. It always restores the institute, sets both ends of the date range
     * to currentDate, sets status 0 and the non-centralized flag, and keeps the name, contact,
     * course, employee, source and paging values already on the command. The command is sent as
     * JSON under the single parameter "paramJson".
     */
    public void findLeadList() {
        leadSearchCommand.setInstituteId(instituteId);
        leadSearchCommand.setDateFrom(DateUtility.dateToString(currentDate));
        leadSearchCommand.setDateTo(DateUtility.dateToString(currentDate));
        leadSearchCommand.setLeadSearchStatus(0);
        leadSearchCommand.setIsCentralizedLead(false);

        Map<String, Object> params = new HashMap<>(0);
        params.put("paramJson", JsonUtil.objectToJson(leadSearchCommand));

        new FindLeadListAsyncTask(params).execute();
    }

    /**
     * An offset of 0 marks a first page; any other offset means the response is appended below the
     * rows already shown.
     */
    private boolean isLoadMore() {
        return leadSearchCommand.getStart() != 0;
    }

    /**
     * Runs on the UI thread from onPostExecute. On a failed, error or empty response, a first page
     * puts a "not found" view into the recycler, while a later page shows a dialog instead so the
     * loaded rows stay visible. Parsing errors are handled the same way in the catch block.
     */
    public void getLeadListSuccessHandler(String response) {

        try {
            loadMoreOptions.showLoadMoreProgress(false);
            if (HttpUtil.isFailed(response) || HttpUtil.hasError(response) || StringUtility.isEmpty(response)) {
                Log.e(LOG_TAG, response);
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Unable to process", response, true);
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerLeadList, response, "Sorry! Having trouble finding records");
                }
            } else {
                // A response that parses to null is only reported for a first page. For a later
                // page the current list is left as it is.
                LeadCountAndRecordDto leadCountAndRecordDto = JsonUtil.jsonToObject(response, LeadCountAndRecordDto.class);

                if (leadCountAndRecordDto != null) {
                    prepareLeadListView(leadCountAndRecordDto);
                } else {
                    if (!isLoadMore())
                        CommonService.addRecordNotFoundView(context, recyclerLeadList, "No record found with the given search criteria.", "Record not available");
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, response);
            if (isLoadMore()) {
                customDialogWithMsg.showDialogMessage("Unable to process", e.getMessage(), true);
            } else {
                CommonService.addRecordNotFoundView(context, recyclerLeadList, e.getMessage(), "Sorry! Having trouble finding records");
            }
        }
    }

    /**
     * A first page replaces leadDetailDTOS and builds a new adapter over that same list object. A
     * later page appends to leadDetailDTOS and reuses the adapter already attached to the
     * recycler. If a later page is empty, nothing changes except the footer.
     */
    public void prepareLeadListView(LeadCountAndRecordDto leadCountAndRecordDto) {

        List<LeadDetailDTO> tmpLeads = leadCountAndRecordDto.getLeadDetailDTOS();
        if (tmpLeads.size() > 0) {
            LeadListAdapter adapter = null;
            if (isLoadMore()) {
                leadDetailDTOS.addAll(tmpLeads);
                adapter = (LeadListAdapter) recyclerLeadList.getAdapter();
            } else {
                leadDetailDTOS = tmpLeads;
                adapter = new LeadListAdapter(tmpLeads, TodaysLeadListActivity.this);
                recyclerLeadList.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(leadDetailDTOS.size());

            loadMoreOptions.showLoadMoreLayout(false);
            // The row handler shows the load-more layout only when the reported row is the last
            // one of a snap block. For example, with snapInt 25 it shows for row index 24.
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int i, int snapInt) {
                    loadMoreOptions.showLoadMoreLayout(i == (snapInt - 1));
                }
            });
            if (isLoadMore()) {
                // After an append, the list is scrolled using the page size and the new total
                // count so the user keeps their place.
                loadMoreOptions.setScrollToPosition(recordLimit, leadDetailDTOS.size(), recyclerLeadList);
            }
        } else {
            if (!isLoadMore()) {
                leadDetailDTOS = new ArrayList<>(0);
                CommonService.addRecordNotFoundView(context, recyclerLeadList, "No record found with the given search criteria.", "Record not available");
            }
        }

        loadMoreOptions.showLoadMoreLayout(false);
        // The footer message gets the page size, how many rows are loaded and the server total
        // from the response, for example 25, 50 and 120.
        loadMoreOptions.setFooterMsgLimit(recordLimit, leadDetailDTOS.size(), leadCountAndRecordDto.getTotal());
    }

    /**
     * Builds a new dialog each time it is called and fills it from the current command and
     * selections, so values from the last search appear again.
     */
    public void toggleSearchPopup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = getLayoutInflater();
        final View inflatedView = inflater.inflate(R.layout.layout_lead_search_popup, null);
        final EditText etMobileNo = (EditText) inflatedView.findViewById(R.id.etMobileNo);
        final EditText etName = (EditText) inflatedView.findViewById(R.id.etName);
        etCourse = (EditText) inflatedView.findViewById(R.id.etCourse);
        Spinner spDuration = (Spinner) inflatedView.findViewById(R.id.spDuration);
        ((View) spDuration.getParent()).setVisibility(View.GONE);
        etEmployees = (EditText) inflatedView.findViewById(R.id.etEmployees);
        Spinner spEnqSource = (Spinner) inflatedView.findViewById(R.id.spEnqSource);

        // Opens the course picker with the current selection and institute. The result comes back
        // through onActivityResult as COURSE_SELECTED.
        etCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonMultiCourseCommand multiCourseCommand = new CommonMultiCourseCommand();
                multiCourseCommand.setSelectedCourseList(selectedCourseList);
                multiCourseCommand.setInstituteId(leadSearchCommand.getInstituteId());
                new UtilityService(context);
                CommonService.findCourseList(context, multiCourseCommand);
            }
        });

        etEmployees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonMultiEmpCommand commonMultiEmpCommand = new CommonMultiEmpCommand();
                commonMultiEmpCommand.setSelectedEmpList(selectedEmpList);
                commonMultiEmpCommand.setInstituteId(leadSearchCommand.getInstituteId());
                new UtilityService(context);
                CommonService.findEmployeeList(context, commonMultiEmpCommand);
            }
        });

        etCourse.setText(selectedCourseNames);
        etEmployees.setText(selectedEmpNames);
        etName.setText(leadSearchCommand.getName());
        etMobileNo.setText(leadSearchCommand.getContact());

        List<EnquirySource> enquirySources;
        // A placeholder with id -1 is put at index 0 so that "no source" can be chosen. Restoring
        // the previous choice uses indexOf, which depends on how EnquirySource defines equals.
        enquirySources = masterService.findAllEnquirySources(PrefHelper.get(context).getInstId());
        EnquirySource eS = new EnquirySource();
        eS.setName("Select Enquiry Source");
        eS.setEnquirySourceId(-1);
        enquirySources.add(0, eS);
        spEnqSource.setAdapter(new ArrayAdapter<>(context, R.layout.layout_item_row, R.id.itemName, enquirySources));

        if (selectedEnqSources != null)
            spEnqSource.setSelection(enquirySources.indexOf(selectedEnqSources));

        builder.setView(inflatedView);

        // Search reads the values from the dialog's views in setParamAndSearchStudent after the
        // dialog is dismissed.
        builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            searchDialog.dismiss();
                            setParamAndSearchStudent(inflatedView);
                        }
                    })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        searchDialog.dismiss();
                    }
                });

        searchDialog = builder.create();

        // The buttons are colored in onShow because AlertDialog creates its buttons only when the
        // dialog is shown.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = searchDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(getResources().getColor(R.color.colorPrimary));

                Button bn = searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                bn.setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        // Touching outside does not close the dialog, so only Search or Cancel ends it.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    /**
     * Copies the dialog fields onto the shared command. The course and employee filters come from
     * the StringBuilders that onActivityResult filled. The offset is reset to 0, so results
     * replace the list instead of being appended.
     */
    public void setParamAndSearchStudent(View inflatedView) {
        Spinner spEnqSource = (Spinner) inflatedView.findViewById(R.id.spEnqSource);
        selectedEnqSources = (EnquirySource) spEnqSource.getSelectedItem();
        final EditText etMobileNo = (EditText) inflatedView.findViewById(R.id.etMobileNo);
        final EditText etName = (EditText) inflatedView.findViewById(R.id.etName);

        leadSearchCommand.setName(etName.getText().toString());
        leadSearchCommand.setContact(etMobileNo.getText().toString());
        leadSearchCommand.setCourseId(selectedCourseIds.toString());
        leadSearchCommand.setAssignedToUserIds(selectedEmpIds.toString());
        // -1 is the "Select Enquiry Source" placeholder entry
        if (selectedEnqSources != null && selectedEnqSources.getEnquirySourceId() != -1)
            leadSearchCommand.setReferedBy(selectedEnqSources.getEnquirySourceId().toString());
        else
            leadSearchCommand.setReferedBy(null);

        leadSearchCommand.setStart(0);
        leadSearchCommand.setNoOfRows(recordLimit);
        findLeadList();
    }

    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnTodaysLeads:
                    showTodayLead();
                    break;
                case R.id.btnAllLeads:
                    showAllLead();
                    break;
            }
        }
    }

    /**
     * Runs one lead-list request. It turns the refresh spinner on before the call and off after
     * handing the response to getLeadListSuccessHandler.
     */
    class FindLeadListAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> params;

        public FindLeadListAsyncTask(Map<String, Object> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefLead.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Builds the URL from the role-specific REST base and sends a GET request with the
            // paramJson map and the saved access token. The raw response string goes to
            // onPostExecute.
            String baseUrl = UrlHelper.getEisRestUrlWithRole(context);

            return HttpUtil.send(context, baseUrl + "/getLeadList", "Get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The handler runs before the spinner stops, so the spinner stays on while the list is
            // being updated.
            getLeadListSuccessHandler(s);
            swipeRefLead.setRefreshing(false);
        }
    }
}
