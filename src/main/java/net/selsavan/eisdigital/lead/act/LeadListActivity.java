/*
 * Shows a paged list of leads fetched from a REST endpoint, with a search popup that narrows the
 * list by course, employee, date range, enquiry source, status and next call date. onCreate reads
 * the intent extras, checks permission and loads the first page. findLeadList serializes
 * leadSearchCommand, FindLeadListAsyncTask sends it, and getLeadListSuccessHandler passes the
 * parsed page to prepareLeadListView. The start offset in leadSearchCommand decides whether a
 * response replaces the list or is appended to leadDetailDTOS. Popup choices are kept in fields so
 * reopening the popup restores them, and a swipe or reset clears every filter.
 */
package net.selsavan.eisdigital.lead.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.Lead.LeadCountAndRecordDto;
import com.selsavan.Lead.LeadDetailDTO;
import com.selsavan.Lead.LeadSearchCommand;
import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.common.CommonMultiEmpCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.hib.EnquirySource;
import com.selsavan.util.LabelValueBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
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
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LeadListActivity extends AppCompatActivity {

  Context context;
  CustomDialogWithMsg customDialogWithMsg;
  EditText etEmployees;
  EditText etCourse;
  MasterService masterService;
  LeadSearchCommand leadSearchCommand;
  RecyclerView recyclerLeadList;
  LoadMoreOptions loadMoreOptions;
  /**
   * Page size: sent as noOfRows on every request and also used for the load-more scroll and footer
   * calculations.
   */
  final int recordLimit = 25;
  private final String LOG_TAG = "EISDIG_LeadListAct";
  Integer instituteId;
  SwipeRefreshLayout swipeRefLead;
  /**
   * Rows currently shown. After a first page it is the same list object handed to the adapter, and
   * later pages are appended to it before the adapter is notified.
   */
  List<LeadDetailDTO> leadDetailDTOS = new ArrayList<>();
  AlertDialog searchDialog;

  Vector<Course> selectedCourses = new Vector<>();

  /**
   * Text of the last chosen duration entry, matched against the string array to restore the
   * spinner when the popup reopens.
   */
  String selectedDuration = "";
  /**
   * Duration entry that means no date filter; choosing it clears both dates in the search command.
   */
  String searchCriteriaDurationTitle = "Select Days: Tap here";

  /**
   * Builders filled by UtilityService from the selected list: the ids go into the search command,
   * and the names are shown in the popup field.
   */
  StringBuilder selectedCourseNames = new StringBuilder();
  StringBuilder selectedCourseIds = new StringBuilder();
  List<Course> selectedCourseList = new ArrayList<>(0);

  StringBuilder selectedEmpNames = new StringBuilder();
  StringBuilder selectedEmpIds = new StringBuilder();
  List<LabelValueBean> selectedEmpList = new ArrayList<>(0);

  /**
   * Popup choices remembered between openings of the search dialog; all are reset by
   * taskWhileSwipe.
   */
  EnquirySource selectedEnqSources;
  Leadstatus selectedLeadStatus;
  /**
   * Set from the intent; in this mode the title, the permission checked and the user filter in
   * findLeadList all change.
   */
  boolean isMyLead = false;
  Boolean leadNcd = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lead_list);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    initComponent();

    // The permission checked depends on the mode, so one screen serves both the full lead list and
    // the user's own leads.
    boolean isPermitted = false;
    if (isMyLead) {

      setTitle("My Lead");
      isPermitted = MenuManager.isPermitted(RestActionEnum.myLead, context);
    } else {

      isPermitted = MenuManager.isPermitted(RestActionEnum.leadList, context);
    }

    // Starting at offset 0 makes isLoadMore false, so the first response builds a new adapter
    // instead of appending.
    leadSearchCommand.setStart(0);
    leadSearchCommand.setNoOfRows(recordLimit);
    if (isPermitted) {

      findLeadList();
    } else {

      String accessDeniedMsg = "You don't have permission for "+(isMyLead?"My ":"")+"Lead list";
      // Dismissing the access-denied dialog closes the screen, so no list is ever requested
      // without permission.
      customDialogWithMsg.showAccessDeniedDialog(context, accessDeniedMsg, new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {

          finish();
        }
      });
    }
  }

  /**
   * create option menu and show hide search button based on different institute filter
   *
   * @param menu
   * @return
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.lead_list_menu, menu);

    // When an institute was passed in and differs from the logged-in institute stored in
    // preferences, search is hidden; with no institute extra the menu stays as inflated.
    if (instituteId != null) {

      if (PrefHelper.get(context).getInstId() != null && !PrefHelper.get(context).getInstId().equals(instituteId)) {

        MenuItem searchMenuObj = menu.findItem(R.id.searchLead);
        searchMenuObj.setVisible(false);
      } else {

        MenuItem searchMenuObj = menu.findItem(R.id.searchLead);
        searchMenuObj.setVisible(true);
      }
    }
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only request code 1 is handled; the result code then tells whether the returned extras hold
    // a course or an employee selection.
    if (requestCode == 1) {

      if (resultCode == COURSE_SELECTED) {

        // Fresh builders stop the new selection from being appended to the old ids and names
        // before UtilityService refills them.
        selectedCourseNames = new StringBuilder();
        selectedCourseIds = new StringBuilder();
        etCourse.setText("");
        CommonMultiCourseCommand courseCommand = (CommonMultiCourseCommand) data.getExtras().get("courseCommand");
        selectedCourseList = courseCommand.getSelectedCourseList();
        if (selectedCourseList != null) {

          UtilityService.setSelectedCourses(selectedCourseIds, selectedCourseNames, selectedCourseList, etCourse);
        }
      }

      if (resultCode == EMP_SELECTED) {

        selectedEmpNames = new StringBuilder();
        selectedEmpIds = new StringBuilder();
        etEmployees.setText("");
        CommonMultiEmpCommand employeeCommand = (CommonMultiEmpCommand) data.getExtras().get("empCommand");
        selectedEmpList = employeeCommand.getSelectedEmpList();
        if (selectedEmpList != null) {

          UtilityService.setSelectedEmployees(selectedEmpIds, selectedEmpNames, selectedEmpList, etEmployees);
        }
      }
    }
  }

  /**
   * intialize all components
   */
  public void initComponent() {

    // Set first because the helpers constructed next all take the context.
    context = this;
    customDialogWithMsg = new CustomDialogWithMsg(context, true);
    masterService = new MasterService(context);
    loadMoreOptions = new LoadMoreOptions(context);
    // Null when the intent has no institute extra; it is copied into every request by
    // findLeadList.
    instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
    isMyLead = getIntent().getBooleanExtra("isMyLead", false);
    swipeRefLead = findViewById(R.id.swipeRefLead);
    UtilityService.setSwipeRefreshColors(context, swipeRefLead);
    leadSearchCommand = new LeadSearchCommand();
    recyclerLeadList = findViewById(R.id.recyclerLeadList);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    recyclerLeadList.setLayoutManager(linearLayoutManager);
    swipeRefLead.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {

        taskWhileSwipe();
      }
    });
  }

  /**
   * Clears every remembered filter, replaces the search command and reloads from offset 0, so the
   * list returns to its unfiltered first page.
   */
  public void taskWhileSwipe() {

    selectedCourseNames = new StringBuilder();
    selectedCourseIds = new StringBuilder();
    selectedCourseList = new ArrayList<>();
    selectedCourses = new Vector<>();
    selectedEmpList = new ArrayList<>(0);
    selectedEmpIds = new StringBuilder();
    selectedEmpNames = new StringBuilder();
    selectedLeadStatus = new Leadstatus();
    selectedDuration = "";
    selectedEnqSources = null;
    leadNcd = false;

    leadSearchCommand = new LeadSearchCommand();
    leadSearchCommand.setStart(0);
    leadSearchCommand.setNoOfRows(recordLimit);
    findLeadList();
  }

  /**
   * Lead list refresh and lead filter
   *
   * @param item
   * @return
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Handle item selection
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      // Both search and reset break and then fall through to the superclass call, unlike home,
      // which returns directly.
      case R.id.searchLead:
        toggleSearchPopup();
        break;
      case R.id.resetLeadList:
        taskWhileSwipe();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  public void findLeadList() {

    // Institute and search status are reapplied on every call because taskWhileSwipe replaces the
    // command with a new one.
    leadSearchCommand.setInstituteId(instituteId);
    leadSearchCommand.setLeadSearchStatus(2);// This is for Lead list only
    if (isMyLead) {

      // In My Lead mode this overwrites any employee ids chosen in the popup with the logged-in
      // user's id.
      leadSearchCommand.setAssignedToUserIds("" + PrefHelper.get(context).getUserId());// filter on the logged user
    }
    Map<String, Object> params = new HashMap<>(0);
    // The whole command is sent as one JSON string under the single key paramJson.
    params.put("paramJson", JsonUtil.objectToJson(leadSearchCommand));
    FindLeadListAsyncTask findLeadListAsyncTask = new FindLeadListAsyncTask(params);
    findLeadListAsyncTask.execute();
  }

  /**
   * It will treat response after getting the lead list from the server
   *
   * @param response
   */
  public void getLeadListSuccessHandler(String response) {

    // A response counts as valid only when it is not failed, has no error and is not empty. Any
    // failure shows a dialog during load more, so the rows already shown stay, or replaces the
    // list with a message view on a first page.
    try {

      // The load-more progress is hidden before parsing, so it also stops when parsing throws.
      loadMoreOptions.showLoadMoreProgress(false);
      if (!HttpUtil.isFailed(response) && !HttpUtil.hasError(response) && !StringUtility.isEmpty(response)) {

        LeadCountAndRecordDto leadCountAndRecordDto = JsonUtil.jsonToObject(response, LeadCountAndRecordDto.class);
        if(leadCountAndRecordDto!=null){

          prepareLeadListView(leadCountAndRecordDto);
      }else if(!isLoadMore()){

            CommonService.addRecordNotFoundView(context, recyclerLeadList, "No record found with the given search criteria.", "Record not available");
          }
      } else {

        Log.e(LOG_TAG, response);
        if (isLoadMore()) {

          customDialogWithMsg.showDialogMessage("Unable to process", response, true);
        } else {

          CommonService.addRecordNotFoundView(context, recyclerLeadList, response, "Sorry! Having trouble finding records");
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

  // is it for loadmore record?
  private boolean isLoadMore() {

    // A nonzero start means the request asked for a later page; for example, after 25 rows
    // loadMoreData sets start to 25.
    return leadSearchCommand.getStart() != 0;
  }

  /**
   * It will fetch the next record and show the record in recycle
   *
   * @param view
   */
  public void loadMoreData(View view) {

    loadMoreOptions.showLoadMoreProgress(true);
    // The offset equals the number of rows already shown, so with 25 rows loaded the next request
    // asks for rows 25 to 49.
    leadSearchCommand.setStart(leadDetailDTOS.size());
    leadSearchCommand.setNoOfRows(recordLimit);
    findLeadList();
  }

  //prepare the recycler view
  public void prepareLeadListView(LeadCountAndRecordDto leadCountAndRecordDto) {

    // A non-empty page is appended on load more or replaces the list otherwise. An empty first
    // page shows the not-found view, while an empty later page leaves the list untouched.
    List<LeadDetailDTO> finalLeadDetailDTOS = leadCountAndRecordDto.getLeadDetailDTOS();

    if (finalLeadDetailDTOS.size() > 0) {

      if (isLoadMore()) {

        leadDetailDTOS.addAll(finalLeadDetailDTOS);
        recyclerLeadList.getAdapter().notifyDataSetChanged();
        recyclerLeadList.getAdapter().notifyItemInserted(leadDetailDTOS.size());
      } else {

        leadDetailDTOS = finalLeadDetailDTOS;

        final LeadListAdapter leadListAdapter = new LeadListAdapter(finalLeadDetailDTOS, context);
        recyclerLeadList.setAdapter(leadListAdapter);
        leadListAdapter.notifyDataSetChanged();
        leadListAdapter.notifyItemInserted(leadDetailDTOS.size());

        loadMoreOptions.showLoadMoreLayout(false);
        // The adapter reports each bound row; the load-more layout appears only at the last row,
        // for example position 24 when totalRecord is 25.
        leadListAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
          @Override
          public void newRowAdded(int currentPosition, int totalRecord) {

            loadMoreOptions.showLoadMoreLayout(currentPosition == totalRecord - 1);
          }
        });
      }

      // scroll the view after adding the next record in case of load more record
      if(isLoadMore()){

        // After appending, the list scrolls using the page size and the new row count, so the user
        // lands near the newly added rows.
        loadMoreOptions.setScrollToPosition(recordLimit, leadDetailDTOS.size(), recyclerLeadList);
      }
    } else if(!isLoadMore()){

      leadDetailDTOS = new ArrayList<>(0);
      CommonService.addRecordNotFoundView(context, recyclerLeadList, "No record found with the given search criteria.", "Record not available");
    }
    // The load-more layout is hidden after every response and reappears only through the position
    // handler when the last row is reached.
    loadMoreOptions.showLoadMoreLayout(false);
    // The footer is computed from the page size, the number of rows shown and the server's total
    // count.
    loadMoreOptions.setFooterMsgLimit(recordLimit, leadDetailDTOS.size(), leadCountAndRecordDto.getTotal());
  }

  /**
   * Lead filter options like as course, employees, duration, mobile no,date etc
   */
  public void toggleSearchPopup() {

    // A new dialog view is built on every opening. etCourse and etEmployees are reassigned so that
    // onActivityResult writes into the fields of the dialog currently shown.
    AlertDialog.Builder alert = new AlertDialog.Builder(context);
    final View inflatedView = getLayoutInflater().inflate(R.layout.layout_lead_search_popup, null);
    final EditText etMobileNo = inflatedView.findViewById(R.id.etMobileNo);
    final EditText etName = inflatedView.findViewById(R.id.etName);
    etCourse = inflatedView.findViewById(R.id.etCourse);
    final Spinner spDuration = inflatedView.findViewById(R.id.spDuration);
    ArrayAdapter<String> empReviewReportSearchCriteriaDurationAdapter = new ArrayAdapter(this, R.layout.layout_item_row, R.id.itemName, context.getResources().getStringArray(R.array.empReviewReportSearchCriteriaDuration));
    spDuration.setAdapter(empReviewReportSearchCriteriaDurationAdapter);
    etEmployees = inflatedView.findViewById(R.id.etEmployees);
    final Spinner spEnqSource = inflatedView.findViewById(R.id.spEnqSource);
    final Spinner spStatus = inflatedView.findViewById(R.id.spSearchLeadStatus);

    etCourse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The current selection is passed along so the course picker can start from it; the
        // institute comes from the command, which findLeadList fills.
        CommonMultiCourseCommand courseCommand = new CommonMultiCourseCommand();
        courseCommand.setSelectedCourseList(selectedCourseList);
        courseCommand.setInstituteId(leadSearchCommand.getInstituteId());
        UtilityService utilityService = new UtilityService(context);
        CommonService.findCourseList(context, courseCommand);
      }
    });
    etEmployees.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        CommonMultiEmpCommand employeeCommand = new CommonMultiEmpCommand();
        employeeCommand.setSelectedEmpList(selectedEmpList);
        employeeCommand.setInstituteId(leadSearchCommand.getInstituteId());
        UtilityService utilityService = new UtilityService(context);
        CommonService.findEmployeeList(context, employeeCommand);
      }
    });
    etCourse.setText(selectedCourseNames);
    etEmployees.setText(selectedEmpNames);
    etName.setText(leadSearchCommand.getName());
    etMobileNo.setText(leadSearchCommand.getContact());
    // A placeholder with id -1 is put at index 0 to stand for no enquiry source filter;
    // setParamAndSearchStudent treats id -1 as no filter.
    List<EnquirySource> enquirySources = masterService.findAllEnquirySources(PrefHelper.get(context).getInstId());
    EnquirySource dummyEnquirySource = new EnquirySource();
    dummyEnquirySource.setName("Select Enquiry Source");
    dummyEnquirySource.setEnquirySourceId(-1);
    enquirySources.add(0, dummyEnquirySource);
    spEnqSource.setAdapter(new ArrayAdapter<>(context, R.layout.layout_item_row, R.id.itemName, enquirySources));
    if (selectedEnqSources != null) {

      // The previous choice is restored with indexOf, which relies on how EnquirySource defines
      // equality.
      spEnqSource.setSelection(enquirySources.indexOf(selectedEnqSources));
    }

    List<Leadstatus> leadstatuses = masterService.findAllLeadStatus(PrefHelper.get(context).getInstId());
    // A null status list is replaced with an empty one so the placeholder can still be inserted.
    if (leadstatuses == null) {

      leadstatuses = new ArrayList<>(0);
    }
    Leadstatus dummyLeadstatus = new Leadstatus();
    dummyLeadstatus.setName("Lead Status: Tap here");
    dummyLeadstatus.setLeadStatusId(-1);
    leadstatuses.add(0, dummyLeadstatus);
    spStatus.setAdapter(new ArrayAdapter<>(context, R.layout.layout_item_row, R.id.itemName, leadstatuses));
    if (selectedLeadStatus != null) {

      spStatus.setSelection(leadstatuses.indexOf(selectedLeadStatus));
    }

    // The duration spinner is restored by finding the stored text in the same string array that
    // fills the spinner.
    spDuration.setSelection(Arrays.asList(getResources().getStringArray(R.array.empReviewReportSearchCriteriaDuration)).indexOf(selectedDuration));

    CheckBox cbNcd = inflatedView.findViewById(R.id.cbNcd);
    cbNcd.setChecked(leadNcd);

    alert.setView(inflatedView);
    // Search dismisses the dialog and reads every value from the inflated view, not from the
    // activity fields.
    alert.setPositiveButton("Search", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {

        searchDialog.dismiss();
        setParamAndSearchStudent(inflatedView);
      }
    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {

        searchDialog.dismiss();
      }
    });
    // The dialog is kept in a field because the button callbacks and the show listener refer to
    // it; button colours are set in onShow since the buttons are only available once the dialog is
    // shown.
    searchDialog = alert.create();
    searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {

        (searchDialog.getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(getResources().getColor(R.color.colorPrimary));
        (searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setTextColor(getResources().getColor(R.color.btnCancelText));
      }
    });
    // Prevents a stray outside touch from discarding the filters being entered.
    searchDialog.setCanceledOnTouchOutside(false);

    EditText etDateFrom = inflatedView.findViewById(R.id.etDateFrom);
    EditText etDateTo = inflatedView.findViewById(R.id.etDateTo);

    etDateFrom.setOnClickListener(new CustomDatePickerOnClickListener(etDateFrom));
    etDateTo.setOnClickListener(new CustomDatePickerOnClickListener(etDateTo));

    // Dates from the previous search are restored only when they are non-empty.
    if (StringUtility.isNotEmpty(leadSearchCommand.getDateFrom())) {

      etDateFrom.setText(leadSearchCommand.getDateFrom());
    }

    if (StringUtility.isNotEmpty(leadSearchCommand.getDateTo())) {

      etDateTo.setText(leadSearchCommand.getDateTo());
    }

    final LinearLayout layoutCustomDuration = inflatedView.findViewById(R.id.layoutCustomDuration);
    // The custom date fields are shown only for the Custom entry, the same text
    // calculateDatebyDuration checks before reading those fields.
    spDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        String string_duration = (String) adapterView.getSelectedItem();
        if (string_duration.equals("Custom")) {

          layoutCustomDuration.setVisibility(View.VISIBLE);
        } else {

          layoutCustomDuration.setVisibility(View.GONE);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });
    searchDialog.show();
  }

  /**
   * List popup filter parameter details
   *
   * @param searchDialog
   */
  public void setParamAndSearchStudent(View searchDialog) {

    Spinner spEnqSources = searchDialog.findViewById(R.id.spEnqSource);
    Spinner spStatus = searchDialog.findViewById(R.id.spSearchLeadStatus);

    selectedEnqSources = (EnquirySource) spEnqSources.getSelectedItem();

    EditText etMobileNo = searchDialog.findViewById(R.id.etMobileNo);
    EditText etName = searchDialog.findViewById(R.id.etName);

    leadSearchCommand.setName(etName.getText().toString());
    leadSearchCommand.setContact((etMobileNo.getText().toString()));
    leadSearchCommand.setCourseId(selectedCourseIds.toString());
    // The chosen employee ids filter by assignee; in My Lead mode findLeadList later overwrites
    // them with the user's own id.
    leadSearchCommand.setAssignedToUserIds(selectedEmpIds.toString());

    Spinner spDuration = searchDialog.findViewById(R.id.spDuration);

    selectedDuration = (String) spDuration.getSelectedItem();

    // Any entry other than the title sets dates through calculateDatebyDuration; the title sends
    // empty dates.
    if (!selectedDuration.equals(searchCriteriaDurationTitle)) {

      calculateDatebyDuration(selectedDuration, searchDialog);
    } else {

      leadSearchCommand.setDateFrom("");
      leadSearchCommand.setDateTo("");
    }

    CheckBox cbNcd = searchDialog.findViewById(R.id.cbNcd);
    Boolean ncd = cbNcd.isChecked();
    leadSearchCommand.setNextCallDate(ncd);
    leadNcd = ncd;

    selectedLeadStatus = (Leadstatus) spStatus.getSelectedItem();

    // A null status or the placeholder id -1 sends an empty status id, meaning no status filter.
    if (selectedLeadStatus != null && selectedLeadStatus.getLeadStatusId() != -1) {

      leadSearchCommand.setLeadStatusId(selectedLeadStatus.getLeadStatusId().toString());
    } else {

      leadSearchCommand.setLeadStatusId("");
    }
    if (selectedEnqSources != null && selectedEnqSources.getEnquirySourceId() != -1) {

      // The enquiry source is sent by name as referedBy, not by id.
      leadSearchCommand.setReferedBy(selectedEnqSources.getName());
    } else {

      leadSearchCommand.setReferedBy("");
    }
    // Resetting to offset 0 makes the response replace the current list rather than append to it.
    leadSearchCommand.setStart(0);
    leadSearchCommand.setNoOfRows(recordLimit);
    findLeadList();
  }

  /**
   * Sets the search date range from the selected duration
   *
   * @param myDuration
   * @param searchDialog
   */
  public void calculateDatebyDuration(String myDuration, View searchDialog) {

    // Today gives today for both ends; yesterday gives one day back for both ends; Custom takes
    // the raw date field text, which may be empty. Every other entry must have a number as its
    // second word: for a label such as "Last 7 days", daysBack is 6 and the range runs from six
    // days ago to today, seven days inclusive. A non-numeric or missing second word makes parseInt
    // or the array index throw.
    Date currentDate = new Date();
    Date backDate;
    Integer daysBack = 0;
    if (myDuration.equalsIgnoreCase("today")) {

      daysBack = 0;
      leadSearchCommand.setDateTo(DateUtility.dateToString(currentDate));

      backDate = DateUtility.getBackDate(currentDate, daysBack);
      leadSearchCommand.setDateFrom(DateUtility.dateToString(backDate));

    } else if (myDuration.equalsIgnoreCase("yesterday")) {

      daysBack = 1;
      backDate = DateUtility.getBackDate(currentDate, daysBack);
      leadSearchCommand.setDateFrom(DateUtility.dateToString(backDate));
      leadSearchCommand.setDateTo(DateUtility.dateToString(backDate));

    } else if (myDuration.equalsIgnoreCase("Custom")) {

      final EditText etDateFrom = searchDialog.findViewById(R.id.etDateFrom);
      final EditText etDateTo = searchDialog.findViewById(R.id.etDateTo);

      leadSearchCommand.setDateFrom(etDateFrom.getText().toString());
      leadSearchCommand.setDateTo(etDateTo.getText().toString());

    } else {

      String[] selectedStringArr = myDuration.split(" ");
      daysBack = Integer.parseInt(selectedStringArr[1]) - 1;

      leadSearchCommand.setDateTo(DateUtility.dateToString(currentDate));

      backDate = DateUtility.getBackDate(currentDate, daysBack);
      leadSearchCommand.setDateFrom(DateUtility.dateToString(backDate));
    }
  }

  /**
   * Linear search matching by enquirySourceId with equals; returns the first matching index, or -1
   * when no entry matches.
   */
  public int getItemPosition(EnquirySource enquirySource, List<EnquirySource> enquirySources) {

    int pos = -1;
    for (int p = 0; p < enquirySources.size(); p++) {

      EnquirySource enquirySource1 = enquirySources.get(p);
      if (enquirySource.getEnquirySourceId().equals(enquirySource1.getEnquirySourceId())) {

        return p;
      }
    }
    return pos;
  }

  /**
   * Opens a date picker that writes into the bound field; the switch acts only for the two date
   * field ids, and both branches do the same thing.
   */
  class CustomDatePickerOnClickListener implements View.OnClickListener {

    EditText editText;

    public CustomDatePickerOnClickListener(EditText editText) {

      this.editText = editText;
    }

    @Override
    public void onClick(View v) {

      switch (v.getId()) {

        case R.id.etDateFrom:
          TimeUtility.openDatePicker(editText, context);
          break;
        case R.id.etDateTo:
          TimeUtility.openDatePicker(editText, context);
          break;
      }
    }
  }

  /**
   * The refresh spinner runs while the request is in flight. doInBackground sends a GET with the
   * params and access token to the role-based REST URL plus /getLeadList. onPostExecute runs on
   * the main thread, passes the raw response to getLeadListSuccessHandler and then stops the
   * spinner.
   */
  class FindLeadListAsyncTask extends AsyncTask<Void, Void, String> {

    Map<String, Object> params = new HashMap<>(0);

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

      return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getLeadList", "Get", params, PrefHelper.get(context).getAccessToken());
    }

    @Override
    protected void onPostExecute(String s) {

      super.onPostExecute(s);

      getLeadListSuccessHandler(s);

      swipeRefLead.setRefreshing(false);
    }
  }

  /**
   * Result codes that onActivityResult compares to tell a course selection from an employee
   * selection.
   */
  public static int COURSE_SELECTED = 11;
  public static int EMP_SELECTED = 12;
}
