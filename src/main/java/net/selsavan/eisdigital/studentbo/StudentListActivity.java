/*
 * Shows a paged, searchable list of students fetched from a REST endpoint, with swipe-to-refresh
 * and a search dialog. onCreate calls initComponent, which reads the incoming search parameters
 * and wires up the list and refresh layout; if the user has permission, it then calls
 * taskWhileSwipe. taskWhileSwipe resets all filters and calls searchStudents, which runs
 * FetchStudentListAsyncTask. That task posts studSearchParamDto as JSON and hands the parsed reply
 * to prepareStudentListView. The shared studSearchParamDto holds both the filters and the paging
 * offset: a start of 0 means a first page that replaces the list, and any other start means a
 * load-more that appends to it. Course and batch picks come back through onActivityResult and are
 * written into the search dialog's fields.
 */
package net.selsavan.eisdigital.studentbo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.base.enums.UserStatus;
import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.hib.Batch;
import com.xabber.android.data.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.recycler.adapter.StudentListAdapter;
import net.selsavan.eisdigital.studentparent.dto.StudCountAndRecordDto;
import net.selsavan.eisdigital.studentparent.dto.StudSearchParamDto;
import net.selsavan.eisdigital.studentparent.dto.StudentDetailDTO;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.UtilityService;

public class StudentListActivity extends AppCompatActivity {

    /**
     * Holds this activity; it is passed to dialogs, adapters, services and the HTTP call.
     */
    Context context;
    SwipeRefreshLayout studListParentLayout;
    RecyclerView recyclerStudentList;
    LoadMoreOptions loadMoreOptions;
    /**
     * Page size for each fetch. It is sent as noOfRows and also feeds the scroll and footer
     * calculations in prepareStudentListView.
     */
    final int RECORD_LIMIT = 25;
    private final String LOG_TAG = "EISDIG_StudentListAct";
    /**
     * Holds the search filters plus the paging state (start, noOfRows). taskWhileSwipe replaces it
     * with a fresh object, and setParamAndSearchStudent edits it in place.
     */
    StudSearchParamDto studSearchParamDto;
    /**
     * Taken from the search parameters in the launching intent and copied into every reset. It
     * stays null when the intent carries no parameters.
     */
    Integer instituteId;
    /**
     * Rows currently shown. A first page replaces the list and a load-more appends to it; its size
     * is the start offset for the next page.
     */
    List<StudentDetailDTO> studDetailDtos = new ArrayList<>();
    CustomDialogWithMsg customDialogWithMsg;

    /**
     * Result code that marks a course-picker reply in onActivityResult. Under the same request
     * code 1, RESULT_OK is treated as a batch-picker reply instead.
     */
    public static int COURSE_SELECTED = 11;

    /**
     * Rebuilt by UtilityService from the selected lists. The id strings go into the search
     * parameters, and the name strings are shown in the dialog's course and batch fields.
     */
    StringBuilder selectedCourseIds = new StringBuilder();
    StringBuilder selectedCourseNames = new StringBuilder();
    StringBuilder selectedBatchIds = new StringBuilder();
    StringBuilder selectedBatchNames = new StringBuilder();

    MasterService masterService;
    List<Batch> selectedBatchList = new ArrayList(0);
    List<Course> selectedCourseList = new ArrayList(0);

    AlertDialog courseDialog, batchDialog;
    Dialog statusDialog;
    /**
     * Recreated on each first page and when selection mode is cleared by myOnBackPressed.
     */
    StudentListAdapter adapter = null;
    EditText etCourse, etBatch;
    /**
     * Stored by onCreateOptionsMenu and null until then, which is why taskWhileSwipe checks for
     * null before touching menu items.
     */
    Menu menu;
    String instCode;
    boolean allowReAdmission;
    InstFormConfigDao instFormConfigDao;
    AlertDialog searchDialog;
    /**
     * Remembers the child-student checkbox between dialog openings, so a new dialog starts with
     * the last choice.
     */
    Boolean showChildStudent = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initComponent must run before taskWhileSwipe, because it creates studSearchParamDto, the
        // recycler view and customDialogWithMsg, which the fetch path uses.
        context = this;

