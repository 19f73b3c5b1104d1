/*
 * Shows the students registered on one date, which is passed in the intent as "currentDate", and
 * fetches them from the server one page at a time. onCreate opens MasterService and reads the
 * intent extras into the shared studSearchParamDto. If the user has permission, it starts
 * FetchResultAsyncTask, which posts that DTO as JSON and passes the parsed reply to
 * prepareStudentListView. The DTO's start value decides whether a reply replaces the list (start
 * 0) or is appended to it. The search popup, the reset menu item and loadMoreData all edit the
 * same DTO before fetching again. Course and batch picks come back through onActivityResult as id
 * and name builders.
 */
package net.selsavan.eisdigital.studentbo;

import android.app.Activity;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.enums.UserStatus;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.enums.BatchStatus;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.Calendar;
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
import net.selsavan.eisdigital.db.DatabaseTask;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.recycler.adapter.StudentListAdapter;
import net.selsavan.eisdigital.studentparent.dto.StudCountAndRecordDto;
import net.selsavan.eisdigital.studentparent.dto.StudSearchParamDto;
import net.selsavan.eisdigital.studentparent.dto.StudentDetailDTO;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.UtilityService;

public class TodaysStudentListActivity extends AppCompatActivity implements DatabaseTask {

    /**
     * Result code that marks a course pick in onActivityResult. A batch pick under the same
     * request code 1 comes back as RESULT_OK instead.
     */
    public static int COURSE_SELECTED = 11;
    MasterService masterService;

    LoadMoreOptions loadMoreOptions;
    Context context;
    RecyclerView rvStudentList;
    Menu menu;
    /**
     * Page size for follow-on pages. It is also passed to LoadMoreOptions for scrolling and for
     * the footer message.
     */
    final int recordLimit = 25;
    Button btnAllStud;
    Button btnTodaysStud;
    CustomDialogWithMsg customDialogWithMsg;
    StudSearchParamDto studSearchParamDto;

    Calendar myCalendar;

    /**
     * Offset of the first row to request. Zero means a fresh search, and any other value means a
     * follow-on page (see isLoadMore).
     */
    Integer start = 0;
    Integer noOfRows = 25;
    Integer instituteId;
    String instCode;

    Date currentDate;

    /**
     * All rows loaded so far. Its size becomes the next start offset. After the first page it
     * refers to the same list object that was handed to the adapter.
     */
    List<StudentDetailDTO> studDetailDtos = new ArrayList<StudentDetailDTO>();



    AlertDialog searchDialog;


    EditText etCourse;
    EditText etBatch;

    List<Course> courseList = new ArrayList<>(0);
    List<Batch> batchList = new ArrayList<>(0);
    /**
     * Ticked items from the in-screen selection dialogs. Rows are matched by id, not by object
     * identity.
     */
    Vector<Course> selectedCourses = new Vector<>();
    Vector<Batch> selectedBatches = new Vector<>();
    AlertDialog courseDialog;
    AlertDialog batchDialog;
    AlertDialog statusDialog;
    ListView listViewCourses;
    ListView listViewBatches;
    ListView listViewStatus;
    String courseTextDefault = "Select Course : Tap here";
    String batchTextDefault = "Select Batch : Tap here";

    /**
     * Filled by UtilityService from a returned course pick, then copied into the DTO's courses
     * field when a search runs.
     */
    StringBuilder selectedCourseIds = new StringBuilder();
    StringBuilder selectedCourseNames = new StringBuilder();

    StringBuilder selectedBatchIds = new StringBuilder();
    StringBuilder selectedBatchNames = new StringBuilder();

