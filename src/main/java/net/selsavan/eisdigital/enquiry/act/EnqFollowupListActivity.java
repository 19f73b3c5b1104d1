/*
 * Shows a paged, filterable list of enquiry followups that it fetches from the server. onCreate
 * reads the date range and institute from the intent, checks permission for either the user's own
 * followups or all followups, and starts FindFollowupAsyncTask. The task's response flows through
 * findFollowupSuccessHandler into prepareFollowupView and FollowupAdapter. searchParam holds the
 * shared filter and paging state: a start of 0 makes a response replace the list, and any other
 * start appends to it, so every fresh search or refresh resets start to 0. The search dialog, the
 * course picker result, swipe refresh and the two sort actions each rewrite searchParam or
 * followupDtoList before they query again or rebind.
 */
package net.selsavan.eisdigital.enquiry.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.dto.FollowupDto;
import com.selsavan.stud.dto.FollowupSearchParam;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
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
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.EnquiryStatus;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class EnqFollowupListActivity extends AppCompatActivity {
    FollowupAdapter adapter;
    LoadMoreOptions loadMoreOptions;
    RecyclerView rvFollowupList;
    /**
     * Row count sent by the server as the first element of the response. It is null until a
     * response has been parsed, and the footer message is built from it.
     */
    Integer totalRecords;
    CustomDialogWithMsg customDialogWithMsg;
    SwipeRefreshLayout swipeRefreshLayout;
    MasterService masterService;
    private final String LOG_TAG = "EnqFUList";
    /**
     * Rows loaded so far across all pages. Its size is the offset requested by the next load-more
     * call.
     */
    List<FollowupDto> followupDtoList = new ArrayList<FollowupDto>(0);
    Context context;
    /**
     * Adapter position of the last tapped row, which onBindViewHolder highlights. A value of -1
     * means no row, and it is reset whenever the list is rebuilt by a search or refresh.
     */
    int row_index = -1;
    final int recordLimit=25;
    /**
     * Result code that onActivityResult accepts, together with request code 1, before it reads the
     * chosen courses.
     */
    public static int COURSE_SELECTED =11;
    /**
     * Spinner label from the last search. It is used to restore the spinner when the dialog
     * reopens, and it is empty until a search has run.
     */
    String duration="";
    EditText etCourse;
    String selectedCourseNames="";
    /**
     * Parenthesised, comma-separated course ids, for example "(3,7,9)". They are sent as the
     * "courses" filter only when non-empty.
     */
    String selectedCourseIds="";
    List<Course>selectedCourseList=new ArrayList<Course>(0);
    FollowupSearchParam searchParam;
    AlertDialog searchDialog;
    /**
     * Kept from onCreateOptionsMenu so the search, refresh and sort methods can toggle the two
     * sort items. It stays null until the menu has been created.
     */
    Menu menu;
    Integer instituteId;
    /**
     * Set from the intent in initComponent. It selects which permission is checked and adds the
     * current user's id to each request.
     */
    boolean isMyFollowup = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup_list_activity_all_enq);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        masterService = new MasterService(EnqFollowupListActivity.this);
        masterService.open();

        //initialize filter object
        searchParam = new FollowupSearchParam();
        // Read before initComponent, because initComponent copies it into searchParam.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");

        // The intent's date range goes into searchParam before the first request. initComponent
        // does not touch the dates, so they survive into the first query.
        Bundle extras = this.getIntent().getExtras();
        searchParam.setDateFrom(extras.getString("dateFrom"));
        searchParam.setDateTo(extras.getString("dateTo"));
        // Must run before the permission check, because it sets context, isMyFollowup and
        // customDialogWithMsg, which the lines below use.
        initComponent();
        if(isMyFollowup) {
            setTitle("My Followup");
        }
        boolean isPermited = isMyFollowup
                        ? MenuManager.isPermitted(RestActionEnum.myFollowupList,context)
                        : MenuManager.isPermitted(RestActionEnum.followupList,context);
        if(isPermited) findFollowups();
        else {
            String msg = "You don't have permission for"
                    + ( isMyFollowup ? " My" : "")
                    +" Enquiry Followup list";
            // Closing the access-denied dialog finishes the activity, so the list is never loaded
            // without permission.
            customDialogWithMsg.showAccessDeniedDialog(context, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(net.selsavan.eisdigital.R.menu.followup_list_option_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed(); // close this activity and return to previous activity (if there is any)
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Takes the course picker result only for request code 1 with result code COURSE_SELECTED.
        // It first clears the previous id and name strings and the dialog's course field, then
        // reads the CommonMultiCourseCommand stored under "courseCommand". The new ids reach the
        // server only when Search is pressed, in searchFollowup.
        switch (requestCode) {
            case 1:
                if (resultCode == COURSE_SELECTED) {
                    selectedCourseIds = "";
                    selectedCourseNames = "";
                    etCourse.setText("");
                    CommonMultiCourseCommand courseCommand = (CommonMultiCourseCommand) data.getExtras().get("courseCommand");
                    selectedCourseList = courseCommand.getSelectedCourseList();

                    if (selectedCourseList != null) {
                        setSelectedCourses();
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Builds the id filter and the display text from selectedCourseList. For courses with ids 3
     * and 7 named A and B, the ids become "(3,7)" and the names ", A, B", which substring(1) turns
     * into " A, B". The names are appended rather than replaced, so callers clear
     * selectedCourseNames first. An empty list leaves the ids empty, so no course filter is sent.
     */
    private void setSelectedCourses() {
        selectedCourseIds = "";
        if (selectedCourseList.size() > 0) {
            selectedCourseIds += "(";
            int i = 1;
            for (Course c : selectedCourseList) {
                selectedCourseIds += c.getCourseId().toString();
                if (i < selectedCourseList.size()) {
                    selectedCourseIds += ",";
                    }
                    // Only the first three course names are collected. From four courses up, the
                    // field shows a count instead.
                    if (i < 4) {
                        selectedCourseNames += ", " + c.getName();
                        }
                i++;
            }
            selectedCourseIds += ")";

            if (selectedCourseList.size() >= 4) {
                etCourse.setText(selectedCourseList.size() + " courses are selected");
                } else if (StringUtility.isNotEmpty(selectedCourseNames)) {
                selectedCourseNames = selectedCourseNames.substring(1, selectedCourseNames.length());
                etCourse.setText(selectedCourseNames);
            }
        }
    }

    /**
     * Also called by taskWhileSwipe after searchParam has been replaced, so it binds the views
     * again and re-registers the refresh listener. It resets paging to start 0 with 25 rows and
     * restores the institute. It does not set dates, so a refresh does not reapply the intent's
     * date range.
     */
    public void initComponent(){
        context = this;
        isMyFollowup = getIntent().getBooleanExtra("isMyFollowup", false);
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        rvFollowupList = (RecyclerView) findViewById(R.id.rvFollowupList);
        rvFollowupList.setLayoutManager(new LinearLayoutManager(context));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.parentFollowup);
        UtilityService.setSwipeRefreshColors(context,swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Acts only when the layout is actually showing its refresh spinner.
                if (swipeRefreshLayout.isRefreshing()) {
                    taskWhileSwipe();
                }
            }
        });

        loadMoreOptions = new LoadMoreOptions(context);

        //initialize pagination with start=0 and noOfRows=25
        searchParam.setStart(0);
        searchParam.setNoOfRows(25);

        searchParam.setInstituteId(instituteId);

    }

    /**
     * Sends the current searchParam on a background task. The result comes back on the main thread
     * through onPostExecute.
     */
    public void findFollowups() {
        new FindFollowupAsyncTask().execute(searchParam);
    }

    /**
     * A non-zero start means the request in flight fetches an extra page to append. This must be
     * read while start still matches that request.
     */
    private boolean isLoadMore() {
        return searchParam.getStart() != 0;
    }

    /**
     * Clears every filter, the sort state and the highlighted row, then builds a new searchParam
     * and queries from start 0, so the response replaces the list. The ascending sort item is
     * shown again because the fresh list is in server order.
     */
    public void taskWhileSwipe() {
        menu.findItem(net.selsavan.eisdigital.R.id.sortingIncFollowup).setVisible(true);
        menu.findItem(net.selsavan.eisdigital.R.id.sortingDecFollowup).setVisible(false);
        duration = "";
        selectedCourseIds = "";
        selectedCourseNames = "";
        selectedCourseList = new ArrayList<Course>(0);
        searchParam = new FollowupSearchParam();
        row_index = -1;

        initComponent();
        findFollowups();
    }

    /**
     * On an error or failed response during load more, a dialog shows the raw response and the
     * loaded rows stay. On a first page, the list area is replaced by a not-found view. A
     * successful response is a JSON array such as [120, [row, row, ...]]: element 0 is the total
     * count and element 1 is this page's rows.
     */
    public void findFollowupSuccessHandler(String jsonStr) {
        if (HttpUtil.hasError(jsonStr) || HttpUtil.isFailed(jsonStr)) {
            Log.e(LOG_TAG, jsonStr);
            if(isLoadMore())
                customDialogWithMsg.showDialogMessage("Unable to process", jsonStr, false);
            else
                CommonService.addRecordNotFoundView(context,
                        rvFollowupList, jsonStr, "Sorry! Having trouble finding records");

            return;
        }

// we got records now add them to the list and initialize adapter and bind with list
        List<Object> objectList = JsonUtil.jsonToList(jsonStr, Object.class);
        totalRecords = (Integer) objectList.get(0);
        // The rows arrive as generic maps and are turned into FollowupDto objects with Jackson.
        ArrayList<Object> arrayList = (ArrayList) objectList.get(1);
        List<FollowupDto> followupList = arrayListtoFollowupDto(arrayList);
        if (objectList != null) { //if there is no record stored then dont execute the code
            prepareFollowupView(followupList);
        } else { //Display a specific message if there is no record stored in database
            if (!isLoadMore())
                CommonService.addRecordNotFoundView(EnqFollowupListActivity.this,
                    rvFollowupList, "No record found with the given search criteria.",
                    "Record not available");
        }
    }

    /**
     * A first page replaces followupDtoList with the page's list, and a load-more page is appended
     * to it. A new adapter is then created over followupDtoList itself. Its position handler shows
     * the load-more footer only while the last row is being bound. An empty first page shows the
     * not-found view, while an empty extra page leaves the list unchanged. The footer text is
     * built from the page size, the loaded count and totalRecords.
     */
    public void prepareFollowupView(List<FollowupDto> followupList) {
        if (followupList.size() > 0) {
            if (isLoadMore())
                this.followupDtoList.addAll(followupList);
            else
                this.followupDtoList = followupList;
            adapter = new FollowupAdapter(this.followupDtoList);
            rvFollowupList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            loadMoreOptions.showLoadMoreLayout(false);
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int itemCount) {
                    int lastItemPosition = itemCount - 1;
                    loadMoreOptions.showLoadMoreLayout(position == lastItemPosition);
                }
            });
            // Only appended pages call setScrollToPosition, which receives the page size and the
            // new row count.
            if (isLoadMore())//donot scroll to bottom if it is first time load
                loadMoreOptions.setScrollToPosition(recordLimit, this.followupDtoList.size(), rvFollowupList);

        } else { //Display a specific message if there is no record stored in database
            if (!isLoadMore())
                CommonService.addRecordNotFoundView(EnqFollowupListActivity.this,
                    rvFollowupList, "No record found with the given search criteria.",
                    "Record not available");
        }
        // Hidden after each update. The adapter's position handler shows it again when
        // RecyclerView later binds the last row.
        loadMoreOptions.showLoadMoreLayout(false);
        loadMoreOptions.setFooterMsgLimit(recordLimit, this.followupDtoList.size(), totalRecords);
    }

    /**
     * Requests the next page from an offset equal to the loaded count. For example, with 25 rows
     * loaded, start becomes 25 and noOfRows 25. Start stays non-zero afterwards, so the response
     * is appended and errors appear as a dialog, until a search or refresh resets start to 0.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        int start = this.followupDtoList.size();//this make pagination easy
        searchParam.setStart(start);
        searchParam.setNoOfRows(recordLimit);//fix limit of load more
        findFollowups();//call server to get more record
        adapter.notifyDataSetChanged();//change adapter
    }

    /**
     * Builds a new search dialog each time it is opened. etCourse is reassigned to this dialog's
     * field, so onActivityResult writes the course names into the dialog that is currently open.
     */
    public void toggleSearchCriteria(MenuItem item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View followupFullviewDialogBox = inflater.inflate(R.layout.followup_search_criteria_dialogbox_enq, null, false);


        Spinner spDuration = (Spinner) followupFullviewDialogBox.findViewById(R.id.spDuration);
        etCourse = (EditText) followupFullviewDialogBox.findViewById(R.id.etCourse);

        spDuration.setSelection(0);
        etCourse.setText(selectedCourseNames);


        String[] durationArr = getResources().getStringArray(R.array.searchCriteriaDuration);
        final List<String> durationList = Arrays.asList(durationArr);

        // Restores the duration chosen in the previous search. selectedCourseNames likewise
        // restores the course field above.
        spDuration.setSelection(durationList.indexOf(duration));

        // Opens course selection through CommonService with the current selection and the
        // institute. The chosen courses come back through onActivityResult.
        etCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMultiCourseCommand cmdCourse = new CommonMultiCourseCommand();
                cmdCourse.setSelectedCourseList(selectedCourseList);
                cmdCourse.setInstituteId(searchParam.getInstituteId());

                new UtilityService(context);
                CommonService.findCourseList(context, cmdCourse);
            }
        });


        builder.setView(followupFullviewDialogBox);

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        searchDialog.dismiss();
                    }
                })
                .setPositiveButton("Search",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Reads the spinner from the dialog's own view, so the view is
                                // passed on to searchFollowup.
                                searchDialog.dismiss();
                                searchFollowup(followupFullviewDialogBox);
                            }
                        });


        searchDialog = builder.create();

        // AlertDialog buttons exist only once the dialog is shown, so they are recoloured in the
        // show listener.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                searchDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));

                searchDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(net.selsavan.eisdigital.R.color.btnCancelText));
            }
        });


        searchDialog.show();
        searchDialog.setCanceledOnTouchOutside(true);
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                }
            }
        });

        // Set after show() so the dialog spans the full screen width.
        searchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Starts a fresh query: it resets the sort items and the highlight, empties the loaded rows,
     * applies the selected course ids, and sets start to 0 so the response replaces the list.
     * Institute and row count carry over from the current searchParam. The dates are then derived
     * from the chosen duration label.
     */
    public void searchFollowup(View view) {
        menu.findItem(R.id.sortingIncFollowup).setVisible(true);
        menu.findItem(R.id.sortingDecFollowup).setVisible(false);
        row_index = -1;
        followupDtoList = new ArrayList<FollowupDto>();
        searchParam.setCourseIds(selectedCourseIds);
        searchParam.setStart(0);
        searchDialog.dismiss();
        Spinner spDuration = (Spinner) view.findViewById(R.id.spDuration);
        duration = (String) spDuration.getSelectedItem();
        calculateDatebyDuration(duration);
        findFollowups();
    }

    /**
     * "Today" and "Yesterday" cover that single day. Any other duration label must carry a day
     * count as its second word. For a label like "Last 7 Days", the range runs from 6 days back
     * through today, so today is included in the 7. Any label that does not parse clears both
     * dates, and the request is then sent without a date filter.
     */
    public void calculateDatebyDuration(String duration) {
        try {
            Date date = new Date();
            // dateTo is set to today first. The yesterday branch overwrites it, and the day-count
            // branch keeps it.
            searchParam.setDateTo(DateUtility.dateToString(date));
            if (duration.equalsIgnoreCase("today")) {
                searchParam.setDateFrom(DateUtility.dateToString(date));
                return;
            } else if (duration.equalsIgnoreCase("yesterday")) {
                Date backdate = DateUtility.getBackDate(date, 1);
                searchParam.setDateFrom(DateUtility.dateToString(backdate));
                searchParam.setDateTo(DateUtility.dateToString(backdate));
                return;
            }
            String[] splitArray = duration.split(" ");
            // For "Last 7 Days", the split gives ["Last", "7", "Days"], so daysBefore is 6. A
            // label without a numeric second word throws and falls into the catch below.
            int daysBefore = Integer.parseInt(splitArray[1]) - 1;
            Date backdate = DateUtility.getBackDate(date, daysBefore);
            searchParam.setDateFrom(DateUtility.dateToString(backdate));
        } catch (Exception e) {
            searchParam.setDateTo("");
            searchParam.setDateFrom("");
            Log.e("datebyDuration()--", e.getMessage());
        }
    }

    /**
     * Does nothing when no rows are loaded and the total is missing or zero. Otherwise it sorts
     * followupDtoList in place by parsed date, oldest first, with null entries first and equal
     * DTOs treated as ties. It then offers the descending item in place of the ascending one.
     */
    public void sortFollowupInc(MenuItem menuItem) throws ParseException { //ascending
        if ((totalRecords == null || totalRecords == 0) && (followupDtoList != null && followupDtoList.size() == 0)) {
            return;
        }
        Collections.sort(followupDtoList, new Comparator<FollowupDto>() {
            @Override
            public int compare(FollowupDto fd1, FollowupDto fd2) {

                if (fd1 == null) {
                    return -1;
                }
                if (fd2 == null) {
                    return 1;
                }
                if (fd1.equals(fd2)) {
                    return 0;
                }
                return (DateUtility.stringToDate(fd1.getDate())).compareTo(DateUtility.stringToDate(fd2.getDate()));
            }
        });
        // The new adapter gets a copy of the list. The sorted order stays in followupDtoList, so a
        // later load-more page is appended after the sorted rows.
        List<FollowupDto> list = new ArrayList<FollowupDto>(followupDtoList);
        final FollowupAdapter followupAdapter = new FollowupAdapter(list);
        rvFollowupList.setAdapter(followupAdapter);
        adapter = followupAdapter;
        adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
            @Override
            public void newRowAdded(int position, int itemCount) {
                loadMoreOptions.showLoadMoreLayout(position == itemCount - 1);
            }
        });
        menuItem.setVisible(false);
        menu.findItem(R.id.sortingDecFollowup).setVisible(true);
        Toast.makeText(this, "Showing Older First", Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors sortFollowupInc, but puts the newest first. It then offers the ascending item again.
     */
    public void sortFollowupDec(MenuItem menuItem) throws ParseException { //descending
        if ((totalRecords == 0) && followupDtoList.size() == 0) {
            return;
        }
        Collections.sort(followupDtoList, new Comparator<FollowupDto>() {
            @Override
            public int compare(FollowupDto lhs, FollowupDto rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                if (lhs.equals(rhs)) {
                    return 0;
                }

                Date date = (DateUtility.stringToDate(lhs.getDate()));
                Date date2 = (DateUtility.stringToDate(rhs.getDate()));
                // Operands are reversed so that later dates come first.
                return date2.compareTo(date);
            }
        });
        List<FollowupDto> list = new ArrayList<FollowupDto>(followupDtoList);
        final FollowupAdapter followupAdapter = new FollowupAdapter(list);
        rvFollowupList.setAdapter(followupAdapter);
        adapter = followupAdapter;
        adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
            @Override
            public void newRowAdded(int position, int itemCount) {
                loadMoreOptions.showLoadMoreLayout(position == itemCount - 1);
            }
        });
        menuItem.setVisible(false);
        menu.findItem(R.id.sortingIncFollowup).setVisible(true);
        Toast.makeText(this, "Showing Recent First", Toast.LENGTH_SHORT).show();
    }

    /**
     * Jackson convertValue maps each generic map onto a FollowupDto, using a List<FollowupDto>
     * target type.
     */
    public List<FollowupDto> arrayListtoFollowupDto(ArrayList arrayList) {

        ObjectMapper mapper = new ObjectMapper();
        return mapper.convertValue(arrayList, TypeFactory.defaultInstance().constructCollectionType(List.class, FollowupDto.class));
    }

    /**
     * Runs one followup request off the main thread and hands the raw response to
     * findFollowupSuccessHandler.
     */
    class FindFollowupAsyncTask extends AsyncTask<FollowupSearchParam, Void, String> {
        @Override
        protected void onPreExecute() {
            // Load-more requests show their own progress in the footer instead of the refresh
            // spinner.
            super.onPreExecute();
            //this is for initial load
            if (!isLoadMore())
                swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(FollowupSearchParam... params) {
            FollowupSearchParam param = params[0];
            // start and noOfRows are always sent. Courses, the dates and the institute are sent
            // only when present. In my-followup mode, the current user's id is added as a string.
            Map map = new HashMap();
            map.put("start", param.getStart());//is must
            if (StringUtility.isNotEmpty(param.getCourseIds()))
                map.put("courses", param.getCourseIds());
            if (StringUtility.isNotEmpty(param.getDateFrom()))
                map.put("dateFrom", param.getDateFrom());
            if (StringUtility.isNotEmpty(param.getDateTo()))
                map.put("dateTo", param.getDateTo());
            map.put("noOfRows", param.getNoOfRows());//is must
            if (param.getInstituteId() != null)
                map.put("instituteId", param.getInstituteId());
            if (isMyFollowup)
                map.put("assignedToUserId", "" + PrefHelper.get(context).getUserId());

            // Posts to the role-specific enquiryFollowupList endpoint with the stored access token
            // and returns the raw response text.
            String jsonStr = HttpUtil.send(context,
                    UrlHelper.getEisRestUrlWithRole(context) + "/enquiryFollowupList",
                    "post",
                    map, PrefHelper.get(context).getAccessToken());
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Both progress indicators are cleared after handling, whether or not the request
            // succeeded.
            super.onPostExecute(jsonStr);
            findFollowupSuccessHandler(jsonStr);
            loadMoreOptions.showLoadMoreProgress(false);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Binds FollowupDto rows to the list. It holds the list it was given, which
     * prepareFollowupView passes as followupDtoList itself and the sort methods pass as a copy,
     * and it reports every bind to an optional position handler.
     */
    class FollowupAdapter extends RecyclerView.Adapter<FollowupAdapter.FollowupVH> {
        List<FollowupDto> followupList;
        MyRecyclerPositionHandler myRecyclerPositionHandler;

        @Override
        public FollowupVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater()
                    .inflate(R.layout.followup_list_row_layout_enq, null);
            return new FollowupVH(view);
        }

        public FollowupAdapter(List<FollowupDto> followupList) {
            this.followupList = followupList;
        }

        @Override
        public void onBindViewHolder(final FollowupVH holder, final int position) {
            final View layoutDayMonth = holder.layoutDayMonth;
            TextView textViewDay = holder.textViewDay;
            TextView textViewMonth = holder.textViewMonth;
            final TextView tvTotalFollowups = holder.tvTotalFollowups;
            final TextView tvFollowup = holder.tvFollowup;
            final TextView tvName = holder.tvName;
            final TextView tvMobileNo = holder.tvMobileNo;
            final TextView tvByUser = holder.tvByUser;

            final FollowupDto followupDto = followupList.get(position);

            // The day/month block's background reflects the enquiry status, compared by integer
            // value.
            if (EnquiryStatus.Fake.getValue() == followupDto.getStatus()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_fake));
            } else if (EnquiryStatus.New.getValue() == followupDto.getStatus()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_new));
            } else if (EnquiryStatus.Register.getValue() == followupDto.getStatus()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_register));
            } else if (EnquiryStatus.NotInterested.getValue() == followupDto.getStatus()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_notinterested));
            } else if (EnquiryStatus.JoinSomeWhere.getValue() == followupDto.getStatus()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_joinsomewhere));
            }

            holder.layoutDayMonth.setTag(R.id.layoutDayMonth, followupDto);
            // The date is split on "/" as day then month. For day 05 and month 03, the day text is
            // "05", the month becomes "3", and theMonth receives index 2. A malformed date is
            // logged and the two fields are left as they were.
            if (followupDto.getDate() != null) {
                try {
                    String[] arrDate = followupDto.getDate().split("/");
                    textViewDay.setText(arrDate[0]);//day

                    String month = arrDate[1];
                    if (month.startsWith("0")) {
                        month = month.substring(1);
                    }
                    textViewMonth.setText(DateUtility.theMonth(new Integer(month) - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tvFollowup.setText(UtilityService.htmlToText(followupDto.getConversation(), context).toString());
            tvName.setText(followupDto.getName());
            tvMobileNo.setText("" + followupDto.getMobileNo());
            tvName.setText(followupDto.getName());
            // Shows the text before the last space, so "A B C" becomes "A B". A value with no
            // inner space is shown whole, and null shows "N/A".
            if (followupDto.getByUser() != null) {
                if (followupDto.getByUser().lastIndexOf(" ") > 0)
                    tvByUser.setText(followupDto.getByUser().substring(0, followupDto.getByUser().lastIndexOf(" ")));
                else
                    tvByUser.setText(followupDto.getByUser());
            } else
                tvByUser.setText("N/A");
            tvTotalFollowups.setText("" + followupDto.getTotalFollowups());

            // Registered enquiries cannot be followed up, so they get a message. Other enquiries
            // open the followup screen with this DTO and the institute. In both cases the row is
            // highlighted and every row is rebound, so only one row stays highlighted.
            holder.layourFollowupFV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EnquiryStatus.Register.getValue() != followupDto.getStatus()) {
                        AppNavigator.addEnqFollowupActivity(context, followupDto, instituteId);
                    } else
                        customDialogWithMsg.showDialogMessage("Student Registered", "You can not followup to a registered student", false);

                    row_index = position;
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.gray_light));
                    notifyDataSetChanged();
                }
            });

            // Every bind sets the background explicitly, because recycled holders keep the
            // previous row's background.
            if (row_index == position) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.gray_light));
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.itemView.setBackground(getResources().getDrawable(R.drawable.border_bottom_light_background));
                } else {
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }

            // Reporting each bind with the item count lets the activity show the load-more footer
            // only while the last row is bound.
            if (myRecyclerPositionHandler != null) {
                myRecyclerPositionHandler.newRowAdded(position, getItemCount());
            }
        }

        @Override
        public int getItemCount() {
            return followupList.size();
        }

        /**
         * Looks up the row's views once so that binding does not search the layout again.
         */
        class FollowupVH extends RecyclerView.ViewHolder {
            View layoutDayMonth;
            public TextView textViewDay, textViewMonth, tvFollowup, tvName, tvMobileNo, tvByUser, tvTotalFollowups;
            LinearLayout layourFollowupFV;

            public FollowupVH(View view) {
                super(view);
                layoutDayMonth = view.findViewById(R.id.layoutDayMonth);
                textViewDay = (TextView) view.findViewById(R.id.textViewDay);
                textViewMonth = (TextView) view.findViewById(R.id.textViewMonth);
                tvFollowup = (TextView) view.findViewById(R.id.tvFollowup);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvMobileNo = (TextView) view.findViewById(R.id.tvMobileNo);
                tvByUser = (TextView) view.findViewById(R.id.tvByUser);
                tvTotalFollowups = (TextView) view.findViewById(R.id.tvTotalFollowups);
                layourFollowupFV = (LinearLayout) view.findViewById(R.id.layourFollowupFV);
            }
        }

        public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
            this.myRecyclerPositionHandler = myRecyclerPositionHandler;
        }

        public void RemoveMyRecyclerPositionHandler() {
        }
    }

}
