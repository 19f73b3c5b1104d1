/*
 * Lists the enquiry followups due on one day for an institute, loaded page by page from the REST
 * endpoint enquiryFollowupList. The day and institute come from the launching intent. onCreate
 * checks the todaysEnquiryFollowups permission, then findFollowups starts FindFollowupAsyncTask.
 * Its response passes through findFollowupSuccessHandler and prepareFollowupView into a
 * FollowupAdapter on the RecyclerView. The shared searchParam holds the paging window: start 0 is
 * a fresh search that replaces followupDtoList, and any other start is a further page appended to
 * it. A search dialog narrows the list by courses picked on another screen, which return through
 * onActivityResult; the date range always stays pinned to currentDate.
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.dto.FollowupDto;
import com.selsavan.stud.dto.FollowupSearchParam;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.EnquiryStatus;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class TodaysEnqFollowupListActivity extends AppCompatActivity {
    FollowupSearchParam searchParam;
    RecyclerView rvFollowupList;
    /**
     * Position of the last tapped row, or -1 for none; onBindViewHolder gives only the row at this
     * position the highlight colour.
     */
    int row_index = -1;
    Context context;
    Button btnAllFollowup,btnTodaysFollowup;
    /**
     * Page size, sent as noOfRows and also passed to the load-more scrolling and footer helpers.
     */
    final int recordLimit = 25;
    private final String LOG_TAG = "EISDIG_TodayFUAct";
    CustomDialogWithMsg customDialogWithMsg;
    Integer instituteId;
    Date currentDate;
    FollowupAdapter adapter;
    /**
     * Every row loaded so far across all pages; its size becomes the start offset of the next page
     * in loadMoreData.
     */
    List<FollowupDto> followupDtoList = new ArrayList<>(0);
    LoadMoreOptions loadMoreOptions;
    Menu menu;
    AlertDialog searchDialog;
    Spinner searchFollowupCriteriaSpinner;
    String searchCriteriaDurationTitle = "Select Days: Tap here";
    String selectedDuration = "Select Days: Tap here";
    /**
     * Total row count from the first element of the server response; it stays null until a
     * successful response arrives.
     */
    Integer totalRecords;
    TextView search_course_textview;
    String courseTextDefault = "Select Course";
    EditText etCourse;
    MasterService masterService;
    List<Course> courseList = new ArrayList<Course>(0);
    ListView listViewCourses;
    AlertDialog courseDialog;
    /**
     * Result code that onActivityResult expects, together with request code 1, before it reads a
     * course selection.
     */
    public static int COURSE_SELECTED = 11;
    /**
     * Courses ticked in the CustomAdapterCourse list; matched by courseId, not by object identity,
     * when ticks are shown or removed.
     */
    Vector<Course> selectedItems = new Vector<Course>();
    String duration = "";
    StringBuilder selectedCourseNames = new StringBuilder();
    /**
     * Filled by UtilityService.setSelectedCourses from the picker result; searchFollowup sends its
     * text as the courses filter.
     */
    StringBuilder selectedCourseIds = new StringBuilder();
    List<Course> selectedCourseList = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent, because initComponent looks up the
        // RecyclerView and buttons in it.
        setContentView(R.layout.followup_list_activity_todays_enq);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initComponent runs before the permission check because it sets context and
        // customDialogWithMsg, which both branches below use.
        initComponent();
        if(MenuManager.isPermitted(RestActionEnum.todaysEnquiryFollowups, context))
            findFollowups();
        else{
            String message = "You don't have permission to access Today's Enquiry Followups";
            // On denial nothing is fetched, and dismissing the dialog finishes the activity, so
            // the user cannot reach an empty list.
            customDialogWithMsg.showAccessDeniedDialog(context, message, new DialogInterface.OnDismissListener() {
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
        getMenuInflater().inflate(R.menu.followup_list_option_menu, menu);
        // Both sort items start hidden; searchFollowup later shows the ascending one once a
        // searched list exists.
        MenuItem item = menu.findItem(R.id.sortingIncFollowup);
        item.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.sortingDecFollowup);
        item2.setVisible(false);
        // Kept so the sort methods and searchFollowup can toggle the sort items after the menu is
        // built.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the course picker result is handled; any other request or result code leaves the
        // current course selection untouched.
        if( (requestCode == 1) && (resultCode == this.COURSE_SELECTED) ) {
            // Both builders are replaced, not appended to, and etCourse is cleared, so a new pick
            // fully replaces the previous selection. etCourse is assigned only in
            // toggleSearchCriteria, so this path relies on the search dialog having been opened
            // first.
            selectedCourseIds = new StringBuilder();
            selectedCourseNames = new StringBuilder();
            etCourse.setText("");
            Bundle bundle =  intent.getExtras();
            CommonMultiCourseCommand courseCommand = (CommonMultiCourseCommand)bundle.get("courseCommand");
            selectedCourseList = courseCommand.getSelectedCourseList();
            // When the list is null, the ids stay empty, and the course filter is then left out of
            // the next request.
            if(selectedCourseList!=null) {
                UtilityService.setSelectedCourses(selectedCourseIds, selectedCourseNames, selectedCourseList, etCourse);
            }

        }

    }

    private void initComponent() {
        context = this;

        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        masterService = new MasterService(this);
        // Opens the local store that masterService.findAllCourses reads when the course selection
        // dialog is built.
        masterService.open();

        searchParam =  new FollowupSearchParam();
        // Both values come from the intent extras. Setting dateFrom and dateTo to the same day
        // limits the server query to that single day.
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        currentDate = (Date) getIntent().getSerializableExtra("currentDate");
        searchParam.setDateFrom(DateUtility.dateToString(currentDate));
        searchParam.setDateTo(DateUtility.dateToString(currentDate));


        context = this;
        rvFollowupList = (RecyclerView) findViewById(R.id.rvFollowupList);
        rvFollowupList.setLayoutManager(new LinearLayoutManager(context));

        btnAllFollowup = (Button) findViewById(R.id.btnAllFollowup);
        btnTodaysFollowup = (Button) findViewById(R.id.btnTodaysFollowup);
        MyClickListener myClickListener =  new MyClickListener();
        btnAllFollowup.setOnClickListener(myClickListener);
        btnTodaysFollowup.setOnClickListener(myClickListener);

        loadMoreOptions = new LoadMoreOptions(context);
        // The first request always asks for rows 0 to 24; loadMoreData moves start forward from
        // here.
        searchParam.setStart(0);
        searchParam.setNoOfRows(recordLimit);
        searchParam.setInstituteId(instituteId);
    }


    /**
     * Only restyles the two buttons. This screen already shows today's followups, so no new
     * request is made.
     */
    public void Followup() {
        btnTodaysFollowup.setBackgroundResource(R.drawable.btn_shape_selected);
        btnAllFollowup.setBackgroundResource(R.drawable.btn_shape_non_selected);

    }

    public void showAllFollowup(){
        btnAllFollowup.setBackgroundResource(R.drawable.btn_shape_selected);
        btnTodaysFollowup.setBackgroundResource(R.drawable.btn_shape_non_selected);
        // This screen is closed before the general followup list for the same institute opens, so
        // back does not return here.
        finish();
        AppNavigator.newFollowupList(context, instituteId);

    }

    class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Both buttons share one listener, and the view id decides which action runs.
            switch (v.getId()) {

                case R.id.btnTodaysFollowup:
                    Followup();
                    break;

                case R.id.btnAllFollowup:
                    showAllFollowup();
                    break;
            }
        }
    }


    /**
     * Sorts followupDtoList in place by date, oldest first. Each date string is parsed with
     * DateUtility.stringToDate. A null element sorts before any other, and equal DTOs return 0
     * without parsing. The result goes to a new adapter, and this item is swapped for the
     * descending one so the menu alternates.
     */
    public void sortFollowupInc(MenuItem item) throws ParseException {
        if((totalRecords!=null && totalRecords!=0) || followupDtoList==null || followupDtoList.size()>0) {
            Collections.sort(followupDtoList, new Comparator<FollowupDto>() {
                @Override
                public int compare(FollowupDto followupDto, FollowupDto t1) {
                    if (followupDto == null) {
                        return -1;
                    }
                    if (t1 == null) {
                        return 1;
                    }
                    if (followupDto.equals(t1)) {
                        return 0;
                    }

                    Date date1 = DateUtility.stringToDate(followupDto.getDate());
                    Date date2 = DateUtility.stringToDate(t1.getDate());
                    return date1.compareTo(date2);

                }
            });

            // The adapter gets a copy, so rows appended to followupDtoList by a later page appear
            // only when prepareFollowupView builds its own adapter. This adapter has no position
            // handler, so its binds do not drive the load-more footer.
            List<FollowupDto> followupList = new ArrayList<FollowupDto>(followupDtoList);
            FollowupAdapter adapter = new FollowupAdapter(followupList);
            rvFollowupList.setAdapter(adapter);

            // Hides the item that was just used and shows the opposite sort, so only one sort
            // choice is visible at a time.
            item.setVisible(false);
            MenuItem recentMenu = menu.findItem(R.id.sortingDecFollowup);
            recentMenu.setVisible(true);
            Toast.makeText(this, "Showing Older First", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same as sortFollowupInc, but the compared dates are swapped, so newer followups come first.
     * A day-5 entry sorts before a day-2 entry in the same month.
     */
    public void sortFollowupDec(MenuItem item) throws ParseException {
        if(totalRecords!=0 || followupDtoList.size()>0) {
            Collections.sort(followupDtoList, new Comparator<FollowupDto>() {
                @Override
                public int compare(FollowupDto followupDto, FollowupDto t1) {
                    if (followupDto == null) {
                        return -1;
                    }
                    if (t1 == null) {
                        return 1;
                    }
                    if (followupDto.equals(t1)) {
                        return 0;
                    }

                    // The names are crossed on purpose: comparing t1's date to the first element's
                    // date reverses the natural order.
                    Date date2 = DateUtility.stringToDate(followupDto.getDate());
                    Date date1 = DateUtility.stringToDate(t1.getDate());
                    return date1.compareTo(date2);
                }
            });

            List<FollowupDto> followupList = new ArrayList<FollowupDto>(followupDtoList);
            FollowupAdapter adapter = new FollowupAdapter(followupList);
            rvFollowupList.setAdapter(adapter);

            item.setVisible(false);
            MenuItem olderMenu = menu.findItem(R.id.sortingIncFollowup);
            olderMenu.setVisible(true);
            Toast.makeText(this, "Showing Recent First", Toast.LENGTH_SHORT).show();
        }

    }


    public void findFollowups(){
        // Every call starts a new task that reads the shared searchParam, so start and noOfRows
        // must be set before calling.
        new FindFollowupAsyncTask().execute(searchParam);
    }

    /*** True when a further page of results is being fetched ***/
    private boolean isLoadMore() {
        // Relies on every fresh request starting at 0; loadMoreData is what sets a non-zero start.
        return searchParam.getStart() != 0;
    }

    public void findFollowupSuccessHandler(String result){
        if (!HttpUtil.hasError(result) && !HttpUtil.isFailed(result)) {
            // The response is a JSON array. Its first element is the total count and its second is
            // the page of rows; [57, [25 rows]] sets totalRecords to 57 and shows 25 rows.
            List<Object> list = JsonUtil.jsonToList(result, Object.class);
            totalRecords = (Integer) list.get(0);
            ArrayList<Object> jsonList = (ArrayList<Object>) list.get(1);
            List<FollowupDto> fetchFollowupDtos = arrayListtoFollowupDto(jsonList);
            if (list != null && fetchFollowupDtos.size() > 0) {
                prepareFollowupView(fetchFollowupDtos);
            }else if(!isLoadMore()){ // Only for first time search request and empty list from server
                CommonService.addRecordNotFoundView(context, rvFollowupList, "No record found with the given search criteria.", "Record not available");
            }
        }else{
            Log.e(LOG_TAG, result);
            // A failed further page shows a dialog so the rows already loaded stay visible; a
            // failed first page puts the error text in place of the list.
            if(isLoadMore()){
                customDialogWithMsg.showDialogMessage("Unable to process", result, false);
            }else{
                CommonService.addRecordNotFoundView(context, rvFollowupList, result, "Sorry! Having trouble finding records");
            }
        }
    }

    public void prepareFollowupView(List<FollowupDto> fetchFollowupDtos){
        if(fetchFollowupDtos.size()>0) {
            // Appending keeps earlier pages. A first page instead replaces the list reference with
            // the freshly mapped list.
            if (isLoadMore()){ // Append the next page to the already loaded list
                followupDtoList.addAll(fetchFollowupDtos);
            }else{
                followupDtoList = fetchFollowupDtos;
            }

            // A new adapter is built on every page, so the position handler below must be attached
            // again each time.
            adapter = new FollowupAdapter(followupDtoList);
            rvFollowupList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            loadMoreOptions.showLoadMoreLayout(false); //Hide load more view on default
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() { //Set On New Row Added interface
                @Override
                public void newRowAdded(int position, int itemCount) {
                    // The footer shows only while the last row is being bound. With 50 rows,
                    // binding position 49 shows it and any earlier position hides it.
                    boolean isShowLoadMore = position==(itemCount-1);
                    loadMoreOptions.showLoadMoreLayout(isShowLoadMore);
                }
            });

            if(isLoadMore()) {
                // After a further page, passes the page size and new row count (25 and 50 after
                // the second page) so the helper can position the list.
                loadMoreOptions.setScrollToPosition(recordLimit, followupDtoList.size(), rvFollowupList);
            }
        }else{
            // Only for first time search request and empty list from server
            if (!isLoadMore()){
                CommonService.addRecordNotFoundView(context, rvFollowupList, "No record found with the given search criteria.", "Record not available");
            }
        }
        loadMoreOptions.showLoadMoreLayout(false); //Hide load more view on default
        // The footer text uses page size, loaded count and server total; for example 25, 50 and 57
        // after two pages.
        loadMoreOptions.setFooterMsgLimit(recordLimit, followupDtoList.size(), totalRecords);
    }

    /**
     * JsonUtil returns untyped maps, so Jackson's convertValue rebuilds them as a List of
     * FollowupDto using a collection type built at runtime.
     */
    public List<FollowupDto> arrayListtoFollowupDto(ArrayList jsonList){
        ObjectMapper mapper = new ObjectMapper();
        return mapper.convertValue(jsonList, TypeFactory.defaultInstance().constructCollectionType(List.class, FollowupDto.class));
    }

    public void loadMoreData(View view){
        loadMoreOptions.showLoadMoreProgress(true);
        // The next offset equals the rows already held: 25 after the first page, so the server
        // returns rows 25 to 49.
        searchParam.setStart(followupDtoList.size());
        searchParam.setNoOfRows(recordLimit);
        findFollowups();
        // Runs right away, before the background request returns; the real rows arrive later
        // through prepareFollowupView.
        adapter.notifyDataSetChanged();
    }

    class FindFollowupAsyncTask extends AsyncTask<FollowupSearchParam, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A further page shows only the footer spinner; a first page uses the full loading
            // dialog.
            if (isLoadMore()){
                loadMoreOptions.showLoadMoreProgress(true);
            }else{
                customDialogWithMsg.showLoading("Loading Followups...");
            }
        }

        @Override
        protected String doInBackground(FollowupSearchParam... params) {
            // Only the first parameter is used; findFollowups always passes exactly one
            // searchParam.
            FollowupSearchParam params2API = params[0];

            Map<String, Object> postParams = new HashMap<>();
            // start and noOfRows are always sent. Empty course ids or dates, and a null institute
            // id, are left out of the request entirely.
            postParams.put("start", params2API.getStart());

            if(StringUtility.isNotEmpty(params2API.getCourseIds())) {
                postParams.put("courses", params2API.getCourseIds());
            }
            if(StringUtility.isNotEmpty(params2API.getDateFrom())) {
                postParams.put("dateFrom", params2API.getDateFrom());
            }
            if(StringUtility.isNotEmpty(params2API.getDateTo())) {
                postParams.put("dateTo", params2API.getDateTo());
            }


            postParams.put("noOfRows", params2API.getNoOfRows());
            if(params2API.getInstituteId()!=null) {
                postParams.put("instituteId", params2API.getInstituteId());
            }

            // The base URL depends on the signed-in role; the request is a POST carrying the
            // stored access token.
            String webApiUrl = UrlHelper.getEisRestUrlWithRole(context)+ "/enquiryFollowupList";
            String result = HttpUtil.send(context, webApiUrl, "post", postParams,
                    PrefHelper.get(context).getAccessToken());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. Both progress indicators are hidden afterwards whichever one
            // onPreExecute showed, and hiding the unused one has no visible effect.
            findFollowupSuccessHandler(result);
            loadMoreOptions.showLoadMoreProgress(false);
            customDialogWithMsg.dismiss();
        }

    }

    /**
     * Binds one followup per row and reports each bind through myRecyclerPositionHandler, which
     * lets the activity show the load-more footer at the end of the list.
     */
    class FollowupAdapter extends RecyclerView.Adapter<FollowupAdapter.FollowupVH>
    {
        List<FollowupDto> followupList;

        public FollowupAdapter(List<FollowupDto> followupList) {
            this.followupList = followupList;
        }

        class FollowupVH extends RecyclerView.ViewHolder{
            View layoutDayMonth;
            public TextView textViewDay,textViewMonth,tvFollowup,tvName,tvMobileNo,tvByUser, tvTotalFollowups;
            LinearLayout layourFollowupFV;
            public FollowupVH(View itemView) {
                super(itemView);
                layoutDayMonth = itemView.findViewById(R.id.layoutDayMonth);
                textViewDay = (TextView)itemView.findViewById(R.id.textViewDay);
                textViewMonth= (TextView)itemView.findViewById(R.id.textViewMonth);
                tvFollowup= (TextView)itemView.findViewById(R.id.tvFollowup);
                tvName= (TextView)itemView.findViewById(R.id.tvName);
                tvMobileNo= (TextView)itemView.findViewById(R.id.tvMobileNo);
                tvByUser= (TextView)itemView.findViewById(R.id.tvByUser);
                tvTotalFollowups = (TextView) itemView.findViewById(R.id.tvTotalFollowups);

                layourFollowupFV=(LinearLayout) itemView.findViewById(R.id.layourFollowupFV);
            }
        }
        @Override
        public TodaysEnqFollowupListActivity.FollowupAdapter.FollowupVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.followup_list_row_layout_enq, null);
            return new TodaysEnqFollowupListActivity.FollowupAdapter.FollowupVH(v);
        }

        @Override
        public void onBindViewHolder(final TodaysEnqFollowupListActivity.FollowupAdapter.FollowupVH holder, final int position) {
            View layoutDayMonth = holder.layoutDayMonth;
            TextView textViewDay = holder.textViewDay;
            TextView textViewMonth = holder.textViewMonth;
            TextView tvTotalFollowups = holder.tvTotalFollowups;
            TextView tvFollowup = holder.tvFollowup;
            TextView tvName = holder.tvName;
            TextView tvMobileNo = holder.tvMobileNo;
            TextView tvByUser = holder.tvByUser;

            final FollowupDto followupDto  = followupList.get(position);
            // Five statuses each map to a coloured drawable. Any other status has no branch, so a
            // recycled holder keeps its previous background.
            if(EnquiryStatus.Fake.getValue() == followupDto.getStatus().intValue()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_fake));
            }else
            if(EnquiryStatus.New.getValue() == followupDto.getStatus().intValue()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_new));
            }else
            if(EnquiryStatus.Register.getValue() == followupDto.getStatus().intValue()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_register));
            }else
            if(EnquiryStatus.NotInterested.getValue() == followupDto.getStatus().intValue()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_notinterested));
            }else
            if(EnquiryStatus.JoinSomeWhere.getValue() == followupDto.getStatus().intValue()) {
                layoutDayMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_joinsomewhere));
            }
            // Stores the DTO on the view under its own id, so code holding only the view can get
            // back to the row's data.
            layoutDayMonth.setTag(R.id.layoutDayMonth, followupDto);

            if (followupDto.getDate()!=null) {
                try {
                    // Takes the first two slash-separated parts as day and month. A month part of
                    // "03" becomes 3, and index 2 is passed to theMonth. A malformed date is only
                    // logged, so a recycled row keeps its old text.
                    String dayMonth[] = followupDto.getDate().split("/");
                    textViewDay.setText(dayMonth[0]);
                    String strMonth = dayMonth[1];
                    if (strMonth.startsWith("0")) {
                        strMonth = strMonth.substring(1);
                    }
                    textViewMonth.setText(DateUtility.theMonth(new Integer(strMonth)-1));
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            // The conversation is stored as HTML and is converted to plain text before it is
            // shown.
            tvFollowup.setText(UtilityService.htmlToText(followupDto.getConversation(),TodaysEnqFollowupListActivity.this.context).toString());
            tvName.setText(followupDto.getName());
            tvMobileNo.setText("" + followupDto.getMobileNo());
            tvName.setText(followupDto.getName());
            if (followupDto.getByUser()!=null)
            {
                // Drops the last space-separated word, so "A B C" shows as "A B". A single word,
                // or one whose only space is at index 0, is shown whole.
                if (followupDto.getByUser().lastIndexOf(" ")>0) {
                    tvByUser.setText(followupDto.getByUser().substring(0, followupDto.getByUser().lastIndexOf(" ")));
                } else {
                    tvByUser.setText(followupDto.getByUser());
                }
            }
            else
            {
                tvByUser.setText("N/A");
            }
            tvTotalFollowups.setText(""+followupDto.getTotalFollowups());
            // Registered students get an explanatory dialog instead of the add-followup screen.
            // Either way the tapped row becomes the highlighted one.
            holder.layourFollowupFV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(EnquiryStatus.Register.getValue() == followupDto.getStatus().intValue()) {
                        customDialogWithMsg.showDialogMessage("Student Registered", "You can not followup to a registered student", false);
                    }else {
                        AppNavigator.addEnqFollowupActivity(context,
                                followupDto,
                                instituteId);
                    }
                    // position was captured when this row was bound. notifyDataSetChanged then
                    // rebinds every row, which clears the old highlight and keeps the new one.
                    row_index=position;
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.gray_light));
                    notifyDataSetChanged();

                }
            });
            if(row_index==position){
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.gray_light));
            }
            else
            {
                // setBackground does not exist below API 16, so older devices get a plain white
                // colour instead of the bordered drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    holder.itemView.setBackground(getResources().getDrawable(R.drawable.border_bottom_light_background));
                }
            }

            // The handler is set only in prepareFollowupView; adapters built by the sort methods
            // skip this report.
            if (myRecyclerPositionHandler!=null){
                myRecyclerPositionHandler.newRowAdded(position, getItemCount());
            }
        }

        @Override
        public int getItemCount() {
            return followupList.size();
        }

        MyRecyclerPositionHandler myRecyclerPositionHandler;
        public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
            this.myRecyclerPositionHandler = myRecyclerPositionHandler;
        }
        public void RemoveMyRecyclerPositionHandler(){

        }
    }


    /**
     * Builds a new search dialog on each call. The duration row is hidden because this screen
     * always searches currentDate only. Tapping the course field opens the course picker with the
     * current selection, and its result returns through onActivityResult.
     */
    public void toggleSearchCriteria(MenuItem item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(this);
        final  View followupFullviewDialogBox = inflater.inflate(R.layout.followup_search_criteria_dialogbox_enq, null, false);
        etCourse = (EditText) followupFullviewDialogBox.findViewById(R.id.etCourse);
        Spinner spinner = (Spinner) followupFullviewDialogBox.findViewById(R.id.spDuration);
        LinearLayout tempLayout = (LinearLayout) spinner.getParent();
        tempLayout.setVisibility(View.GONE);
        // Refills the field from the last confirmed names so reopening the dialog shows the
        // current filter.
        etCourse.setText(selectedCourseNames);
        etCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMultiCourseCommand courseCommand = new CommonMultiCourseCommand();
                courseCommand.setSelectedCourseList(TodaysEnqFollowupListActivity.this.selectedCourseList);
                courseCommand.setInstituteId(searchParam.getInstituteId());
                new UtilityService(TodaysEnqFollowupListActivity.this.context);
                CommonService.findCourseList(TodaysEnqFollowupListActivity.this.context, courseCommand);
            }
        });

        builder.setView(followupFullviewDialogBox)
                // Add action buttons
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        searchDialog.dismiss();
                    }
                }).setPositiveButton("Search", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                searchDialog.dismiss();

                // The dialog's root view is passed only to match the signature; searchFollowup
                // reads its filters from fields, not from that view.
                searchFollowup(followupFullviewDialogBox);

            }
        });
        searchDialog = builder.create();
        // AlertDialog buttons exist only once the dialog is shown, so their colours are set in the
        // show listener.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {

                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        searchDialog.show();
        searchDialog.setCanceledOnTouchOutside(true);
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // The width is changed after show, because the window layout applies only once the dialog
        // window is up.
        Window window = searchDialog.getWindow();
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Lists courseList as captured at construction, with one checkbox row per course. A row is
     * pre-ticked when selectedItems holds a course with the same courseId.
     */
    class CustomAdapterCourse extends ArrayAdapter<Course>
    {
        private final Context context;
        private final List<Course> items;
        public CustomAdapterCourse(Context context) {
            // Resource id -1 is passed because getView inflates its own row layout and never uses
            // the default one.
            super(context, -1, courseList);
            this.context = context;
            this.items = courseList;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.course_dialog_list_view_layout,
                    parent, false);

            try{
                CheckBox courseChkBox = (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);

                Course course = courseList.get(pos);
                label.setText(course.getName());
                label.setTag(course);
                courseChkBox.setTag(course);
                // Ticks are matched by courseId, so a Course object reloaded from the store still
                // matches the earlier selection.
                for(Course c : selectedItems) {
                    if(c.getCourseId().equals(course.getCourseId())){
                        courseChkBox.setChecked(true);
                        break;
                    }
                }


                // Android toggles the checkbox before onClick runs, so the handler reads the new
                // checked state.
                courseChkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkbox = (CheckBox) view;
                        handleItemCheckUncheck(checkbox);
                    }
                });

                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the label toggles the checkbox by hand. This relies on the
                        // checkbox being child 0 of the label's parent layout.
                        LinearLayout myLayout = (LinearLayout)view.getParent();
                        CheckBox checkbox = (CheckBox)myLayout.getChildAt(0);
                        if(checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }else{
                            checkbox.setChecked(true);
                        }
                        handleItemCheckUncheck(checkbox);

                    }
                });
            }catch(Exception ex) {
                Log.e("EISDIG_TodayFUAct", ""+ex);
            }

            return rowView;
        }


    }
    /**
     * Loads the courses for the stored institute id from the local store, binds them to the
     * checkbox list, and builds courseDialog. Ok shows the ticked names through
     * showSelectedCoursesOnButton. It must run before onSelectCourse, which only shows
     * courseDialog.
     */
    private void prepareCourseSelectionDialog() {
        try {
            //Prepare Course List for AlertDialog Box
            AlertDialog.Builder builder = new AlertDialog.Builder(TodaysEnqFollowupListActivity.this);
            View alertCourse = getLayoutInflater().inflate(R.layout.course_dialog_layout ,null);
            listViewCourses = (ListView)alertCourse.findViewById(R.id.listView);
            courseList = masterService.findAllCourses(PrefHelper.get(context).getInstId());

            CustomAdapterCourse courses =  new CustomAdapterCourse(TodaysEnqFollowupListActivity.this);
            listViewCourses.setAdapter(courses);
            builder.setView(alertCourse)
                    // Add action buttons
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showSelectedCoursesOnButton();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel leaves selectedItems as it is, so any ticks made in the dialog remain
                    // selected.
                    dialog.cancel();
                }
            });

            builder.setTitle("Select Courses");
            courseDialog = builder.create();
            courseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    courseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    courseDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));
                }
            });
        }catch(Exception ex) {
            Log.e("EISDIG_TodayFUAct", ""+ex);
        }

    }

    public void onSelectCourse(View view){
        courseDialog.show();
    }


    /**
     * Unticking removes the first entry with the same courseId and stops. Ticking appends the
     * course without looking for an existing entry.
     */
    private void handleItemCheckUncheck(CheckBox checkbox){
        Course course = (Course) checkbox.getTag();
        //Course uncheck so remove that items
        if(!checkbox.isChecked()){
            Iterator<Course> it = selectedItems.iterator();
            while(it.hasNext()){
                Course c = it.next();
                if(c.getCourseId().equals(course.getCourseId())){
                    it.remove();
                    return;
                }
            }
        //Course check so add that items
        }else{
            selectedItems.add(course);
        }
    }

    private void showSelectedCoursesOnButton(){
        // With nothing selected, the label keeps its current text; otherwise the names are joined
        // with ", ", for example "Java, Android".
        if(selectedItems.isEmpty()){
            this.courseTextDefault = courseTextDefault;
        }else {
            StringBuilder sb = new StringBuilder();
            for (Course course : selectedItems) {
                sb.append(course.getName());
                sb.append(", ");
            }
            //Remove the trailing ", " separator
            sb.deleteCharAt(sb.length() - 1);
            sb.deleteCharAt(sb.length() - 1);
            this.courseTextDefault = sb.toString();
        }
        this.search_course_textview.setText(courseTextDefault);
    }

    /**
     * Starts a fresh search. It shows the ascending sort item, clears the row highlight, empties
     * the list, pins both dates to currentDate again and sends the selected course ids.
     */
    public void searchFollowup(View view){

        MenuItem item = menu.findItem(R.id.sortingIncFollowup);
        item.setVisible(true);
        MenuItem sortingDecItem = menu.findItem(R.id.sortingDecFollowup);
        sortingDecItem.setVisible(false);
        row_index=-1;

        followupDtoList = new ArrayList<FollowupDto>();
        searchParam.setStart(0);
        searchParam.setDateFrom(DateUtility.dateToString(currentDate));
        searchParam.setDateTo(DateUtility.dateToString(currentDate));
        searchParam.setCourseIds(selectedCourseIds.toString());
        searchDialog.dismiss();
        findFollowups();
    }


}
