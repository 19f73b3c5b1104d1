/*
 * Shows a paged, searchable list of student feedback records fetched from a REST endpoint, and
 * lets non-student users delete entries or reply to them. One shared StudentFeedbackSearchParam
 * holds all query state, and its start offset decides whether a response replaces the list or is
 * appended to it. Search, reset, swipe-refresh and load-more all change that object and then call
 * loadFeedbackList, which serializes it and runs LoadFeedbackListAsyncTask. The parsed
 * FeedbackDataAndCountDTO goes to prepareFeedbackList, which attaches a new adapter over the
 * accumulated rows. Row buttons in the inner adapter open confirm and reply dialogs, and each
 * fires its own background request that updates the list or the row in place on success.
 */
package net.selsavan.eisdigital.studentbo.bo.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.studpane.dto.FeedbackDataAndCountDTO;
import com.selsavan.studpane.dto.StudentFeedbackDto;
import com.selsavan.studpane.dto.StudentFeedbackSearchParam;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class StudentFeedbackListActivity extends AppCompatActivity {
    static String LOG_TAG = "StudentFeedbackList_Log";
    Context context;
    SwipeRefreshLayout swipeFeedbackList;
    RecyclerView rvFeedback;
    StudentFeedbackAdapter feedbackAdapter;
    AlertDialog searchDialog;
    ImageView ivSave;
    /**
     * Latest parsed response; prepareFeedbackList reads both the current page of records and the
     * server's total count from it, so it must be assigned before that call.
     */
    FeedbackDataAndCountDTO dataCountAndRecordDto;
    /**
     * Rows loaded so far across all pages. Its size becomes the next start offset in loadMoreData,
     * and the adapter is built over this same list object, so a row removed in the adapter also
     * shrinks this list and the next offset.
     */
    List<StudentFeedbackDto> totalStudentFeedbackDtos = new ArrayList<>(0);
    /**
     * The only query state. A start of 0 means a fresh load that replaces the list, and any other
     * value means an appended page. resetParam replaces the whole object.
     */
    StudentFeedbackSearchParam searchParam;
    CustomDialogWithMsg customDialogWithMsg;
    PermissionUtility permissionUtility;
    /**
     * Page size, sent as noOfRecords and also passed to LoadMoreOptions for scrolling and the
     * footer message.
     */
    final int recordLimit = 25;
    /**
     * Kept in a field so SaveReplyAsyncTask can dismiss the reply sheet that is currently open.
     */
    BottomSheetDialog replyDialog;
    LoadMoreOptions loadMoreOptions;
    /**
     * Taken from the launching intent. When it is set, the search dialog hides the registration
     * number field, and every new search param is scoped to this student.
     */
    Integer studentId;
    String studentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_feedback_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before loadFeedbackList, because it creates searchParam, customDialogWithMsg
        // and loadMoreOptions, which the request and its callback use.
        initComponent();
        loadFeedbackList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens the filter dialog. Reset builds a fresh param with start 0 and reloads, so
        // all filters are dropped. Home behaves like the back button.
        switch (item.getItemId()) {
            case R.id.search:
                toggleSearchPopUp();
                break;
            case R.id.resetList:
                resetParam();
                loadFeedbackList();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private void initComponent() {
        context = this;
        permissionUtility = new PermissionUtility(this);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        searchParam = new StudentFeedbackSearchParam();
        searchParam.setStart(0);
        searchParam.setNoOfRecords(recordLimit);
        // The intent must carry extras, because bundle is dereferenced directly. A missing
        // studentId or studentName simply leaves that field null.
        Bundle bundle = getIntent().getExtras();
        studentId = (Integer) bundle.get("studentId");
        studentName = (String) bundle.get("studentName");
        // The title uses only the first word of the name, so "First Last" gives "First's Feedback"
        // and a single word is used whole. An empty or null name leaves the default title.
        if (StringUtility.isNotEmpty(studentName)) {
            if (studentName.contains(" ")) {
                getSupportActionBar().setTitle(studentName.split(" ")[0] + "'s Feedback");
            } else {
                getSupportActionBar().setTitle(studentName + "'s Feedback");
            }
        }
        searchParam.setStudentId(studentId);
        swipeFeedbackList = findViewById(R.id.swipeFeedbackList);
        UtilityService.setSwipeRefreshColors(context, swipeFeedbackList);
        rvFeedback = findViewById(R.id.rvFeedback);
        rvFeedback.setLayoutManager(new LinearLayoutManager(context));
        loadMoreOptions = new LoadMoreOptions(context);
        // Pull-to-refresh clears any search filters and reloads from offset 0.
        swipeFeedbackList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the loading dialog shown by the task
                // indicates progress instead.
                if (swipeFeedbackList.isRefreshing()) {
                    swipeFeedbackList.setRefreshing(false);
                }
                resetParam();
                loadFeedbackList();
            }
        });
    }

    /**
     * A new object is created instead of clearing fields, so dates, free text, registration number
     * and reply status all return to their defaults. studentId is restored so a per-student view
     * stays scoped.
     */
    private void resetParam() {
        searchParam = new StudentFeedbackSearchParam();
        searchParam.setStart(0);
        searchParam.setNoOfRecords(recordLimit);
        searchParam.setStudentId(studentId);
    }

    private void loadFeedbackList() {

        Map<String, Object> params = new HashMap<>();

        // The whole search object travels as one JSON string under the key "searchParam", not as
        // separate query fields.
        String searchParamJson = JsonUtil.objectToJson(searchParam);
        params.put("searchParam", searchParamJson);

        new LoadFeedbackListAsyncTask(params).execute();
    }

    // true when the current request loads a further page of records
    private boolean isLoadMore() {
        // This is evaluated again when the response arrives, so it reflects searchParam at
        // callback time rather than at send time.
        return searchParam.getStart() != 0;
    }

    // loads the next page of the student feedback list
    public void loadMoreData(View view) {
        // set load more progressbar
        loadMoreOptions.showLoadMoreProgress(true);

        // set the previous len as start param for load more
        searchParam.setStart(totalStudentFeedbackDtos.size());

        // set the page size
        searchParam.setNoOfRecords(recordLimit);

        // load the feedback list for load more
        loadFeedbackList();

        // dismiss the progress dialog
        customDialogWithMsg.dialog.dismiss();
    }

    /**
     * Builds a new dialog on every call. The fields are pre-filled from searchParam, so filters
     * persist between openings until a reset or refresh.
     */
    public void toggleSearchPopUp() {
        View searchLayout = getLayoutInflater().inflate(R.layout.layout_student_feedback_search, null);
        final EditText etStudRegNo = searchLayout.findViewById(R.id.etStudRegNo);
        // When the list is already scoped to one student, filtering by registration number is not
        // offered.
        if (studentId != null) {
            etStudRegNo.setVisibility(View.GONE);
        } else {
            etStudRegNo.setVisibility(View.VISIBLE);
        }
        final EditText etDateFrom = searchLayout.findViewById(R.id.etDateFrom);
        final EditText etDateTo = searchLayout.findViewById(R.id.etDateTo);
        final Spinner spReplyStatus = searchLayout.findViewById(R.id.spReplyStatus);
        final EditText etFreeText = searchLayout.findViewById(R.id.etFreeText);

        // hide student register no field for student role
        String role = PrefHelper.get(context).getRole();
        // The role comes from stored preferences and is compared case-insensitively. For students
        // the field's whole FrameLayout container is hidden, not just the EditText.
        if (role.equalsIgnoreCase("student")) {
            ((FrameLayout) etStudRegNo.getParent()).setVisibility(View.GONE);
        }

        // Tapping a date field opens a picker that writes the chosen date back into the same
        // EditText.
        etDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openDatePicker(etDateFrom, context);

            }
        });
        etDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtility.openDatePicker(etDateTo, context);

            }
        });

        // Pre-fills the fields with the values from the previous search so they can be edited
        // rather than retyped.
        etStudRegNo.setText(searchParam.getStudRegNo());
        etDateFrom.setText(searchParam.getDateFrom());
        etDateTo.setText(searchParam.getDateTo());
        etFreeText.setText(searchParam.getFreeText());

        // preselect the previously chosen reply status
        if (StringUtility.isNotEmpty(searchParam.getReplyStatus())) {
            // Finds the stored status in the resource array by exact string match. If nothing
            // matches, the spinner keeps its default selection.
            String[] arrReplyStatus = getResources().getStringArray(R.array.arrReplyStatus);
            for (int i = 0; i < arrReplyStatus.length; i++) {
                if (arrReplyStatus[i].equals(searchParam.getReplyStatus())) {
                    spReplyStatus.setSelection(i);
                    break;
                }
            }
        }

        // create alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(searchLayout);
        alertDialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed first, and the captured searchLayout is still readable
                // afterwards, so the entered values can be copied into the param.
                searchDialog.dismiss();
                setParamAndSearchUploadData(searchLayout);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // Empty on purpose: an AlertDialog button closes the dialog by itself, and no filter
            // change is applied.
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        searchDialog = alertDialogBuilder.create();
        // Button colours are set in the show listener because AlertDialog.getButton returns null
        // until the dialog has been shown.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button button = searchDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(getResources().getColor(R.color.colorPrimary));

                Button btnCancel = searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnCancel.setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        searchDialog.show();
    }

    /**
     * Updates the existing searchParam in place instead of creating a new one, so noOfRecords
     * and studentId keep their current values, while start returns to 0 for a fresh load.
     */
    private void setParamAndSearchUploadData(View searchLayout) {
        final EditText etStudRegNo = searchLayout.findViewById(R.id.etStudRegNo);
        final EditText etDateFrom = searchLayout.findViewById(R.id.etDateFrom);
        final EditText etDateTo = searchLayout.findViewById(R.id.etDateTo);
        final Spinner spReplyStatus = searchLayout.findViewById(R.id.spReplyStatus);
        final EditText etFreeText = searchLayout.findViewById(R.id.etFreeText);

        searchParam.setStart(0);
        searchParam.setStudRegNo(etStudRegNo.getText().toString());
        searchParam.setDateFrom(etDateFrom.getText().toString());
        searchParam.setDateTo(etDateTo.getText().toString());
        searchParam.setFreeText(etFreeText.getText().toString());

        // The "Select Status" placeholder entry, trimmed and compared case-insensitively, maps to
        // an empty reply status, which means no status filter. Any other entry is sent as shown.
        if (!spReplyStatus.getSelectedItem().toString().trim().equalsIgnoreCase("Select Status")) {
            searchParam.setReplyStatus(spReplyStatus.getSelectedItem().toString());
        } else {
            searchParam.setReplyStatus("");
        }

        loadFeedbackList();
    }

    private void prepareFeedbackList() {
        List<StudentFeedbackDto> studentFeedbackDtos;
        studentFeedbackDtos = dataCountAndRecordDto.getStudentFeedbacks();
        // An empty page during load-more never touches the current rows.
        if (studentFeedbackDtos.size() > 0) {
            // -------------------- check for load more feedback -------------------------
            if (isLoadMore()) {
                // Load-more appends the new page to the existing rows.
                totalStudentFeedbackDtos.addAll(studentFeedbackDtos);
            } else {
                // A fresh load makes the response list itself the backing list, so the later
                // appends and removals act on that same object.
                totalStudentFeedbackDtos = studentFeedbackDtos;
            }
            // A new adapter is attached on every non-empty response, whether it is a fresh load or
            // an appended page.
            feedbackAdapter = new StudentFeedbackAdapter(totalStudentFeedbackDtos);
            rvFeedback.setAdapter(feedbackAdapter);

            // for the case of reset and search
            feedbackAdapter.notifyDataSetChanged();
            // for load more inserting of record
            feedbackAdapter.notifyItemInserted(totalStudentFeedbackDtos.size());

            loadMoreOptions.showLoadMoreLayout(false);

            // onBindViewHolder calls this for every bound row. The load-more footer appears only
            // while the last row is bound; with 25 rows, binding position 24 shows it and any
            // other position hides it.
            feedbackAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int totalItemCount) {
                    if (position == totalItemCount - 1) {
                        loadMoreOptions.showLoadMoreLayout(true);
                    } else {
                        loadMoreOptions.showLoadMoreLayout(false);
                    }
                }
            });

            // For an appended page, LoadMoreOptions receives the page size, the new total and the
            // list. After a second page it gets 25 and 50.
            if (isLoadMore()) {
                loadMoreOptions.setScrollToPosition(recordLimit, totalStudentFeedbackDtos.size(), rvFeedback);
            }
        } else {
            // An empty page during load-more leaves the existing rows in place. Only an empty
            // fresh load replaces the list with the no-record message.
            if (!isLoadMore()) {
                totalStudentFeedbackDtos = new ArrayList<>(0);
                CommonService.addRecordNotFoundView(context, rvFeedback, "No record found with the given search criteria.", "Record not available");
            }
        }
        loadMoreOptions.showLoadMoreLayout(false);
        // Updates the footer from the page size, the number of rows loaded and the server's total,
        // for example 50 loaded out of 60.
        loadMoreOptions.setFooterMsgLimit(recordLimit, totalStudentFeedbackDtos.size(), dataCountAndRecordDto.getTotalRecords());
    }

    /**
     * An inner, non-static task, so it can read and write the activity's fields; all UI work
     * happens in onPreExecute and onPostExecute on the main thread.
     */
    class LoadFeedbackListAsyncTask extends AsyncTask<Void, Void, String> {
        Map<String, Object> params;

        public LoadFeedbackListAsyncTask(Map<String, Object> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading please wait ...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread. The URL is the role-specific REST base plus the endpoint
            // path, and the saved access token is sent with the request.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/findStudentFeedbacks", "GET", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Dismissed only if still showing, because loadMoreData may already have closed it.
            if (customDialogWithMsg.dialog.isShowing())
                customDialogWithMsg.dialog.dismiss();
            // The load-more spinner is cleared on every outcome, both success and failure.
            loadMoreOptions.showLoadMoreProgress(false);
            // On failure during load-more, the error appears in a dialog so the rows already
            // loaded stay visible. On a fresh load, the error text replaces the list.
            if (HttpUtil.hasError(json) || HttpUtil.isFailed(json)) {

                Log.e(LOG_TAG, json);
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Unable to process", json, true);
                } else {
                    CommonService.addRecordNotFoundView(context, rvFeedback, json, "Sorry! Having trouble finding records");
                }

                Log.e(LOG_TAG, json);
            } else {
                // A null result means the body could not be mapped to the DTO, which is shown the
                // same way as a list with no records.
                dataCountAndRecordDto = JsonUtil.jsonToObject(json, FeedbackDataAndCountDTO.class);
                if (dataCountAndRecordDto != null) {
                    prepareFeedbackList();
                } else {
                    CommonService.addRecordNotFoundView(context, rvFeedback, "", "Record not available");
                }
            }
        }
    }

    // -------------------- student feedback adapter class -----------------------
    class StudentFeedbackAdapter extends RecyclerView.Adapter<StudentFeedbackAdapter.FeedbackVH> {
        /**
         * The same list object as the activity's totalStudentFeedbackDtos, so removals here change
         * the activity's count and the next load-more offset.
         */
        List<StudentFeedbackDto> studentFeedbackDtos;
        /**
         * Stays null until prepareFeedbackList sets it; onBindViewHolder checks for null before
         * calling it.
         */
        MyRecyclerPositionHandler myRecyclerPositionHandler;

        public StudentFeedbackAdapter(List<StudentFeedbackDto> feedbackDtos) {
            this.studentFeedbackDtos = feedbackDtos;
        }

        /**
         * Looks up each row's views once when the row is inflated, and the recycled holder reuses
         * them.
         */
        public class FeedbackVH extends RecyclerView.ViewHolder {
            public TextView tvDateTime, tvStudName, tvQuickFeedback, tvFeedback, tvBatch, tvReply;
            public ImageView ivDownload, ivReply, ivDelete;

            public FeedbackVH(View view) {
                super(view);
                tvDateTime = view.findViewById(R.id.tvDateTime);
                tvStudName = view.findViewById(R.id.tvStudName);
                tvQuickFeedback = view.findViewById(R.id.tvQuickFeedback);
                tvFeedback = view.findViewById(R.id.tvFeedback);
                tvBatch = view.findViewById(R.id.tvBatch);
                ivDownload = view.findViewById(R.id.ivDownload);
                ivDelete = view.findViewById(R.id.ivDelete);
                tvReply = view.findViewById(R.id.tvReply);
                ivReply = view.findViewById(R.id.ivReply);
            }
        }

        @Override
        public FeedbackVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = getLayoutInflater().inflate(R.layout.feedback_list_row, parent, false);
            return new FeedbackVH(view);
        }

        @Override
        public void onBindViewHolder(FeedbackVH holder, int position) {
            StudentFeedbackDto dto = studentFeedbackDtos.get(position);
            // Holders are recycled, so the listeners from a previous row are cleared before this
            // row's are set.
            holder.ivDelete.setOnClickListener(null);
            holder.ivDownload.setOnClickListener(null);
            // The role is read from preferences on every bind, not cached in the adapter.
            String role = PrefHelper.get(context).getRole();

            // Students can view feedback but cannot delete it or reply, so both buttons are hidden
            // for them.
            if (role.equalsIgnoreCase("student")) {
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivReply.setVisibility(View.GONE);
            } else {
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivReply.setVisibility(View.VISIBLE);
            }
            holder.itemView.findViewById(R.id.tvLabelDelete).setVisibility(holder.ivDelete.getVisibility());
            holder.itemView.findViewById(R.id.tvLabelReply).setVisibility(holder.ivReply.getVisibility());

            holder.tvDateTime.setText(dto.getDateTime());
            holder.tvStudName.setText(dto.getStudentName());

            // When quick feedback is empty, its whole LinearLayout row is hidden, label included.
            // The text is trimmed before display.
            if (StringUtility.isNotEmpty(dto.getQuickFeedback())) {
                holder.tvQuickFeedback.setText(dto.getQuickFeedback().trim());
                ((LinearLayout) holder.tvQuickFeedback.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) holder.tvQuickFeedback.getParent()).setVisibility(View.GONE);
            }

            if (StringUtility.isNotEmpty(dto.getFeedback())) {
                holder.tvFeedback.setText(dto.getFeedback());
                ((LinearLayout) holder.tvFeedback.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) holder.tvFeedback.getParent()).setVisibility(View.GONE);
            }
            // "N/A" marks a missing reply. replyToFeedback and saveReply compare the row text
            // against this exact string, so changing it here means changing it there too.
            holder.tvReply.setText(StringUtility.isNotEmpty(dto.getReply()) ? dto.getReply() : "N/A");
            holder.tvBatch.setText(dto.getBatches());

            // The download icon appears only when the record has a file path.
            if (StringUtility.isNotEmpty(dto.getFilePath())) {
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.ivDownload.setTag(dto);
                holder.ivDownload.setOnClickListener(new MyOnClickListener(position, holder.tvReply));
            } else {
                holder.ivDownload.setVisibility(View.GONE);
            }
            holder.itemView.findViewById(R.id.tvLabelDownload).setVisibility(holder.ivDownload.getVisibility());

            // bind data
            holder.ivDelete.setTag(dto);
            // The row's DTO is kept in each button's tag, and the click listener reads it back
            // from there.
            holder.ivReply.setTag(dto);
            holder.ivDelete.setOnClickListener(new MyOnClickListener(position, holder.tvReply));
            // Each listener also captures the adapter position at bind time, which deletion uses
            // to remove the row.
            holder.ivReply.setOnClickListener(new MyOnClickListener(position, holder.tvReply));

            // Reports every bind with the current item count, so the activity can decide whether
            // the load-more footer is visible.
            if (myRecyclerPositionHandler != null) {
                myRecyclerPositionHandler.newRowAdded(position, getItemCount());
            }
        }

        @Override
        public int getItemCount() {
            return studentFeedbackDtos.size();
        }

        public void setMyRecyclerPositionHandler(MyRecyclerPositionHandler myRecyclerPositionHandler) {
            this.myRecyclerPositionHandler = myRecyclerPositionHandler;
        }

        // on click listener of the row buttons - download, delete, reply
        class MyOnClickListener implements View.OnClickListener {
            /**
             * The position captured at bind time; it is used only by the delete path.
             */
            int position;
            TextView tvReply;

            public MyOnClickListener(int position, TextView tvReply) {
                this.position = position;
                this.tvReply = tvReply;
            }

            @Override
            public void onClick(View v) {
                // One listener class serves all three buttons: it takes the DTO from the clicked
                // view's tag and branches on the view id.
                StudentFeedbackDto dto = (StudentFeedbackDto) v.getTag();
                switch (v.getId()) {
                    case R.id.ivDownload:
                        // The download starts only when isWriteStorageGranted returns true;
                        // otherwise the click does nothing here.
                        if (permissionUtility.isWriteStorageGranted()) {
                            downloadAttachment(dto);
                        }
                        break;
                    case R.id.ivDelete:
                        deleteFeedbackConfirm(dto, position);
                        break;
                    case R.id.ivReply:
                        replyToFeedback(dto, tvReply);
                        break;
                }
            }
        }

        /**
         * The file name is the text after the last forward slash, or after the last backslash if
         * there is none. For example, "files/a/report.pdf" gives "report.pdf". With no separator,
         * the index is -1, so the whole path is used. Any exception, such as a null path, ends in
         * a toast.
         */
        public void downloadAttachment(StudentFeedbackDto dto) {
            try {
                String attachment = dto.getFilePath();
                String fileName = "";
                int slashIndex = attachment.lastIndexOf("/");
                if (slashIndex == -1) {
                    slashIndex = attachment.lastIndexOf("\\");
                }
                fileName = attachment.substring(slashIndex + 1);
                DownloadDataService download = new DownloadDataService(context);
                download.download(attachment, fileName, "");
            } catch (Exception e) {
                Log.e("Feedback-download()", "" + e);
                Toast.makeText(context, "Error: Unable to download, please try again", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The permission check runs before any dialog is shown, so an unpermitted user sees an
         * access-denied message instead of a confirmation.
         */
        private void deleteFeedbackConfirm(StudentFeedbackDto dto, int position) {
            // check user have permission to delete,if not then show error
            if (!MenuManager.isPermitted(RestActionEnum.deleteStudentFeedback, context)) {
                customDialogWithMsg.showAccessDeniedDialog(context, "You don't have permission for Delete Feedback");
                return;
            }

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle("Delete Feedback").setMessage("Are you sure to delete feedback ?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Deletion starts only after the user confirms.
                    deleteFeedback(dto, position);
                }
            }).setNegativeButton("Cancel", null);
            AlertDialog dialog = alertBuilder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnOk.setTextColor(getResources().getColor(R.color.colorPrimary));

                    Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnCancel.setTextColor(getResources().getColor(R.color.btnCancelText));
                }
            });
            dialog.show();
        }

        /**
         * Builds an audit description with bold labels from whichever fields are non-empty.
         * Feedback "Good" with no quick feedback and no reply gives "<b>Feedback </b>Good ".
         */
        private void deleteFeedback(StudentFeedbackDto dto, int position) {
            // delete particular feedback dto
            String feedback = dto.getFeedback();
            String QuickFeedback = dto.getQuickFeedback();
            String reply = dto.getReply();

            // compose the longDesc
            String longDesc = "";
            if (StringUtility.isNotEmpty(feedback)) {
                longDesc += "<b>Feedback </b>" + feedback + " ";
            }
            if (StringUtility.isNotEmpty(QuickFeedback)) {
                longDesc += "<b>Quick Feedback </b>" + QuickFeedback + " ";
            }
            if (StringUtility.isNotEmpty(reply)) {
                longDesc += "<b>Reply </b>" + reply + " ";
            }

            // Sends the feedback id to delete, the owning student id, and a short and long
            // description of what was removed.
            Map<String, Object> param = new HashMap<>(0);
            param.put("feedbackId", dto.getStudentFeedbackId());
            param.put("longDesc", longDesc);
            param.put("shortDesc", "Feedback Deleted");
            param.put("studentId", dto.getStudentId());
            new DeleteFeedbackAsyncTask(param, position).execute();
        }

        class DeleteFeedbackAsyncTask extends AsyncTask<Void, Void, String> {
            Map<String, Object> param;
            int position;

            public DeleteFeedbackAsyncTask(Map<String, Object> param, int position) {
                this.param = param;
                this.position = position;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                customDialogWithMsg.showLoading("Feedback is deleting...");
            }

            @Override
            protected String doInBackground(Void... voids) {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/restDeleteStudentFeeback", "get", param, PrefHelper.get(context).getAccessToken());
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                // A body that is literally "false", in any case, counts as a failure along with
                // HTTP errors and failed results.
                if (HttpUtil.hasError(json) || HttpUtil.isFailed(json) || json.equalsIgnoreCase("false")) {
                    customDialogWithMsg.showFailMessage("Failed to delete feedback", true);
                } else {
                    customDialogWithMsg.showSuccessMessage("Feedback is deleted", true);
                    // drop the row from the data set so the adapter count matches the removal
                    if (position >= 0 && position < studentFeedbackDtos.size()) {
                        studentFeedbackDtos.remove(position);
                        feedbackAdapter.notifyItemRemoved(position);
                        // Rebinds the rows after the removed one so their listeners capture new
                        // positions. Removing position 3 from 10 rows leaves 9 rows and refreshes
                        // positions 3 to 8, a count of 6.
                        feedbackAdapter.notifyItemRangeChanged(position, studentFeedbackDtos.size() - position);
                    }
                }
            }
        }


        /**
         * The sheet shows the free-text feedback, or the quick feedback when the free text is
         * empty.
         */
        private void replyToFeedback(StudentFeedbackDto dto, TextView tvReply) {
            String feedback = dto.getFeedback();
            if (StringUtility.isEmpty(feedback)) {
                feedback = dto.getQuickFeedback();
            }
            // A new sheet is created each time and stored in the field, which SaveReplyAsyncTask
            // dismisses on success.
            replyDialog = new BottomSheetDialog(context);
            replyDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlideUp;
            // popup edittext layout
            LinearLayout replyLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_feedback_reply, null, false);
            TextView tvFeedback = replyLayout.findViewById(R.id.tvFeedback);
            EditText etMsg = replyLayout.findViewById(R.id.etReply);
            ImageView ivSave = replyLayout.findViewById(R.id.ivSave);

            // An existing reply is pre-filled for editing. The "N/A" placeholder is not
            // pre-filled.
            if (!tvReply.getText().toString().equals("N/A")) {
                etMsg.setText(tvReply.getText());
            }
            tvFeedback.setText(feedback);
            Button btnSave = replyLayout.findViewById(R.id.btnSave);
            Button btnCancel = replyLayout.findViewById(R.id.btnCancel);

            // The save button and the save icon below run the same check: an empty reply shows
            // "Required" and nothing is sent.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String reply = etMsg.getText().toString();
                    if (StringUtility.isNotEmpty(reply)) {
                        saveReply(reply, dto, tvReply);
                    } else {
                        etMsg.setError("Required");
                    }
                }
            });

            ivSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String reply = etMsg.getText().toString();
                    if (StringUtility.isNotEmpty(reply)) {
                        saveReply(reply, dto, tvReply);
                    } else {
                        etMsg.setError("Required");
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyDialog.dismiss();
                }
            });

            replyDialog.setContentView(replyLayout);
            // The sheet cannot be closed by tapping outside or by the back button, only by Cancel
            // or a successful save.
            replyDialog.setCanceledOnTouchOutside(false);
            replyDialog.setCancelable(false);
            replyDialog.show();
        }

        /**
         * The old reply is read from the row's TextView, not from the DTO, so it includes any
         * reply saved earlier from this screen.
         */
        private void saveReply(String reply, StudentFeedbackDto dto, TextView tvReply) {

            String oldReply = tvReply.getText().toString();
            // compose the longDesc
            String longDesc = "";
            if (StringUtility.isNotEmpty(dto.getFeedback())) {
                longDesc += "<b>Feedback </b>" + dto.getFeedback() + " ";
            }
            if (StringUtility.isNotEmpty(dto.getQuickFeedback())) {
                longDesc += "<b>Quick Feedback </b>" + dto.getQuickFeedback() + " ";
            }
            // Records the change from the old reply to the new one. With no previous reply and new
            // text "Noted", this appends "<b>Reply </b> N/A to Noted ".
            if (StringUtility.isNotEmpty(oldReply) && !oldReply.equalsIgnoreCase("N/A")) {
                longDesc += "<b>Reply  </b>" + oldReply + " to " + reply + " ";
            } else {
                longDesc += "<b>Reply </b> N/A to " + reply + " ";
            }
            Integer studentId = dto.getStudentId();
            Integer feedbackId = dto.getStudentFeedbackId();
            // store params here
            Map<String, Object> param = new HashMap<>(0);
            param.put("shortDesc", "Feedback replied.");
            param.put("longDesc", longDesc);
            param.put("studentId", studentId);
            param.put("reply", reply);
            param.put("feedbackId", feedbackId);
            // The row's TextView goes to the task so the row can show the new reply once the
            // server accepts it.
            new StudentFeedbackAdapter.SaveReplyAsyncTask(param, tvReply).execute();
        }


        class SaveReplyAsyncTask extends AsyncTask<Void, Void, String> {
            Map<String, Object> param;
            TextView tvReply;

            public SaveReplyAsyncTask(Map<String, Object> param, TextView tvReply) {
                this.param = param;
                this.tvReply = tvReply;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                customDialogWithMsg.showLoading("Saving feedback reply...");
            }

            @Override
            protected String doInBackground(Void... voids) {
                return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/saveStudentFedbackReply", "get", param, PrefHelper.get(context).getAccessToken());
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                // On failure the reply sheet stays open, so the typed text is kept for another
                // attempt.
                if (HttpUtil.hasError(json) || HttpUtil.isFailed(json) || json.equalsIgnoreCase("false")) {
                    customDialogWithMsg.showFailMessage("Failed to reply feedback", true);
                } else {
                    // On success the sheet is closed, and the row's reply text is set to the reply
                    // that was sent in the request parameters.
                    replyDialog.dismiss();
                    customDialogWithMsg.showSuccessMessage("Replied to feedback successfully", true);
                    tvReply.setText(param.get("reply").toString());
                }
            }
        }
    }
}