        setContentView(R.layout.activity_student_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponent();
        // Without permission no fetch runs; the access-denied dialog finishes the activity when it
        // is dismissed.
        if(MenuManager.isPermitted(RestActionEnum.studentList,context))
        taskWhileSwipe();
        else
            customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission to access Student List", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        // The readmission setting is looked up for the institute id stored in preferences, not the
        // instituteId field. It only decides whether the child-student option is visible in the
        // search dialog.
        instFormConfigDao =new InstFormConfigDao(context);
        allowReAdmission=instFormConfigDao.getConfigBoolean(ConfigPropName.allow_reAdmission,
                ConfigFormName.institute_common_setting,PrefHelper.get(Application.getInstance()).getInstId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.student_list_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through myOnBackPressed so that selection mode can be left first. Reset clears
        // every filter and reloads from the first page.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                myOnBackPressed();
                break;
            case R.id.searchStudent:
                toggleSearchPopUp();
                break;
            case R.id.resetStudentList:
                taskWhileSwipe();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selection mode is inferred from the menu: if selectAll or unselectAll is visible, back
     * unchecks every row, installs a new adapter so the rows redraw unchecked, and hides the
     * selection items instead of leaving the screen. Otherwise it is a normal back press. The menu
     * must already have been created.
     */
    private void myOnBackPressed() {
        boolean hideMenu = !menu.findItem(R.id.unselectAll).isVisible() && !menu.findItem(R.id.selectAll).isVisible();
        if (hideMenu) {
            onBackPressed();
        } else {
            if (adapter != null && studDetailDtos != null) {
                for (int i = 0; i < studDetailDtos.size(); i++) {
                    StudentDetailDTO studentDetailDTO = studDetailDtos.get(i);
                    studentDetailDTO.setChecked(false);
                }

                adapter = new StudentListAdapter(studDetailDtos, context, studSearchParamDto.getInstituteId(),instCode, menu);
                recyclerStudentList.setAdapter(adapter);
                menu.findItem(R.id.selectAll).setVisible(false);
                menu.findItem(R.id.send).setVisible(false);
                menu.findItem(R.id.unselectAll).setVisible(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers both pickers, and the result code tells them apart. Each branch
        // first empties the old id/name builders and the text field, so the returned selection
        // replaces the old one rather than adding to it. etBatch and etCourse belong to the most
        // recently built search dialog.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                selectedBatchIds = new StringBuilder();
                selectedBatchNames = new StringBuilder();
                etBatch.setText("");
                StudentUploadCommand result = (StudentUploadCommand) data.getExtras().get("studentUploadCommand");
                selectedBatchList = result.getSelectedBatchList();
                if (selectedBatchList != null) {
                    UtilityService.setSelectedBatches(selectedBatchIds,selectedBatchNames,selectedBatchList,etBatch);
                }
            }
            if (resultCode == COURSE_SELECTED) {
                selectedCourseIds = new StringBuilder();
                selectedCourseNames = new StringBuilder();
                etCourse.setText("");
                CommonMultiCourseCommand result = (CommonMultiCourseCommand) data.getExtras().get("courseCommand");
                selectedCourseList = result.getSelectedCourseList();
                if (selectedCourseList != null) {
                    UtilityService.setSelectedCourses(selectedCourseIds,selectedCourseNames,selectedCourseList,etCourse);
                }
            }
        }
    }

    /**
     * Opens the master service and reads studSearchParamDto and instCode from the intent extras. A
     * missing parameter object is replaced by an empty one, so later code can use it without a
     * null check; instituteId is set only when the object was supplied.
     */
    public void initComponent() {

        // 1. bind component
        // 1.2 service
        masterService = new MasterService(this);
        masterService.open();
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        // 1.3 ui object
        studListParentLayout = (SwipeRefreshLayout) findViewById(R.id.studListParentLayout);
        UtilityService.setSwipeRefreshColors(context, studListParentLayout);

        // 3. register listener
        // 3.1 init method param
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studSearchParamDto = (StudSearchParamDto) extras.get("studSearchParamDto");
            instCode = (String) extras.get("instCode");
            if (studSearchParamDto == null) {
                studSearchParamDto = new StudSearchParamDto();
            } else {
                instituteId = studSearchParamDto.getInstituteId();
            }
        } else {
            studSearchParamDto = new StudSearchParamDto();
        }

        // 3.2 recycler view
        recyclerStudentList = (RecyclerView) findViewById(R.id.recyclerStudentList);
        recyclerStudentList.setLayoutManager(new LinearLayoutManager(context));
        // 3.3 load more component
        loadMoreOptions = new LoadMoreOptions(context);
        // 3.4 Swipe refresh component
        studListParentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only while the layout still reports refreshing, so the listener does
                // nothing if refreshing was already stopped.
                if (studListParentLayout.isRefreshing()) {
                    taskWhileSwipe();
                }
            }
        });

    }

    /**
     * perform task when swipe
     */
    public void taskWhileSwipe() {
        // A fresh parameter object drops the name, phone, registration and status filters. The
        // course and batch selections are also emptied. Start 0 with RECORD_LIMIT rows makes the
        // fetch a first page that replaces the list.
        studSearchParamDto = new StudSearchParamDto();
        selectedBatchIds = new StringBuilder();
        selectedCourseIds = new StringBuilder();
        selectedBatchNames = new StringBuilder();
        selectedCourseNames = new StringBuilder();
        selectedBatchList = new ArrayList(0);
        selectedCourseList = new ArrayList(0);
        studSearchParamDto.setStart(0);
        studSearchParamDto.setInstituteId(instituteId);
        studSearchParamDto.setNoOfRows(RECORD_LIMIT);
        // Hides the selection items and removes their click listeners, then shows reset and search
        // again. This is skipped when the menu has not been created yet.
        if (menu != null) {
            menu.findItem(R.id.selectAll).setVisible(false);
            menu.findItem(R.id.unselectAll).setVisible(false);
            menu.findItem(R.id.send).setVisible(false);
            menu.findItem(R.id.resetStudentList).setVisible(true);
            menu.findItem(R.id.searchStudent).setVisible(true);
            menu.findItem(R.id.selectAll).setOnMenuItemClickListener(null);
            menu.findItem(R.id.unselectAll).setOnMenuItemClickListener(null);
        }

        searchStudents();
    }

    /**
     * special method to fetch student record
     */
    public void searchStudents() {
        new FetchStudentListAsyncTask().execute();
    }

    /**
     * Uses the number of rows already loaded as the offset. For example, with 25 rows shown, start
     * becomes 25 and the next fetch asks for rows 25 to 49. Because start is no longer 0, the
     * reply is appended.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        studSearchParamDto.setStart(studDetailDtos.size());
        studSearchParamDto.setNoOfRows(RECORD_LIMIT);
        searchStudents();
    }

    /**
     * Start is 0 after taskWhileSwipe and setParamAndSearchStudent, so only loadMoreData makes
     * this true.
     */
    private boolean isLoadMore() {
        return studSearchParamDto.getStart() != 0;
    }

    public void prepareStudentListView(StudCountAndRecordDto studCountAndRecordDto) {
        // A non-empty reply on load-more is appended to studDetailDtos, the list handed to the
        // current adapter. On a first page it becomes the new list with a new adapter. An empty
        // reply on a first page clears the list and shows a not-found view; on load-more it
        // changes nothing.
        List<StudentDetailDTO> list = studCountAndRecordDto.getSearchParamDtos();
        if (list.size() > 0) {
            if (isLoadMore()) {
                studDetailDtos.addAll(list);
                recyclerStudentList.getAdapter().notifyDataSetChanged();
                menu.findItem(R.id.selectAll).setVisible(menu.findItem(R.id.selectAll).isVisible());
                menu.findItem(R.id.unselectAll).setVisible(menu.findItem(R.id.unselectAll).isVisible());
            } else {
                studDetailDtos = list;
                adapter = new StudentListAdapter(list, context, studSearchParamDto.getInstituteId(),instCode, menu);
                recyclerStudentList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                adapter.notifyItemInserted(studDetailDtos.size());
                // The load-more footer is shown only when the row being added is the last one,
                // i.e. position equals total size minus 1.
                adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                    @Override
                    public void newRowAdded(int newAddedItemPosition, int totalSize) {
                        loadMoreOptions.showLoadMoreLayout(newAddedItemPosition == totalSize - 1);
                    }
                });
            }
            loadMoreOptions.hideLoadMoreLayout();
            if (isLoadMore()) {
                // After a load-more, this scrolls using the page size and the new row count; for
                // example, RECORD_LIMIT 25 with 50 rows loaded.
                loadMoreOptions.setScrollToPosition(RECORD_LIMIT, studDetailDtos.size(), recyclerStudentList);
            }
        } else {
            if (!isLoadMore()) {
                studDetailDtos = new ArrayList<>();
                CommonService.addRecordNotFoundView(context, recyclerStudentList, "No record found with the given search criteria.", "Record not available");
                CommonService.addRecordNotFoundView(context, recyclerStudentList, "No record found with the given search criteria.", "Record not available");
            }
        }
        loadMoreOptions.hideLoadMoreLayout();
        // The footer message is computed from the page size, the rows loaded and the server's
        // total, for example 25 per page, 50 loaded, 120 total.
        loadMoreOptions.setFooterMsgLimit(RECORD_LIMIT, studDetailDtos.size(), studCountAndRecordDto.getTotal());
    }


    /**
     * This method is used to display the student search popup dialog
     **/
    public void toggleSearchPopUp() {
        // Builds a new dialog on every call, prefilled from studSearchParamDto and the selected
        // course and batch names. etCourse and etBatch are kept as fields so onActivityResult can
        // write picker results into them.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View inflatedView = getLayoutInflater().inflate(R.layout.layout_stud_search_popup, null);

        final EditText etMobileNo = inflatedView.findViewById(R.id.etMobileNo);
        final EditText etRegNo = inflatedView.findViewById(R.id.etRegNo);
        final EditText etName = inflatedView.findViewById(R.id.etName);
        etCourse = inflatedView.findViewById(R.id.etCourse);
        etBatch = inflatedView.findViewById(R.id.etBatch);
        final Spinner spStatus = inflatedView.findViewById(R.id.spStatus);
        etName.setText(studSearchParamDto.getName());
        etMobileNo.setText(studSearchParamDto.getPhone());
        etRegNo.setText(studSearchParamDto.getEnquiryNo());
        etBatch.setText(selectedBatchNames);
        etCourse.setText(selectedCourseNames);
        UserStatus[] userStatuses = UserStatus.values();
        // Only the first length-1 UserStatus values are offered in the spinner; the last constant
        // is left out.
        userStatuses=Arrays.copyOf(userStatuses,userStatuses.length-1);
        spStatus.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, userStatuses));
        // Preselects the saved status. getPostionOfUserStatus returns -1 when no status matches
        // the saved id.
        if (studSearchParamDto.getAccountStatusId() != null) {
            spStatus.setSelection(getPostionOfUserStatus(userStatuses, studSearchParamDto.getAccountStatusId()));
        }

        // Passes the current batch selection and institute id to CommonService.findBatchList; the
        // course field below does the same through findCourseList.
        etBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentUploadCommand studentUploadCommand = new StudentUploadCommand();
                studentUploadCommand.setSelectedBatchList(selectedBatchList);
                studentUploadCommand.setInstituteId(studSearchParamDto.getInstituteId());
                UtilityService uService = new UtilityService(context);
                CommonService.findBatchList(context, studentUploadCommand);
            }
        });
        etCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonMultiCourseCommand commonCourseCommand = new CommonMultiCourseCommand();
                commonCourseCommand.setSelectedCourseList(selectedCourseList);
                commonCourseCommand.setInstituteId(studSearchParamDto.getInstituteId());
                UtilityService uService = new UtilityService(context);
                CommonService.findCourseList(context, commonCourseCommand);
            }
        });

        CheckBox cbShowChildStudent = inflatedView.findViewById(R.id.cbShowChildStudent);
        cbShowChildStudent.setChecked(showChildStudent);
        // When readmission is not allowed, the row is made INVISIBLE, so it still takes up space.
        // The checkbox is still read in setParamAndSearchStudent.
        if(!allowReAdmission) {
            inflatedView.findViewById(R.id.layoutShowChildStudent).setVisibility(View.INVISIBLE);
        }

        builder.setView(inflatedView);
        // The dialog is dismissed first, and then the values are read from the inflated view,
        // which stays valid after dismissal.
        builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                searchDialog.dismiss();
                setParamAndSearchStudent(inflatedView);

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                searchDialog.dismiss();
            }
        });

        searchDialog = builder.create();
        // Button colors are set on show because the dialog's buttons only exist once it has been
        // shown.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final Button posBtn = searchDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                posBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                final Button negBtn = searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negBtn.setTextColor(getResources().getColor(R.color.btnCancelText));

            }
        });
        // Touching outside the dialog does not close it; only Search or Cancel does.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();

    }

    /**
     * Linear search for the status whose value equals the saved id. It returns its index, or -1 if
     * none matches.
     */
    private int getPostionOfUserStatus(UserStatus[] userStatuses, Integer accountStatusId) {
        for (int i = 0; i < userStatuses.length; i++) {
            if (userStatuses[i].getValue() == accountStatusId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On select of course, display the course selector box
     *
     * @param view
     */
    public void onSelectCourse(View view) {
        courseDialog.show();
    }

    /**
     * On select of batch, display the batch selector box
     *
     * @param view
     */
    public void onSelectBatch(View view) {
        batchDialog.show();
    }

    /**
     * On select of etStatus, display the status selector box
     *
     * @param view
     */
    public void onSelectStatus(View view) {
        statusDialog.show();
    }


    /**
     * This method is used to set the parameter and searching of student is done
     **/
    public void setParamAndSearchStudent(View view) {

        // Writes into the existing studSearchParamDto, so instituteId and noOfRows from the last
        // reset are kept. Start is set back to 0, so the results replace the list. The course and
        // batch filters are the joined id strings from the builders.
        final EditText etMobileNo = view.findViewById(R.id.etMobileNo);
        final EditText etName = view.findViewById(R.id.etName);
        final EditText etRegNo = view.findViewById(R.id.etRegNo);
        final Spinner spStatus = view.findViewById(R.id.spStatus);
        final UserStatus userStatus = (UserStatus) spStatus.getSelectedItem();
        // A status value of -1 or less clears the status filter. If the spinner has no selection,
        // the previous filter is left unchanged.
        if (userStatus != null) {
            if (userStatus.getValue() > -1) {
                studSearchParamDto.setAccountStatusId(userStatus.getValue());
            } else {
                studSearchParamDto.setAccountStatusId(null);
            }
        }
        studSearchParamDto.setName(etName.getText().toString());
        studSearchParamDto.setPhone(etMobileNo.getText().toString());
        studSearchParamDto.setEnquiryNo(etRegNo.getText().toString());
        studSearchParamDto.setSearchBy("Registration No");
        studSearchParamDto.setCourses(selectedCourseIds.toString());
        studSearchParamDto.setBatches(selectedBatchIds.toString());
        studSearchParamDto.setStart(0);
        CheckBox cbShowChildStudent = view.findViewById(R.id.cbShowChildStudent);
        // This local variable shadows the field. Both the parameters and the field are updated, so
        // the search and the next dialog agree.
        Boolean showChildStudent=cbShowChildStudent.isChecked();
        this.studSearchParamDto.setShowChildStudent(showChildStudent);
        this.showChildStudent=showChildStudent;
        searchStudents();
    }

    /**
     * async task to fetch student record from application to show in the list
     */
    class FetchStudentListAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A load-more shows the footer progress; a first page shows the swipe spinner instead.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                studListParentLayout.setRefreshing(true);
            }
        }

        /**
         * Serializes the parameters to JSON and sends them as the form field studParam. The
         * request is a POST to the role-specific REST URL with the stored access token, and the
         * raw reply string is returned for onPostExecute to check.
         */
        protected String doInBackground(Void... unused) {
            String jsonResult = "";
            String jsonInput = JsonUtil.objectToJson(studSearchParamDto);

            Map<String, String> paramMap = new HashMap<String, String>(0);
            paramMap.put("studParam", jsonInput);
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/studentList";
            String method = "post";
            String accessToken = PrefHelper.get(context).getAccessToken();
            jsonResult = HttpUtil.send(context, url, method, paramMap, accessToken);

            return jsonResult;
        }

        protected void onPostExecute(String jsonResult) {
            try {
                // Both progress indicators are cleared first, whatever the outcome.
                loadMoreOptions.showLoadMoreProgress(false);
                studListParentLayout.setRefreshing(false);
                // On an error during load-more, a dialog shows the reply and the rows already
                // loaded stay. On a first page, the error text is shown as a not-found view in the
                // list.
                if (HttpUtil.hasError(jsonResult)) {
                    Log.e(LOG_TAG, jsonResult);
                    if (isLoadMore()) {
                        customDialogWithMsg.showDialogMessage("Unable to process", jsonResult, false);
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerStudentList, jsonResult, "Sorry! Having trouble finding records");
                    }
                } else {
                    StudCountAndRecordDto countAndRecordDto = JsonUtil.jsonToObject(jsonResult, StudCountAndRecordDto.class);
                    // A reply that parses to null shows a not-found view only on a first page; on
                    // load-more it is ignored.
                    if (countAndRecordDto != null) {
                        prepareStudentListView(countAndRecordDto);
                    } else {
                        if (!isLoadMore()) {
                            CommonService.addRecordNotFoundView(context, recyclerStudentList, "No record found with the given search criteria.", "Record not available");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or building the view ends here, with the same split
                // between load-more and first page as the error branch above.
                Log.e(LOG_TAG, jsonResult);
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Unable to process", jsonResult, false);
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerStudentList, e.getMessage(), "Sorry! Having trouble finding records");
                }
            }
        }
    }

}