    /**
     * Last lists returned by the pickers. They are passed back to the pickers on the next tap.
     */
    List<Batch> selectedBatchList = new ArrayList<>(0);
    List<Course> selectedCourseList = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_student_list);

        ActionBar bar = getSupportActionBar();
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and acts like back.
        bar.setDisplayHomeAsUpEnabled(true);

        initServices();
        // Must run before the permission check, because that check and the access-denied dialog
        // use context and customDialogWithMsg, which are set here.
        initComponent();

        // Without the todaysRegistrations permission nothing is fetched, and the screen closes
        // once the denial dialog is dismissed.
        if (!MenuManager.isPermitted(RestActionEnum.todaysRegistrations, context)) {
            customDialogWithMsg.showAccessDeniedDialog(context,
                "You don't have permission to access Today's Registrations",
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
        } else {
            findTodaysStudents();
        }
    }

    @Override
    public void initServices() {
        masterService = new MasterService(this);
        masterService.open();
    }

    @Override
    public void onResume() {
        // open db again
        masterService.open();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home returns true at once. Reset and search fall through to the superclass result after
        // doing their work.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.resetStudentList:
                refreshList();
                break;

            case R.id.searchStudent:
                toggleSearchPopUp();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.student_list_menu, menu);
        // Kept because refreshList and prepareStudentListView change item visibility later. It is
        // null until the menu is created, which is why refreshList checks it.
        this.menu = menu;
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both pickers share request code 1, and the result code tells them apart. The builders
        // are replaced rather than cleared, so UtilityService appends into empty ones and old ids
        // do not carry over.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                selectedBatchIds=new StringBuilder();
                selectedBatchNames=new StringBuilder();
                etBatch.setText("");
                StudentUploadCommand command = (StudentUploadCommand) data.getExtras().get("studentUploadCommand");
                this.selectedBatchList = command.getSelectedBatchList();
                // A null list leaves the ids and the batch field empty, so the next search sends
                // no batch filter.
                if (selectedBatchList != null) {
                    UtilityService.setSelectedBatches(selectedBatchIds, selectedBatchNames, selectedBatchList, etBatch);
                }
            }
            if (resultCode == COURSE_SELECTED) {
                selectedCourseIds=new StringBuilder();
                selectedCourseNames=new StringBuilder();
                etCourse.setText("");
                CommonMultiCourseCommand command = (CommonMultiCourseCommand) data.getExtras().get("courseCommand");
                // If this is null, the course ids stay empty and the next search has no course
                // filter.
                this.selectedCourseList = command.getSelectedCourseList();
                if (selectedCourseList != null) {
                    UtilityService.setSelectedCourses(selectedCourseIds, selectedCourseNames, selectedCourseList, etCourse);
                }
            }
        }
    }

    /**
     * Drops every search filter by building a new DTO that keeps only the institute id, the
     * one-day date range and the first-page size. Start 0 makes the reply replace the shown list.
     */
    public void refreshList() {
        studSearchParamDto = new StudSearchParamDto();
        selectedCourseIds = new StringBuilder();
        selectedCourseNames = new StringBuilder();
        selectedBatchIds = new StringBuilder();
        selectedBatchNames = new StringBuilder();
        selectedCourseList = new ArrayList<>(0);
        selectedBatchList = new ArrayList<>(0);
        studSearchParamDto.setInstituteId(instituteId);
        studSearchParamDto.setDateFrom(DateUtility.dateToString(currentDate));
        studSearchParamDto.setDateTo(DateUtility.dateToString(currentDate));
        studSearchParamDto.setStart(0);
        studSearchParamDto.setNoOfRows(noOfRows);
        // Hides the select-all and unselect-all items and detaches their listeners, leaving only
        // reset and search visible.
        if (menu != null) {
            menu.findItem(R.id.selectAll).setVisible(false);
            menu.findItem(R.id.unselectAll).setVisible(false);
            menu.findItem(R.id.resetStudentList).setVisible(true);
            menu.findItem(R.id.searchStudent).setVisible(true);
            menu.findItem(R.id.selectAll).setOnMenuItemClickListener(null);
            menu.findItem(R.id.unselectAll).setOnMenuItemClickListener(null);
        }
        findTodaysStudents();
    }

    /**
     * Sets context first because everything after it uses it. The DTO is created only when absent,
     * so existing filters survive a second call.
     */
    public void initComponent() {
        context = this;
        if(studSearchParamDto==null) {
            studSearchParamDto = new StudSearchParamDto();
        }
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        myCalendar = Calendar.getInstance();

        instituteId = (Integer) getIntent().getSerializableExtra("instituteId");
        currentDate= (Date) getIntent().getSerializableExtra("currentDate");
        instCode= (String) getIntent().getSerializableExtra("instCode");

        // With a date extra, both range ends are set to the same day, so the query covers that
        // single date. Without one, no date range is set here.
        if(currentDate!=null){
            studSearchParamDto.setDateFrom(DateUtility.dateToString(currentDate));
            studSearchParamDto.setDateTo(DateUtility.dateToString(currentDate));
        }

        studSearchParamDto.setInstCode(instCode);
        studSearchParamDto.setNoOfRows(noOfRows);
        studSearchParamDto.setStart(start);
        studSearchParamDto.setInstituteId(instituteId);

        loadMoreOptions = new LoadMoreOptions(context);

        rvStudentList = (RecyclerView) findViewById(R.id.rvStudentList);

        btnAllStud = (Button) findViewById(R.id.btnAllStud);
        btnTodaysStud = (Button) findViewById(R.id.btnTodaysStud);

        // Both buttons share one listener class, which branches on the clicked view's id.
        btnAllStud.setOnClickListener(new MyClickListener());
        btnTodaysStud.setOnClickListener(new MyClickListener());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvStudentList.setLayoutManager(linearLayoutManager);

    }


    /**
     * Read both before the request (to choose a progress indicator) and after the reply (to choose
     * append or replace). The DTO's start therefore must not change while a request is running.
     */
    private boolean isLoadMore() {
        return studSearchParamDto.getStart() != 0;
    }

    /**
     * Dispatches the two tab-like buttons by view id.
     */
    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            int id = view.getId();

            switch (id) {
                case R.id.btnAllStud:
                    showAllStud();
                    break;
                case R.id.btnTodaysStud:
                    showTodayStud();
                    break;
            }

        }
    }


    /**
     * Requests the page after the rows already loaded. Example: after a first page of 25 rows,
     * start becomes 25 and noOfRows 25, so the server is asked for rows 25 to 49.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        studSearchParamDto.setStart(studDetailDtos.size());
        studSearchParamDto.setNoOfRows(recordLimit);
        findTodaysStudents();
    }


    /**
     * Only restyles the buttons. This screen already shows today's list, so nothing is fetched
     * again.
     */
    public void showTodayStud() {
        btnTodaysStud.setBackgroundResource(R.drawable.btn_shape_selected);
        btnAllStud.setBackgroundResource(R.drawable.btn_shape_non_selected);
    }


    /**
     * Finishes this screen before opening the full student list for the same institute, so back
     * from that list does not return here.
     */
    public void showAllStud() {
        btnAllStud.setBackgroundResource(R.drawable.btn_shape_selected);
        btnTodaysStud.setBackgroundResource(R.drawable.btn_shape_non_selected);

        finish();

        AppNavigator.studentList(context,instituteId,instCode);

    }

    /**
     * Every fetch goes through here with the shared DTO. Callers set start beforehand to pick
     * between replace and append.
     */
    public void findTodaysStudents() {
        new FetchResultAsyncTask().execute(studSearchParamDto);
    }

    /**
     * Merges one page of results into the list. It then updates the load-more footer using the
     * running row count and the server's total.
     */
    public void prepareStudentListView(StudCountAndRecordDto studCountAndRecordDto) {
        List<StudentDetailDTO> studentDTOList = studCountAndRecordDto.getSearchParamDtos();
        //show data
        if (studentDTOList.size() > 0) {
            if (isLoadMore()) {
                // Appends into the list the adapter was given on the first page, then asks the
                // adapter to redraw.
                studDetailDtos.addAll(studentDTOList);
                rvStudentList.getAdapter().notifyDataSetChanged();
                menu.findItem(R.id.selectAll).setVisible(true);
                menu.findItem(R.id.unselectAll).setVisible(false);
            } else {
                // A fresh search swaps in a new adapter built on the new list. The position
                // handler is attached so the footer can react to scrolling.
                studDetailDtos = studentDTOList;
                StudentListAdapter studentListAdapter = new StudentListAdapter(studentDTOList, context, studSearchParamDto.getInstituteId(), instCode, menu);
                rvStudentList.setAdapter(studentListAdapter);
                studentListAdapter.notifyDataSetChanged();
                studentListAdapter.notifyItemInserted(studDetailDtos.size());
                studentListAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                    @Override
                    public void newRowAdded(int currentScrollPosition, int no_of_data_to_be_scrolled) {
                        // The load-more footer appears only when the last loaded row is reached.
                        // For example, with 25 rows it shows at position 24, since 24 equals 25 -
                        // 1.
                        loadMoreOptions.showLoadMoreLayout(currentScrollPosition == no_of_data_to_be_scrolled - 1);
                    }
                });

            }
            if (isLoadMore()) {
                // After an append it passes the page size and the new row count, for example 25
                // and 50, so LoadMoreOptions can position the list.
                loadMoreOptions.setScrollToPosition(recordLimit, studDetailDtos.size(), rvStudentList);
            }
        } else {
            // An empty first page shows a "not found" view. An empty follow-on page leaves the
            // rows already shown in place.
            if (!isLoadMore()) {
                studDetailDtos = new ArrayList<StudentDetailDTO>();
                String msg = "No record found with the given search criteria.";
                String title = "Record not available";
                CommonService.addRecordNotFoundView(context, rvStudentList, msg, title);
            }
        }
        // The footer is hidden after every reply until the scroll handler shows it again. The
        // footer message gets the page size, the loaded count and the server total, for example
        // 25, 50 and 60.
        loadMoreOptions.showLoadMoreLayout(false);
        loadMoreOptions.setFooterMsgLimit(recordLimit, studDetailDtos.size(), studCountAndRecordDto.getTotal());
    }


    /**
     * Builds a new search dialog on every call and prefills it from the DTO and the selected
     * names, so earlier filters persist. The etCourse and etBatch fields are pointed at this
     * dialog's views, so onActivityResult writes picked names into them.
     */
    public void toggleSearchPopUp(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.layout_stud_search_popup, null);
        final EditText etMobileNo = (EditText) view.findViewById(R.id.etMobileNo);
        final EditText etRegNo = (EditText) view.findViewById(R.id.etRegNo);
        final EditText etName = (EditText) view.findViewById(R.id.etName);
        etCourse = (EditText) view.findViewById(R.id.etCourse);
        etBatch = (EditText) view.findViewById(R.id.etBatch);
        final Spinner spStatus = (Spinner) view.findViewById(R.id.spStatus);

        etName.setText(studSearchParamDto.getName());
        etMobileNo.setText(studSearchParamDto.getPhone());
        etRegNo.setText(studSearchParamDto.getEnquiryNo());
        etBatch.setText(selectedBatchNames);
        etCourse.setText(selectedCourseNames);

        // The spinner lists every UserStatus. A status already in the DTO is restored by finding
        // its index.
        final UserStatus[] items = UserStatus.values();
        ArrayAdapter userStatusArrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, items);
        spStatus.setAdapter(userStatusArrayAdapter);

        if(studSearchParamDto.getAccountStatusId()!=null){
            int position=getPostionOfUserStatus(items, studSearchParamDto.getAccountStatusId());
            spStatus.setSelection(position);
        }
        // Passes the current batch selection and institute id to CommonService, which handles the
        // pick. The result arrives later in onActivityResult.
        etBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentUploadCommand studentUploadCommand = new StudentUploadCommand();
                studentUploadCommand.setSelectedBatchList(selectedBatchList);
                UtilityService utilityService = new UtilityService(context);
                studentUploadCommand.setInstituteId(studSearchParamDto.getInstituteId());
                CommonService.findBatchList(context, studentUploadCommand);
            }
        });

        // Same pattern as the batch field, but for courses. The result comes back with
        // COURSE_SELECTED.
        etCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMultiCourseCommand command = new CommonMultiCourseCommand();
                command.setSelectedCourseList(selectedCourseList);
                UtilityService utilityService = new UtilityService(context);
                command.setInstituteId(studSearchParamDto.getInstituteId());
                CommonService.findCourseList(context, command);
            }
        });



        builder.setView(view);

        // Add action buttons
        builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                searchDialog.dismiss();
                setParamAndSearchStudent(view);
            }
        })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        searchDialog.dismiss();
                    }
                });
        searchDialog = builder.create();
        // The colours are set in the show listener because an AlertDialog creates its buttons only
        // when it is shown, and getButton returns null before that.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));

            }
        });

        // Stops an outside tap from dismissing the dialog, so it closes only through Search or
        // Cancel.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    /**
     * Builds, but does not show, a multi-select course dialog from courses in the local master
     * database for the institute stored in preferences. Any failure is logged, and courseDialog
     * then keeps its previous value.
     */
    private void prepareCourseSelectionDialog(TextView spCourse) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.course_dialog_layout, null);
            listViewCourses = (ListView) dialogView.findViewById(R.id.listView);
            courseList = masterService.findAllCourses(PrefHelper.get(context).getInstId());
            CustomAdapterCourse adapter = new CustomAdapterCourse(this);
            listViewCourses.setAdapter(adapter);
            builder.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            showSelectedCoursesOnButton(spCourse);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            builder.setTitle("Select Courses");
            courseDialog = builder.create();
            courseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    courseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    courseDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            courseDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } catch (Exception e) {
            Log.e("prepareCourseDialog->", "" + e);
        }
    }

    /**
     * Joins the ticked course names with ", " and deletes the last two characters to drop the
     * trailing separator. For example, "Maths, Physics, " becomes "Maths, Physics". An empty
     * selection shows the default prompt.
     */
    private void showSelectedCoursesOnButton(TextView spCourses) {
        if (selectedCourses.isEmpty()) {
            spCourses.setText(courseTextDefault);
        } else {
            StringBuilder displayText = new StringBuilder();
            for (Course course : selectedCourses) {
                displayText.append(course.getName()).append(", ");
            }
            displayText.deleteCharAt(displayText.length() - 1);
            displayText.deleteCharAt(displayText.length() - 1);
            spCourses.setText(displayText.toString());

        }
    }

    /**
     * Unticking removes the first course with an equal id. The row's tag may be a different object
     * from the stored one, so ids are compared. Ticking appends without checking for duplicates.
     */
    private void handleItemCheckUncheck(CheckBox checkbox) {
        Course course = (Course) checkbox.getTag();
        if (!checkbox.isChecked()) {
            for (Iterator<Course> it = selectedCourses.iterator(); it.hasNext(); ) {
                Course item = it.next();
                if (item.getCourseId().equals(course.getCourseId())) {
                    it.remove();
                    break;
                }
            }

        } else {
            selectedCourses.add(course);
        }
    }

    /**
     * Builds the batch dialog the same way as the course dialog, from the local master database.
     * Ok writes the ticked names into the given field.
     */
    private void prepareBatchSelectionDialog(TextView spBatch) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.batch_dialog_layout, null);
            listViewBatches = (ListView) dialogView.findViewById(R.id.batchListView);
            batchList = masterService.findAllBatches(PrefHelper.get(context).getInstId());
            CustomAdapterBatch adapter = new CustomAdapterBatch(this);
            listViewBatches.setAdapter(adapter);
            builder.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            showSelectedBatchOnButton(spBatch);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            builder.setTitle("Select Batch");
            batchDialog = builder.create();
            batchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    batchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    batchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            batchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            Log.e("prepareBatchDialog->", "" + e);
        }
    }

    /**
     * Backed by batchList as it was when the adapter was built. The -1 resource id is never
     * inflated, because getView inflates its own row layout each time and ignores convertView.
     */
    class CustomAdapterBatch extends ArrayAdapter<Batch> {
        private final Context context;
        private final List<Batch> items;

        public CustomAdapterBatch(Context context) {
            super(context, -1, batchList);
            this.context = context;
            this.items = batchList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.batch_dialog_list_view_layout, parent, false);

            try {
                CheckBox chkBoxItem = (CheckBox) rowView.findViewById(R.id.batchCheckbox);
                TextView itemName = (TextView) rowView.findViewById(R.id.label);

                Batch item = items.get(position);
                itemName.setText(item.getBatchName());
                itemName.setTag(item);
                chkBoxItem.setTag(item);

                // Statuses are compared by name without regard to case. A batch matching none of
                // the three statuses keeps the layout's default text colour.
                if (item.getStatus().equalsIgnoreCase(BatchStatus.CURRENT.getName())) {
                    itemName.setTextColor(getResources().getColor(R.color.batchStatusCurrent));
                } else if (item.getStatus().equalsIgnoreCase(BatchStatus.DEMO.getName())) {
                    itemName.setTextColor(getResources().getColor(R.color.batchStatusDemo));
                } else if (item.getStatus().equalsIgnoreCase(BatchStatus.COMPLETE.getName())) {
                    itemName.setTextColor(getResources().getColor(R.color.batchStatuscomplete));
                }

                // Rows are rebuilt on every getView call, so tick state is restored from
                // selectedBatches by batch id.
                for (Batch batch : selectedBatches) {
                    if (batch.getBatchId().equals(item.getBatchId())) {
                        chkBoxItem.setChecked(true);
                        break;
                    }
                }

                chkBoxItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkbox = (CheckBox) view;
                        handleItemCheckUncheckForBatch(checkbox);
                    }
                });

                // Tapping the name toggles the box, assuming the checkbox is child 0 of the row's
                // LinearLayout. Setting the box from code does not fire its click listener, so the
                // handler is called explicitly.
                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout linearLayout = (LinearLayout) view.getParent();
                        CheckBox checkbox = (CheckBox) linearLayout.getChildAt(0);
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);

                        } else {
                            checkbox.setChecked(true);
                        }
                        handleItemCheckUncheckForBatch(checkbox);
                    }
                });
            } catch (Exception e) {
                Log.e("CustomAdapterBatch->", "" + e);
            }
            return rowView;
        }
    }

    /**
     * Same id-based removal and unchecked append as the course handler, applied to
     * selectedBatches.
     */
    private void handleItemCheckUncheckForBatch(CheckBox checkbox) {
        Batch batch = (Batch) checkbox.getTag();
        if (!checkbox.isChecked()) {
            for (Iterator<Batch> it = selectedBatches.iterator(); it.hasNext(); ) {
                Batch item = it.next();
                if (item.getBatchId().equals(batch.getBatchId())) {
                    it.remove();
                    break;
                }
            }
        } else {
            selectedBatches.add(batch);
        }
    }

    /**
     * Same join-and-trim as the course label. For example, "B1, B2, " becomes "B1, B2".
     */
    private void showSelectedBatchOnButton(TextView spBatch) {
        if (selectedBatches.isEmpty()) {
            spBatch.setText(batchTextDefault);
        } else {
            StringBuilder displayText = new StringBuilder();
            for (Batch batch : selectedBatches) {
                displayText.append(batch.getBatchName()).append(", ");
            }
            displayText.deleteCharAt(displayText.length() - 1);
            displayText.deleteCharAt(displayText.length() - 1);
            spBatch.setText(displayText.toString());
        }
    }

    /**
     * Reuses the batch dialog layouts for a single-choice status list. There are no buttons:
     * tapping an entry selects it and closes the dialog.
     */
    private void prepareStatusDialog(TextView spStatus) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.batch_dialog_layout, null);
            listViewStatus = (ListView) dialogView.findViewById(R.id.batchListView);
            final UserStatus[] items = UserStatus.values();
            CustomAdapterStatus adapter = new CustomAdapterStatus(this, items, spStatus);
            listViewStatus.setAdapter(adapter);
            builder.setView(dialogView);
            builder.setTitle("Select Status");
            statusDialog = builder.create();
            statusDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            Log.e("prepareStatusDialog->", "" + e);
        }
    }

    /**
     * Lists UserStatus values. spStatus is the field that receives the chosen name.
     */
    class CustomAdapterStatus extends ArrayAdapter<UserStatus> {
        private final Context context;
        private final UserStatus[] items;
        TextView spStatus;

        public CustomAdapterStatus(Context context, UserStatus[] items, TextView spStatus) {
            super(context, -1, items);
            this.context = context;
            this.items = items;
            this.spStatus = spStatus;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.batch_dialog_list_view_layout, parent, false);
            try {
                final UserStatus status = items[position];
                // NEW is given an empty placeholder view, so it appears as a blank row that cannot
                // be chosen.
                if (status.getName().equals(UserStatus.NEW.getName())) {
                    return new View(context);
                } else {
                    CheckBox checkbox = (CheckBox) rowView.findViewById(R.id.batchCheckbox);
                    final TextView tvStatus = (TextView) rowView.findViewById(R.id.label);
                    // The checkbox is hidden, so a choice is made only by tapping the label.
                    checkbox.setVisibility(View.GONE);
                    checkbox.setChecked(false);
                    tvStatus.setText(status.getName());
                    tvStatus.setTag(status);
                    tvStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final UserStatus item = (UserStatus) tvStatus.getTag();
                            // Writes the chosen status straight into the shared DTO. It takes
                            // effect on the next fetch.
                            studSearchParamDto.setAccountStatusId(item.getValue());
                            spStatus.setText(item.getName());
                            if (statusDialog != null) {
                                statusDialog.dismiss();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("CustomAdapterStatus->", " -CustomAdapterStatus- " + e);
            }
            return rowView;
        }
    }

    /**
     * Copies the popup's inputs into the shared DTO and starts a fresh search. The date range and
     * institute are kept, and start 0 makes the reply replace the list.
     */
    public void setParamAndSearchStudent(View view) {

        final EditText etMobileNo = (EditText) view.findViewById(R.id.etMobileNo);
         final EditText etName = (EditText) view.findViewById(R.id.etName);
        final EditText etRegNo = (EditText) view.findViewById(R.id.etRegNo);
        final Spinner spStatus = (Spinner) view.findViewById(R.id.spStatus);
        UserStatus selectedStatus = (UserStatus) spStatus.getSelectedItem();
        // Only a non-negative status value overwrites the DTO. A negative-valued choice leaves
        // whatever status id was set before.
        if(selectedStatus!=null && selectedStatus.getValue()>-1) {
            studSearchParamDto.setAccountStatusId(selectedStatus.getValue());
        }
        studSearchParamDto.setName(etName.getText().toString());
        studSearchParamDto.setPhone(etMobileNo.getText().toString());
        studSearchParamDto.setEnquiryNo(etRegNo.getText().toString());
        // The search-by mode is always "Registration No", whichever fields were filled.
        studSearchParamDto.setSearchBy("Registration No");
        // The ids come from the builders filled in onActivityResult. If nothing was picked, empty
        // strings are sent.
        studSearchParamDto.setCourses(selectedCourseIds.toString());
        studSearchParamDto.setBatches(selectedBatchIds.toString());
        studSearchParamDto.setStart(0);
        findTodaysStudents();
    }
    /**
     * Runs one student-list request off the main thread. It returns the raw response string, and
     * parsing happens back on the main thread.
     */
    final class FetchResultAsyncTask extends AsyncTask<StudSearchParamDto, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A follow-on page shows only the footer progress. A fresh search shows the blocking
            // loading dialog instead.
            if(isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            }else{
                customDialogWithMsg.showLoading("Get Students...");
            }
        }


        @Override
        protected String doInBackground(StudSearchParamDto... params) {
            // The DTO goes as JSON in the "studParam" form parameter of a POST to the
            // role-specific REST base plus this path, sent with the stored access token.
            String sync_path = "/studentList";
            String method = "post";

            Map<String, String> urlParameters = new HashMap<>(0);
            urlParameters.put("studParam", JsonUtil.objectToJson(params[0]));
            String rest_url = UrlHelper.getEisRestUrlWithRole(context) + sync_path;
            return HttpUtil.send(context, rest_url, method, urlParameters, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String jsonStr) {

            // The reply is handled before the indicators are hidden. Both are hidden whichever one
            // was shown.
            findEnqSuccessHandler(jsonStr);
            loadMoreOptions.showLoadMoreProgress(false);
            customDialogWithMsg.dismiss();
        }


        public void findEnqSuccessHandler(String jsonStr) {
            // On a failed or error response, the raw response text is shown as the message in the
            // "not found" view.
            if (HttpUtil.isFailed(jsonStr) || HttpUtil.hasError(jsonStr)) {
                String msg = jsonStr;
                String title = "Sorry! Having trouble finding records";
                CommonService.addRecordNotFoundView(context, rvStudentList, msg, title);
            } else {
               // A successful reply is parsed into the count-and-records DTO and merged into the
               // list.
               StudCountAndRecordDto result = JsonUtil.jsonToObject(jsonStr, StudCountAndRecordDto.class);
                prepareStudentListView(result);
            }
        }

    }




    /**
     * Returns the index of the first UserStatus whose value equals the given id, or -1 when none
     * matches. The spinner position is that index.
     */
    private int getPostionOfUserStatus(UserStatus[] items, Integer accountStatusId) {
        for (int i = 0; i < items.length; i++) {
            UserStatus userStatus = items[i];
            if (userStatus.getValue() == accountStatusId) {
                return i;
            }
        }
        return -1;
    }
}
