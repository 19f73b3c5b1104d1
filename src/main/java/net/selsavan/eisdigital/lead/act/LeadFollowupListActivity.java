/*
 * Shows a paged list of lead followups fetched from the server URL that UrlHelper gives, with a
 * search dialog whose filters are all written into one LeadFollowupSearchCommand: name, mobile,
 * courses, statuses, followup-by and assigned-by employees, and a day range. onCreate checks
 * permission and calls reloadList, which resets every filter and calls findLeadFollowups. That
 * posts the command as JSON from a background AsyncTask, and the result handler either replaces
 * the rows (startPage 0) or appends them (load-more, startPage equal to the rows already held).
 * Status and employee pickers are multi-select dialogs whose row taps edit shared Vectors at once,
 * and pressing Ok turns those Vectors into comma-joined id strings that the next search sends.
 * Lead statuses are read from local storage through MasterService and fetched and stored when none
 * are found, while employees are fetched once and cached in empList.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LeadFollowupListActivity extends AppCompatActivity{
    /**
     * Result code that onActivityResult looks for, together with request code 1, before it accepts
     * a course selection; it is static but not final.
     */
    public static int COURSE_SELECTED=11;
    SwipeRefreshLayout swipeRefLeadFollowup;
    RecyclerView rvFollowupList;
    LeadFollowupListAdapter leadFollowupListAdapter;
    Context context;
    /**
     * Page size: every request asks for 25 rows, and setScrollToPosition and setFooterMsgLimit get
     * the same number.
     */
    final int recordLimit=25;
    LoadMoreOptions loadMoreOptions;
    /**
     * Rows currently shown. A fresh search replaces this reference with the server's list and
     * load-more appends to it, so its size is also the offset of the next page.
     */
    List<LeadFollowupDto> leadFollowupDtos=new ArrayList<>(0);
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * The one search command used by every request; reloadList replaces it, while the search
     * dialog and load-more edit it in place, so filters from the last search stay in force on
     * later pages.
     */
    LeadFollowupSearchCommand leadSearchCommand;

    /**
     * Rebound to the views of the newest search dialog each time toggleSearchPopUp runs.
     */
    EditText etCourse,etStatus,etFollowupBy,etAssignedBy;
    ListView listViewCourses;
    AlertDialog statusDialog,followupByDialog,assignedByDialog,searchDialog,syncDialog;
    /**
     * Checked items of the three picker dialogs. Row taps edit them immediately, and Cancel in a
     * picker does not undo those taps.
     */
    Vector<Leadstatus> selectedLeadStatusList= new Vector<>();
    Vector<LabelValueBean> selectedFollowUpByEmps= new Vector<>();
    Vector<LabelValueBean> selectedAssignedByEmps= new Vector<>();
    /**
     * Text shown in a filter field when nothing is picked; all three are empty strings.
     */
    String statusTextDefault="",followupByTextDefault="",assignedByTextDefault="";
    /**
     * Comma-joined ids built from the Vectors by the showSelected...OnButton methods and copied
     * into the command by setParamAndSearchLeadFollowup.
     */
    String selectedStatusIds = "",selectedFollowupByIds = "",selectedAssignedByIds = "";
    /**
     * Employee list fetched once and shared by the followup-by and assigned-by pickers; while it
     * is empty, each picker tap fetches it again.
     */
    List<LabelValueBean> empList=new ArrayList<>(0);
    MasterService masterService;
    /**
     * Spinner label of the last search, used to preselect the spinner when the dialog opens again;
     * reloadList does not clear it.
     */
    String selectedDuration="";
    Spinner searchFollowupCriteriaSpinner;
    /**
     * A selected label containing this text means no date filter, and both dates are sent empty.
     */
    String searchCriteriaDurationTitle="Select Days";
    /**
     * Row index handed to each new list adapter; it is -1 after reloadList, and loadMoreData reads
     * it back from the adapter so the value outlives the adapter being rebuilt.
     */
    int row_index=-1;
    /**
     * Filled by UtilityService.setSelectedCourses from a course result; the ids become the
     * command's courseId.
     */
    StringBuilder selectedCourseNames=new StringBuilder();
    StringBuilder selectedCourseIds=new StringBuilder();
    List<Course> selectedCourseList = new ArrayList<>(0);
    /**
     * Taken from the "instituteId" intent extra and null when the extra is absent; sent with every
     * list request and compared with the stored institute to decide whether search is offered.
     */
    Integer instituteId;
    /**
     * Read from the "isMyLeadFollowup" extra; in that mode the list request carries the logged-in
     * user's id and the assigned-by filter is hidden.
     */
    boolean isMyLeadFollowup=false;

    public LeadFollowupListActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup_list_activity_all_lead);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initComponent must run first, because it sets context and isMyLeadFollowup, which the
        // permission check below reads.
        initComponent();


        boolean isPermited;
        // Each mode checks its own action permission; a denied user sees a dialog and the activity
        // finishes when it is dismissed, so no list request is ever sent.
        if(isMyLeadFollowup){
            setTitle("My Lead Followup");
            isPermited = MenuManager.isPermitted(RestActionEnum.myLeadFollowups,context);
        }else{
            isPermited = MenuManager.isPermitted(RestActionEnum.leadFollowups,context);
        }

        if(isPermited){
            reloadList();
        }else{
            String msg = "You don't have permission to access "+(isMyLeadFollowup?"My ":"")+"Lead followups";
            this.customDialogWithMsg.showAccessDeniedDialog(context, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LeadFollowupListActivity.this.finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lead_followup_list_menu, menu);

        // With an institute from the intent that differs from a stored institute id, search is
        // hidden; with a matching or missing stored id it is shown. Without the intent extra the
        // menu's own visibility is left as inflated.
        if(instituteId!=null){
            if(PrefHelper.get(context).getInstId()!=null && !PrefHelper.get(context).getInstId().equals(instituteId)){
                MenuItem item_search=menu.findItem(R.id.searchFollowup);
                item_search.setVisible(false);
            }else{
                MenuItem item_search=menu.findItem(R.id.searchFollowup);
                item_search.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back, reset reloads with all filters cleared, and search opens the filter
        // dialog; every item is still passed on to the superclass.
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.resetList:
                reloadList();
                break;
            case R.id.searchFollowup:
                toggleSearchPopUp();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result COURSE_SELECTED is taken; other results leave the course
        // filter as it was. The builders are replaced before UtilityService fills them so old
        // names and ids are not kept. If the returned list is null, the field and builders stay
        // empty and selectedCourseList becomes null.
        if(requestCode==1 && resultCode==COURSE_SELECTED){
            selectedCourseNames=new StringBuilder();
            selectedCourseIds=new StringBuilder();
            etCourse.setText("");
            CommonMultiCourseCommand commonMultiCourseCommand = (CommonMultiCourseCommand) data.getExtras().get("courseCommand");
            selectedCourseList = commonMultiCourseCommand.getSelectedCourseList();
            if(selectedCourseList!=null){
                UtilityService.setSelectedCourses(selectedCourseIds,selectedCourseNames,selectedCourseList,etCourse);
            }
        }
    }

    public void initComponent(){
        // Set first, since the dialog helper, MasterService, LoadMoreOptions and the swipe colours
        // below all take it.
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context,true);
        masterService = new MasterService(context);
        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        swipeRefLeadFollowup = (SwipeRefreshLayout) findViewById(R.id.swipeRefLeadFollowup);
        UtilityService.setSwipeRefreshColors(context,swipeRefLeadFollowup);
        rvFollowupList = (RecyclerView) findViewById(R.id.rvFollowupList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvFollowupList.setLayoutManager(linearLayoutManager);
        leadSearchCommand = new LeadFollowupSearchCommand();
        loadMoreOptions = new LoadMoreOptions(context);

        // Pull-to-refresh does a full reload that clears every search filter, rather than
        // repeating the last search.
        swipeRefLeadFollowup.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });

        isMyLeadFollowup = getIntent().getBooleanExtra("isMyLeadFollowup",false);
    }

    /**
     * Clears all picker selections and course choices and starts from a new command at startPage
     * 0, so the result replaces the list instead of appending. The id strings are not cleared
     * here; toggleSearchPopUp rebuilds them from the now-empty Vectors when it opens.
     */
    public void reloadList(){
        row_index=-1;
        statusTextDefault="";
        followupByTextDefault="";
        selectedCourseNames =new StringBuilder();
        selectedCourseIds=new StringBuilder();
        selectedCourseList = new ArrayList<>(0);
        assignedByTextDefault="";
        selectedLeadStatusList= new Vector<>();
        selectedFollowUpByEmps= new Vector<>();
        selectedAssignedByEmps= new Vector<>();

        leadSearchCommand = new LeadFollowupSearchCommand();
        leadSearchCommand.setStartPage(0);
        leadSearchCommand.setNoOfRows(recordLimit);
        findLeadFollowups();
    }

    public void findLeadFollowups(){
        // Institute and, in my-lead mode, the user id are written last, so they override whatever
        // the search dialog set; an empty assigned-by value from the dialog becomes the current
        // user's id.
        Map<String,Object> param = new HashMap<>(0);
        leadSearchCommand.setInstituteId(instituteId);
        if(isMyLeadFollowup){
            leadSearchCommand.setAssignedToUserId(""+PrefHelper.get(context).getUserId());
        }
        // The whole command travels as one JSON string under the "leadSearchCommandJson" key.
        param.put("leadSearchCommandJson", JsonUtil.objectToJson(leadSearchCommand));
        GetLeadFollowupListAsyncTask getLeadFollowupListAsyncTask = new GetLeadFollowupListAsyncTask(param);
        getLeadFollowupListAsyncTask.execute();
    }

    /**
     * Runs the list request off the main thread; the pre and post steps run on the main thread and
     * turn the refresh spinner on and off around it.
     */
    class GetLeadFollowupListAsyncTask extends AsyncTask<Void,Void,String>{
        Map<String,Object> param;
        public GetLeadFollowupListAsyncTask(Map<String,Object> param){
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefLeadFollowup.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = UrlHelper.getEisRestUrlWithRole(context);
            String urlStr = url+"/getLeadFollowupList";
            // Posts the parameter map with the stored access token and returns the response text,
            // which the handler checks for an error message before parsing.
            return HttpUtil.send(context,urlStr,"post",param,PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // The spinner is stopped after the handler, so it stays on while the rows are bound.
            getLeadFollowupListSuccessHandler(msg);
            swipeRefLeadFollowup.setRefreshing(false);
        }
    }

    public void getLeadFollowupListSuccessHandler(String msg){
        try{
            // Hidden first so a load-more spinner is turned off whatever the outcome.
            loadMoreOptions.showLoadMoreProgress(false);
            // On failure a load-more keeps the rows already shown and reports in a dialog, while a
            // first page replaces the list with a not-found view carrying the message.
            if(HttpUtil.hasError(msg)){
                Log.e("LeadFollowupListSucc->",msg);
                if(isLoadMore()){
                    customDialogWithMsg.showDialogMessage("Unable to process",msg,true);
                }else{
                    CommonService.addRecordNotFoundView(context,rvFollowupList,msg,"Sorry! Having trouble "+
                            "finding records");
                }
            }else{
                LeadFollowupCountAndRecord leadSearchCountAndRecord = JsonUtil.jsonToObject(msg,LeadFollowupCountAndRecord.class);
                // A null parse result on a load-more changes nothing on screen.
                if(leadSearchCountAndRecord!=null){
                    prepareLeadFollowupListView(leadSearchCountAndRecord);
                }else{
                    if(!isLoadMore()){
                        CommonService.addRecordNotFoundView(context,rvFollowupList,"No record found with the "+
                                "given search criteria.","Record not available");
                    }
                }
            }
        }catch (Exception e){
            // Any exception, such as a parse failure or a null row list inside the result, is
            // reported the same way as a server error, using the exception's message.
            Log.e("LeadFollowupListSucc->",msg);
            if(isLoadMore()){
                customDialogWithMsg.showDialogMessage("Unable to process",e.getMessage(),true);
            }else{
                CommonService.addRecordNotFoundView(context,rvFollowupList,e.getMessage(),"Sorry! Having trouble "+
                        "finding records");
            }
        }
    }

    private boolean isLoadMore() {
        // startPage is a row offset, so any value other than 0 means the request is a further
        // page; after 25 rows are shown the next page goes out with startPage 25.
        return leadSearchCommand.getStartPage()!=0;
    }

    public void loadMoreData(View view) {
        // Saved before the next result replaces the adapter, so the new adapter starts with the
        // same row index.
        row_index= leadFollowupListAdapter.getRow_index();
        loadMoreOptions.showLoadMoreProgress(true);
        // The offset is the number of rows held, e.g. 50 after two full pages; the page size stays
        // 25 and the other filters keep their values.
        leadSearchCommand.setStartPage(leadFollowupDtos.size());
        leadSearchCommand.setNoOfRows(recordLimit);
        findLeadFollowups();
    }

    /**
     * This merges a page into the list. A load-more appends to the existing rows, while a fresh
     * search replaces them with the returned list. An empty load-more page changes nothing, while
     * an empty first page empties the list and shows the not-found view.
     */
    public void prepareLeadFollowupListView(LeadFollowupCountAndRecord leadSearchCountAndRecord) {
        // A null list here throws, and the caller's catch reports it like any other failure.
        List<LeadFollowupDto> dtos = leadSearchCountAndRecord.getLeadFollowupDtos();
        if(dtos.size()>0){
            if(isLoadMore()){
                leadFollowupDtos.addAll(dtos);
            }else{
                // The list object from the response becomes the shown list, and later pages are
                // added into that same object.
                leadFollowupDtos = dtos;
            }
            // A new adapter is built for every page and given row_index, so the whole list is
            // rebound even when rows are only appended.
            leadFollowupListAdapter=new LeadFollowupListAdapter(context,leadFollowupDtos,row_index);
            rvFollowupList.setAdapter(leadFollowupListAdapter);
            leadFollowupListAdapter.notifyDataSetChanged();
            leadFollowupListAdapter.notifyItemInserted(leadFollowupDtos.size());
            loadMoreOptions.showLoadMoreLayout(false);
            // The load-more footer is shown only while the visible row is the last one, and hidden
            // for any other position.
            leadFollowupListAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int visibleRow, int totalItem) {
                    if(visibleRow==(totalItem-1)){
                        loadMoreOptions.showLoadMoreLayout(true);
                    }else{
                        loadMoreOptions.showLoadMoreLayout(false);
                    }
                }
            });

            // After appending, setScrollToPosition receives the page size and new row count, e.g.
            // 25 and 50, to place the list.
            if(isLoadMore()){
                loadMoreOptions.setScrollToPosition(recordLimit, leadFollowupDtos.size(), rvFollowupList);
            }
        }else{
            // An empty page on load-more leaves the rows alone; an empty first page clears them
            // and shows the not-found view.
            if(!isLoadMore()){
                leadFollowupDtos=new ArrayList<>(0);
                CommonService.addRecordNotFoundView(context,rvFollowupList,"No record found with the "+
                        "given search criteria.","Record not available");
            }
        }
        // The footer ends hidden here until the position handler shows it, and setFooterMsgLimit
        // gets the page size, the rows held and the server's total.
        loadMoreOptions.showLoadMoreLayout(false);
        loadMoreOptions.setFooterMsgLimit(recordLimit, leadFollowupDtos.size(),leadSearchCountAndRecord.getTotal());
    }

    /**
     * Row adapter for the status picker: each row is a checkbox and a label tinted with the status
     * colour, prechecked when its id is in selectedLeadStatusList.
     */
    class CustomAdapterLeadStatus extends ArrayAdapter<Leadstatus> {
        private final Context context;
        private final List<Leadstatus> items;
        public CustomAdapterLeadStatus(Context context, List<Leadstatus> items) {
            // Passes -1 as the layout id because getView inflates its own row and never asks the
            // superclass for a view.
            super(context, -1,items);
            this.context = context;
            this.items=items;


        }
        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row's
            // check state comes only from selectedLeadStatusList.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout
                    .course_dialog_list_view_layout, parent, false);
            try{
                CheckBox checkBox= (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);
                Leadstatus item=items.get(position);
                label.setText(item.getName());
                // Color.parseColor throws IllegalArgumentException on a colour string it cannot
                // read; the catch below logs it and the row is returned without its click
                // listeners.
                label.setBackgroundColor(Color.parseColor(item.getColor()));
                label.setTag(item);
                checkBox.setTag(item);
                // Matching is by lead status id rather than object identity, so a selection still
                // matches after the status list is loaded again.
                for(Leadstatus item1 : selectedLeadStatusList){
                    if(item1.getLeadStatusId().equals(item.getLeadStatusId())){
                        checkBox.setChecked(true);
                        break;
                    }
                }
                // A checkbox click has already flipped the box when this runs, so the handler
                // reads the new state.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox=(CheckBox)v;
                        handleStatusCheckUncheck(checkBox);
                    }
                });
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the label finds the checkbox as child 0 of the row's
                        // LinearLayout, so the row layout must keep the checkbox first. setChecked
                        // fires no click listener, so the handler is called explicitly after
                        // toggling.
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        CheckBox checkBox= (CheckBox) linearLayout.getChildAt(0);
                        if(checkBox.isChecked()){
                            checkBox.setChecked(false);
                        }else{
                            checkBox.setChecked(true);
                        }
                        handleStatusCheckUncheck(checkBox);
                    }
                });
            }catch (Exception ex){
                Log.e("CustomAdapterCourse",""+ex);
            }


            return rowView;
        }
    }

    /**
     * Same row scheme as the status adapter, showing each employee's value and prechecking against
     * selectedFollowUpByEmps by id.
     */
    class CustomAdapterFollowupBy extends ArrayAdapter<LabelValueBean> {
        private final Context context;
        private final List<LabelValueBean> items;
        public CustomAdapterFollowupBy(Context context, List<LabelValueBean> items) {
            super(context, -1,items);
            this.context = context;
            this.items=items;


        }
        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout
                    .course_dialog_list_view_layout, parent, false);
            try{
                CheckBox checkBox= (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);
                LabelValueBean item=items.get(position);
                label.setText(item.getValue());
                label.setTag(item);
                checkBox.setTag(item);
                for(LabelValueBean item1 : selectedFollowUpByEmps){
                    if(item1.getId().equals(item.getId())){
                        checkBox.setChecked(true);
                        break;
                    }
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox=(CheckBox)v;
                        handleFollowupByCheckUncheck(checkBox);
                    }
                });
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox must be child 0 of the row layout; the handler is called
                        // explicitly because setChecked fires no click listener.
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        CheckBox checkBox= (CheckBox) linearLayout.getChildAt(0);
                        if(checkBox.isChecked()){
                            checkBox.setChecked(false);
                        }else{
                            checkBox.setChecked(true);
                        }
                        handleFollowupByCheckUncheck(checkBox);
                    }
                });
            }catch (Exception ex){
                Log.e("CustomAdapterCourse",""+ex);
            }


            return rowView;
        }
    }

    /**
     * Opens the status picker for the search dialog's status field; the View parameter is not
     * used.
     */
    public void  onSelectStatus(View view){
        toggleChangeLeadStatus(etStatus);
    }

    public void onSelectFollowupBy(View view){

        // An empty cache triggers a fetch whose result opens the picker; the "etFollowBy" tag
        // routes getActiveEmpSuccessHandler to the followup-by dialog.
        if(empList.size()<1){
            prepareFollowupBy(etFollowupBy,"etFollowBy");
        }else{
            prepareFollowupByDialog(empList,etFollowupBy);
        }

    }

    public void onSelectAssignedBy(View view){
        // Same as followup-by, but the "etAssignedBy" tag routes the fetched list to the
        // assigned-by dialog.
        if(empList.size()<1){
            prepareAssignedBy(etAssignedBy,"etAssignedBy");
        }else{
            prepareAssignedByDialog(empList,etAssignedBy);
        }
    }

    /**
     * Cleared here and rebuilt just below from the selection Vectors, so the ids the Search button
     * sends match what the fields show; in my-lead mode the assigned-by ids stay empty.
     */
    public void toggleSearchPopUp() {
        selectedStatusIds = "";
        selectedFollowupByIds = "";
        selectedAssignedByIds = "";

        // A new dialog view is inflated each time and the course, status, followup-by and
        // assigned-by fields are rebound to it, so later course results and picker Ok presses
        // write into this dialog.
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(context);
        LayoutInflater layoutInflater=getLayoutInflater();
        View inflateView=layoutInflater.inflate(R.layout.followup_search_criteria_dialogbox_lead,null);

        final EditText etName=inflateView.findViewById(R.id.etName);
        final EditText etMobileNo=inflateView.findViewById(R.id.etMobileNo);
        etCourse=inflateView.findViewById(R.id.etCourse);
        etStatus=inflateView.findViewById(R.id.etStatus);
        etFollowupBy=inflateView.findViewById(R.id.etFollowupBy);
        etAssignedBy=inflateView.findViewById(R.id.etAssignedBy);

        if(isMyLeadFollowup){
            etAssignedBy.setVisibility(View.GONE);
        }
        // Starts course selection with the current choices and the command's institute; the chosen
        // courses come back through onActivityResult.
        etCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMultiCourseCommand commonMultiCourseCommand = new CommonMultiCourseCommand();
                commonMultiCourseCommand.setSelectedCourseList(selectedCourseList);
                commonMultiCourseCommand.setInstituteId(leadSearchCommand.getInstituteId());
                new UtilityService(context);
                CommonService.findCourseList(context,commonMultiCourseCommand);
            }
        });
        // The spinner lists the searchCriteriaDuration labels, while the preselection position is
        // looked up in empReviewReportSearchCriteriaDuration; a label not found there gives a
        // negative position and the first item is selected.
        searchFollowupCriteriaSpinner=inflateView.findViewById(R.id.spDuration);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,R.layout.layout_item_row,R.id.itemName,context.getResources().getStringArray(R.array.searchCriteriaDuration));
        searchFollowupCriteriaSpinner.setAdapter(arrayAdapter);

        int position = StringUtility.findPosition(getResources().getStringArray(R.array.empReviewReportSearchCriteriaDuration), selectedDuration);
        if (position < 0) {
            searchFollowupCriteriaSpinner.setSelection(0);
        } else {
            searchFollowupCriteriaSpinner.setSelection(position);
        }

        // Name, mobile and course text come from the current command and selections, so after a
        // reset they show what the new command holds.
        etName.setText(leadSearchCommand.getName());
        etMobileNo.setText(leadSearchCommand.getMobile());
        etCourse.setText(selectedCourseNames);

        showSelectedStatusOnButton(etStatus);
        showSelectedFollowupByOnButton(etFollowupBy);
        if(!isMyLeadFollowup){
            showSelectedAssignedByOnButton(etAssignedBy);
        }

        dialogBuilder.setView(inflateView);
        // Search dismisses first, then reads the fields from this dialog's view and runs a fresh
        // search from row 0.
        dialogBuilder.setPositiveButton("Search",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchDialog.dismiss();
                setParamAndSearchLeadFollowup(inflateView);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchDialog.dismiss();
            }
        });

        searchDialog=dialogBuilder.create();
        // Button colours are applied once the dialog is showing, when its buttons can be fetched.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));

                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        // Touching outside the dialog does not close it.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    public void toggleChangeLeadStatus(EditText editText) {
        // Statuses are read from local storage for the stored institute id, not the intent's
        // instituteId; a null or empty result asks the user to sync first.
        List<Leadstatus> leadstatusList= masterService.findAllLeadStatus(PrefHelper.get(context).getInstId());
        if(leadstatusList!=null && leadstatusList.size()>0){
            prepareLeadStatusDialog(leadstatusList,editText);
        }else{
            showSyncLeadStatusDialog(editText);
        }
    }

    /**
     * Offers only a Sync button; the fetch runs in the background, this dialog closes at once, and
     * the picker opens when the fetched statuses arrive.
     */
    public  void showSyncLeadStatusDialog(EditText etStatus) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        dialog.setTitle("Sync Lead Status.").setMessage("Lead Status not synced click on sync first.").
                setPositiveButton("Sync", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        syncLeadStatus(etStatus);
                        syncDialog.dismiss();
                    }
                });
        syncDialog=dialog.create();
        syncDialog.show();
    }

    public void syncLeadStatus(EditText editText) {
        new GetLeadStatusAsyncTask(editText).execute();
    }

    /**
     * The constructor shows the loading dialog, so the task must be built on the main thread; the
     * loading dialog is closed after the result handler runs.
     */
    class GetLeadStatusAsyncTask extends AsyncTask<Void,Void,String>{
        EditText etStatus;
        public GetLeadStatusAsyncTask(EditText editText){
            this.etStatus =editText;
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context);
            String urlStr = url+"/getLeadStatusList";
            // Posts with no parameter map and the stored access token.
            return HttpUtil.send(context,urlStr,"post",null,PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            getLeadStatusSuccessHandler(msg,etStatus);
            customDialogWithMsg.dismiss();
        }
    }

    private void getLeadStatusSuccessHandler(String msg, EditText etStatus) {
        try{
            // An error response is shown as a long toast and nothing is stored.
            if(HttpUtil.hasError(msg)){
                Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
            }else{
                try{
                    // Stored statuses for the stored institute are deleted before the fetched list
                    // is saved, so the fetched list replaces them; any failure while parsing,
                    // deleting, saving or opening the picker shows a short toast instead.
                    List<Leadstatus> leadstatusList= JsonUtil.jsonToList(msg,Leadstatus.class);
                    masterService.deleteAllLeadStatus(PrefHelper.get(context).getInstId());
                    masterService.saveLeadStatus(leadstatusList);
                    prepareLeadStatusDialog(leadstatusList,etStatus);
                } catch(Exception ex){
                    Toast.makeText(context,"Failed to sync Lead Status - ",Toast.LENGTH_SHORT).show();
                }
            }
        }catch(SQLiteConstraintException ex){
            Log.e("LeadListAdapter-->",""+ex);
            Toast.makeText(context,"Courses already present",Toast.LENGTH_LONG).show();
        }catch(SQLiteException ex){
            Log.e("LeadListAdapter-->",""+ex);
            Toast.makeText(context,"Error : Courses Sync Failed",Toast.LENGTH_LONG).show();
        }catch(Exception ex){
            Log.e("LeadListAdapter-->",""+ex);
            Toast.makeText(context,"Unable to load data, try again.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the status picker over the given list. Taps change selectedLeadStatusList at once; Ok
     * only rewrites the field text and selectedStatusIds, and Cancel closes without undoing taps.
     */
    public void prepareLeadStatusDialog(List<Leadstatus> statusList,EditText editText){
        try{
            View dialogView = getLayoutInflater().inflate(R.layout.course_dialog_layout,null);
            listViewCourses = (ListView) dialogView.findViewById(R.id.listView);
            CustomAdapterLeadStatus courseAdapter=new CustomAdapterLeadStatus(this,statusList);
            listViewCourses.setAdapter(courseAdapter);
            AlertDialog.Builder dialogue = new AlertDialog.Builder(this);
            dialogue.setView(dialogView).
                    setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showSelectedStatusOnButton(editText);
                        }
                    })
                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
            dialogue.setTitle("Select Status");
            statusDialog=dialogue.create();
            statusDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    statusDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));

                    statusDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            // Keeps the soft keyboard hidden when the picker opens.
            statusDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            statusDialog.show();

        }catch (Exception e){
            // Any failure while building or showing the picker is only logged, so the user sees no
            // dialog.
            Log.e("CourseSelectionDialog->",""+e);
        }

    }

    /**
     * Joins display names with ", " and ids with ","; statuses A (id 3) and B (id 5) make the
     * field show "A, B" and selectedStatusIds "3,5". With nothing selected the field shows the
     * empty default and the ids stay empty.
     */
    private void showSelectedStatusOnButton(EditText etStatus) {
        selectedStatusIds = "";

        if(selectedLeadStatusList.isEmpty()){
            etStatus.setText(statusTextDefault);
            selectedStatusIds = "";
        }else{
            StringBuilder nameSB = new StringBuilder();
            for(Leadstatus item : selectedLeadStatusList){
                nameSB.append(item.getName());
                nameSB.append(", ");

                if(selectedStatusIds.length()<1){
                    selectedStatusIds += item.getLeadStatusId();
                }else{
                    selectedStatusIds += ","+item.getLeadStatusId();
                }
            }
            // The two deletions drop the trailing ", " the loop leaves after the last name.
            nameSB.deleteCharAt(nameSB.length()-1);
            nameSB.deleteCharAt(nameSB.length()-1);
            etStatus.setText(nameSB.toString());
        }
    }

    /**
     * Checking appends the tagged status; unchecking removes the first entry with the same id, so
     * one uncheck removes one entry.
     */
    private void handleStatusCheckUncheck(CheckBox checkBox) {
        Leadstatus tag = (Leadstatus) checkBox.getTag();
        if(!checkBox.isChecked()){
            Iterator<Leadstatus> itr = selectedLeadStatusList.iterator();
            while(itr.hasNext()){
                Leadstatus item = itr.next();
                if(item.getLeadStatusId().equals(tag.getLeadStatusId())){
                    itr.remove();
                    break;
                }
            }
        }else{
            selectedLeadStatusList.add(tag);
        }
    }

    /**
     * actionId tells the result handler which picker to open.
     */
    public void prepareFollowupBy(EditText etFollowupBy,String actionId) {
        new GetActiveEmployeesAsyncTask(etFollowupBy,actionId).execute();
    }

    /**
     * Fetches active employees in the background and passes the response, field and action tag to
     * getActiveEmpSuccessHandler on the main thread; it shows no progress while waiting.
     */
    class GetActiveEmployeesAsyncTask extends AsyncTask<Void,Void,String>{
        EditText etFollowBy;
        String actionFor;
        public GetActiveEmployeesAsyncTask(EditText editText,String actionFor){
            this.etFollowBy = editText;
            this.actionFor = actionFor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisRestUrlWithRole(context);
            String urlStr = url+"/getActiveEmployees";
            return HttpUtil.send(context,urlStr,"post",null,PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            getActiveEmpSuccessHandler(msg,etFollowBy,actionFor);
        }
    }

    public void getActiveEmpSuccessHandler(String msg,EditText editText,String actionFor) {
        // Either error check shows one generic toast and leaves empList as it was.
        if(HttpUtil.hasError(msg) || HttpUtil.isFailed(msg)){
            Toast.makeText(context,"Failed to get employees",Toast.LENGTH_LONG).show();
        }else{
            // The fetched list replaces the shared cache, so both pickers use it from now on; an
            // action tag other than the two known ones only updates the cache.
            empList = JsonUtil.jsonToList(msg,LabelValueBean.class);
            if(actionFor.equalsIgnoreCase("etFollowBy")){
                prepareFollowupByDialog(empList,editText);
            }else if(actionFor.equalsIgnoreCase("etAssignedBy")){
                prepareAssignedByDialog(empList,editText);
            }
        }
    }

    /**
     * Builds the followup-by picker; row taps edit selectedFollowUpByEmps at once, Ok rewrites the
     * field and selectedFollowupByIds, and Cancel closes without undoing taps.
     */
    public void prepareFollowupByDialog(List<LabelValueBean> empList,EditText etFollowBy) {
        try{
            AlertDialog.Builder dialogue = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.course_dialog_layout,null);
            listViewCourses = (ListView) dialogView.findViewById(R.id.listView);
            CustomAdapterFollowupBy followUpByAdapter=new CustomAdapterFollowupBy(this,empList);
            listViewCourses.setAdapter(followUpByAdapter);
            dialogue.setView(dialogView)
                    .setPositiveButton("Ok",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showSelectedFollowupByOnButton(etFollowBy);
                        }
                    })
                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            dialogue.setTitle("Select Followup By");
            followupByDialog=dialogue.create();

            followupByDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    followupByDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));

                    followupByDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            followupByDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            followupByDialog.show();

        }catch (Exception e){
            Log.e("CourseSelectionDialog->",""+e);
        }
    }

    /**
     * Same join as for statuses, using each employee's value for the text and id for the list; two
     * employees with ids 7 and 9 give "7,9".
     */
    private void showSelectedFollowupByOnButton(EditText etFollowupBy) {
        selectedFollowupByIds = "";

        if(selectedFollowUpByEmps.isEmpty()){
            etFollowupBy.setText(followupByTextDefault);
        }else{
            StringBuilder nameSB = new StringBuilder();
            for(LabelValueBean item : selectedFollowUpByEmps){
                nameSB.append(item.getValue());
                nameSB.append(", ");

                if(selectedFollowupByIds.length()<1){
                    selectedFollowupByIds += item.getId();
                }else{
                    selectedFollowupByIds += ","+item.getId();
                }
            }
            nameSB.deleteCharAt(nameSB.length()-1);
            nameSB.deleteCharAt(nameSB.length()-1);
            etFollowupBy.setText(nameSB.toString());
        }
    }

    /**
     * Checking appends the tagged employee; unchecking removes the first entry with the same id.
     */
    private void handleFollowupByCheckUncheck(CheckBox checkBox) {
        LabelValueBean tag = (LabelValueBean) checkBox.getTag();
        if(!checkBox.isChecked()){
            Iterator<LabelValueBean> itr = selectedFollowUpByEmps.iterator();
            while(itr.hasNext()){
                LabelValueBean item = itr.next();
                if(item.getId().equals(tag.getId())){
                    itr.remove();
                    break;
                }
            }
        }else{
            selectedFollowUpByEmps.add(tag);
        }
    }

    /**
     * Reuses the employee task; the caller passes "etAssignedBy" so the result opens the
     * assigned-by picker.
     */
    public void prepareAssignedBy(EditText editText,String actionFor) {
        new GetActiveEmployeesAsyncTask(editText,actionFor).execute();
    }

    /**
     * Same picker as followup-by but editing selectedAssignedByEmps; it takes a TextView, and Ok
     * writes the joined names into it.
     */
    public void prepareAssignedByDialog(List<LabelValueBean> empList,TextView etFollowBy) {
        try{
            AlertDialog.Builder dialogue = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.course_dialog_layout,null);
            listViewCourses = (ListView) dialogView.findViewById(R.id.listView);
            CustomAdapterAssignedBy followUpByAdapter=new CustomAdapterAssignedBy(this,empList);
            listViewCourses.setAdapter(followUpByAdapter);
            dialogue.setView(dialogView)
                    .setPositiveButton("Ok",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showSelectedAssignedByOnButton(etFollowBy);
                        }
                    })
                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            dialogue.setTitle("Select Assigned By");
            assignedByDialog=dialogue.create();

            assignedByDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    assignedByDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));

                    assignedByDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            assignedByDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            assignedByDialog.show();

        }catch (Exception e){
            Log.e("CourseSelectionDialog->",""+e);
        }
    }

    /**
     * Builds the assigned-by text and selectedAssignedByIds the same way as the other two fields;
     * toggleSearchPopUp does not call it in my-lead mode.
     */
    private void showSelectedAssignedByOnButton(TextView etFollowupBy) {
        selectedAssignedByIds = "";

        if(selectedAssignedByEmps.isEmpty()){
            etFollowupBy.setText(assignedByTextDefault);
        }else{
            StringBuilder nameSB = new StringBuilder();
            for(LabelValueBean item : selectedAssignedByEmps){
                nameSB.append(item.getValue());
                nameSB.append(", ");

                if(selectedAssignedByIds.length()<1){
                    selectedAssignedByIds += item.getId();
                }else{
                    selectedAssignedByIds += ","+item.getId();
                }
            }
            nameSB.deleteCharAt(nameSB.length()-1);
            nameSB.deleteCharAt(nameSB.length()-1);
            etFollowupBy.setText(nameSB.toString());
        }
    }

    /**
     * Checking appends the tagged employee; unchecking removes the first entry with the same id.
     */
    private void handleAssignedByCheckUncheck(CheckBox checkBox) {
        LabelValueBean tag = (LabelValueBean) checkBox.getTag();
        if(!checkBox.isChecked()){
            Iterator<LabelValueBean> itr = selectedAssignedByEmps.iterator();
            while(itr.hasNext()){
                LabelValueBean item = itr.next();
                if(item.getId().equals(tag.getId())){
                    itr.remove();
                    break;
                }
            }
        }else{
            selectedAssignedByEmps.add(tag);
        }
    }

    /**
     * Row adapter for the assigned-by picker, prechecking employees found in
     * selectedAssignedByEmps by id.
     */
    class CustomAdapterAssignedBy extends ArrayAdapter<LabelValueBean> {
        private final Context context;
        private final List<LabelValueBean> items;

        public CustomAdapterAssignedBy(Context context, List<LabelValueBean> items) {
            super(context, -1,items);
            this.context = context;
            this.items=items;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout
                    .course_dialog_list_view_layout, parent, false);
            try{
                CheckBox checkBox= (CheckBox) rowView.findViewById(R.id.courseCheckbox);
                TextView label = (TextView) rowView.findViewById(R.id.label);
                LabelValueBean item=items.get(position);
                label.setText(item.getValue());
                label.setTag(item);
                checkBox.setTag(item);
                for(LabelValueBean item1 : selectedAssignedByEmps){
                    if(item1.getId().equals(item.getId())){
                        checkBox.setChecked(true);
                        break;
                    }
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox=(CheckBox)v;
                        handleAssignedByCheckUncheck(checkBox);
                    }
                });
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox must be child 0 of the row layout; the handler is called
                        // explicitly because setChecked fires no click listener.
                        LinearLayout linearLayout = (LinearLayout) v.getParent();
                        CheckBox checkBox= (CheckBox) linearLayout.getChildAt(0);
                        if(checkBox.isChecked()){
                            checkBox.setChecked(false);
                        }else{
                            checkBox.setChecked(true);
                        }
                        handleAssignedByCheckUncheck(checkBox);
                    }
                });
            }catch (Exception ex){
                Log.e("CustomAdapterCourse",""+ex);
            }
            return rowView;
        }
    }

    /**
     * Takes name and mobile from the given dialog view and every other filter from the values the
     * pickers and course result built; startPage 0 makes the result replace the list.
     */
    public void setParamAndSearchLeadFollowup(View view) {
        EditText etName=view.findViewById(R.id.etName);
        EditText etMobileNo=view.findViewById(R.id.etMobileNo);

        leadSearchCommand.setName(etName.getText().toString());
        leadSearchCommand.setMobile(etMobileNo.getText().toString());
        leadSearchCommand.setCourseId(selectedCourseIds.toString());

        leadSearchCommand.setLeadStatusId(selectedStatusIds);
        leadSearchCommand.setFollowupByUserId(selectedFollowupByIds);
        // In my-lead mode this value is overwritten with the user's id inside findLeadFollowups.
        leadSearchCommand.setAssignedToUserId(selectedAssignedByIds);
        leadSearchCommand.setStartPage(0);
        leadSearchCommand.setNoOfRows(recordLimit);
        // The chosen label is kept so the spinner can be preselected next time the dialog opens.
        selectedDuration = (String) searchFollowupCriteriaSpinner.getSelectedItem();
        // Any label containing "Select Days" clears both dates; every other label is turned into a
        // date range.
        if(!selectedDuration.contains(searchCriteriaDurationTitle)){
            calculateDatebyDuration(selectedDuration);
        }else{
            leadSearchCommand.setDateFrom("");
            leadSearchCommand.setDateTo("");
        }

        findLeadFollowups();

    }
    /**
     * This sets dateFrom and dateTo on the search command from a duration label. "today" sets both
     * dates to today, and "yesterday" sets both to the date from getBackDate(today, 1). Any other
     * label must have a number as its second space-separated word, or parsing throws.
     */
    public void calculateDatebyDuration(String duration) {
        Date today = new Date();
        Integer durationDays=0;
        // Labels are matched ignoring case, so "Today" and "TODAY" both take this branch.
        if(duration.equalsIgnoreCase("today")){
            durationDays=0;
            leadSearchCommand.setDateTo(DateUtility.dateToString(today));
            Date backDate = DateUtility.getBackDate(today,durationDays);
            leadSearchCommand.setDateFrom(DateUtility.dateToString(backDate));

        }else if(duration.equalsIgnoreCase("yesterday")){
            durationDays=1;
            Date backDate = DateUtility.getBackDate(today,durationDays);
            leadSearchCommand.setDateFrom(DateUtility.dateToString(backDate));
            leadSearchCommand.setDateTo(DateUtility.dateToString(backDate));
        }else{
            // The number is reduced by one before going to getBackDate; a label such as "Last 7
            // Days" gives 7, then 6, so dateFrom comes from getBackDate(today, 6) while dateTo is
            // today. A label with no second word throws ArrayIndexOutOfBoundsException, and a
            // non-number throws NumberFormatException.
            durationDays=Integer.parseInt(duration.split(" ")[1]);
            durationDays=durationDays-1;
            leadSearchCommand.setDateTo(DateUtility.dateToString(today));
            Date backDate = DateUtility.getBackDate(today,durationDays);
            leadSearchCommand.setDateFrom(DateUtility.dateToString(backDate));
        }
    }
}
