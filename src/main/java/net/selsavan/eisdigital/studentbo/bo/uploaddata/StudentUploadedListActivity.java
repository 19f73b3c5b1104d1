/*
 * Shows a paged, filterable list of uploaded batch data fetched from the server and lets the user
 * narrow it by date range, branch and batches. Every fetch goes through getUploadedDataList, which
 * serialises the shared searchParam to JSON and runs GetUploadedListAsyncTask. The result is
 * handed to prepareUploadedDataList, which either replaces or appends to the accumulated list
 * depending on whether searchParam's start offset is zero. The search popup, the branch spinner
 * and the batch-picker dialog all edit the same searchParam, selectedBatches and selectedBatchIds,
 * so they must run before setParamAndSearchUploadData reads them.
 */
package net.selsavan.eisdigital.studentbo.bo.uploaddata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import com.selsavan.mobile.domain.InstituteBranchDto;
import com.selsavan.multibranch.BranchSwitchContext;
import com.selsavan.stud.command.UploadBatchDataSearchParam;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.selsavan.stud.dto.UploadDataCountAndRecordDto;
import com.selsavan.stud.enums.BatchStatus;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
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
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.recycler.adapter.UploadedDataListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * searchParam is the single source of the request: its start offset decides both which page the
 * server returns and whether the result replaces or extends the list on screen.
 */
public class StudentUploadedListActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_UploadedListAct";
    Context context;
    SwipeRefreshLayout uploadedDataListParentLayout;
    RecyclerView uploadedDataListRecyclerView;

    /**
     * Page size sent as noOfRows on every request, and passed to the load-more helper for
     * scrolling and footer text.
     */
    final int recordLimit = 25;

    UploadedDataListAdapter adapter;
    LoadMoreOptions loadMoreOptions;
    UploadDataCountAndRecordDto dataCountAndRecordDto;
    CustomDialogWithMsg customDialogWithMsg;

    UploadBatchDataSearchParam searchParam;
    /**
     * Rows shown so far; its size is the start offset of the next page, so 25 rows loaded means
     * the next request asks from offset 25.
     */
    List<UploadBatchDataDTO> uploadBatchDataDTOS = new ArrayList<>(0);

    AlertDialog searchDialog, batchDialog;
    EditText etBatch;
    List<Batch> batchList;
    /**
     * Batches ticked in the picker dialog; rows read it to restore their check state, and
     * showSelectedBatchOnButton turns it into names and ids.
     */
    Vector<Batch> selectedBatches = new Vector<>();
    /**
     * Comma-joined batch ids copied into searchParam when a search is run, for example "4,9" for
     * two chosen batches.
     */
    String selectedBatchIds;
    /**
     * Shown in the batch field whenever no batch is selected; the reset paths write it back.
     */
    private String batchTextDefault = "Select Batch : Tap here";
    /**
     * Label of the chosen branch spinner item, handed to the list adapter with the institute id.
     */
    String selectedBranch;
    ListView listViewBatches;
    /**
     * Taken from each successful list response; when it is null the search popup hides the branch
     * spinner.
     */
    BranchSwitchContext bsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_upload_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponent();
        getUploadedDataList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.student_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.searchStudent:
                toggleSearchPopUp();
                break;
            case R.id.resetStudentList:
                // Reset clears every filter and reloads the first page, the same work a
                // swipe-to-refresh does.
                taskWhileSwipe();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponent() {
        context = this;
        // searchParam starts at offset 0 with one page of rows, which makes the first result
        // replace the list rather than append.
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
        searchParam = new UploadBatchDataSearchParam();
        searchParam.setStart(0);
        searchParam.setNoOfRows(recordLimit);
        uploadedDataListRecyclerView = findViewById(R.id.uploadedDataListRecyclerView);
        uploadedDataListParentLayout = findViewById(R.id.uploadedDataListParentLayout);
        UtilityService.setSwipeRefreshColors(context, uploadedDataListParentLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        uploadedDataListRecyclerView.setLayoutManager(layoutManager);
        loadMoreOptions = new LoadMoreOptions(context);
        uploadedDataListParentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only acts while the layout reports refreshing, so the reload runs for a real
                // pull gesture.
                if (uploadedDataListParentLayout.isRefreshing()) {
                    taskWhileSwipe();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (adapter != null) {
                UploadBatchDataDTO uploadBatchDataDTO = adapter.getUploadBatchDataDTO();
                adapter.handleDownloadCall(uploadBatchDataDTO);
            }
        }
    }

    /**
     * A fresh searchParam drops dates, batches and institute together; offset 0 makes the response
     * replace the current rows.
     */
    public void taskWhileSwipe() {
        selectedBatchIds = "";
        selectedBatches = new Vector<>(0);
        searchParam = new UploadBatchDataSearchParam();
        searchParam.setStart(0);
        searchParam.setNoOfRows(recordLimit);
        getUploadedDataList();
    }

    /**
     * The offset is the count already shown, so with 50 rows loaded the request asks for rows 50
     * to 74; isLoadMore then sees a non-zero start and appends.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        searchParam.setStart(uploadBatchDataDTOS.size());
        searchParam.setNoOfRows(recordLimit);
        getUploadedDataList();
        batchList = new ArrayList<>(0);
    }

    private boolean isLoadMore() {
        // Load-more mode is inferred purely from the offset, so any request with start 0 is
        // treated as a fresh search.
        return searchParam.getStart() != 0;
    }

    private void getUploadedDataList() {
        // The whole search object travels as one JSON string under the "searchParam" key.
        Map<String, Object> params = new HashMap<>(0);
        params.put("searchParam", JsonUtil.objectToJson(searchParam));
        new GetUploadedListAsyncTask(params).execute();
    }

    /**
     * Builds the list from a successful response, replacing the rows when start is 0 and appending
     * when it is not; a new adapter is built each time over the full accumulated list.
     */
    private void prepareUploadedDataList(UploadDataCountAndRecordDto dataCountAndRecordDto) {
        List<UploadBatchDataDTO> uploadBatchDataDTOList = dataCountAndRecordDto.getUploadBatchDataDTOList();
        // An empty page shows the not-found view only for a fresh search; an empty load-more page
        // leaves existing rows untouched and only updates the footer.
        if (uploadBatchDataDTOList.size() > 0) {
            if (isLoadMore()) {
                uploadBatchDataDTOS.addAll(uploadBatchDataDTOList);
            } else {
                uploadBatchDataDTOS = uploadBatchDataDTOList;
            }
            adapter = new UploadedDataListAdapter(context, uploadBatchDataDTOS, batchList,
                    searchParam.getInstituteId(), selectedBranch);

            uploadedDataListRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(uploadBatchDataDTOS.size());
            loadMoreOptions.showLoadMoreLayout(false);
            // The adapter reports each bound row; the load-more layout is shown only when the last
            // row, position itemCount - 1, comes into view.
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int itemCount) {
                    loadMoreOptions.showLoadMoreLayout(position == itemCount - 1);
                }
            });
            if (isLoadMore()) {
                // After appending, the helper gets the page size and new total, for example 25 and
                // 50, to position the list near the newly added rows.
                loadMoreOptions.setScrollToPosition(recordLimit, uploadBatchDataDTOS.size(), uploadedDataListRecyclerView);
            }
        } else {
            if (!isLoadMore()) {
                uploadBatchDataDTOS = new ArrayList<>(0);
                CommonService.addRecordNotFoundView(context, this.uploadedDataListRecyclerView, "No record found with the given search criteria.",
                        "Record not available");
            }
        }
        loadMoreOptions.showLoadMoreLayout(false);
        // The footer is given the page size, rows shown and the server's total so it can report
        // how many remain.
        loadMoreOptions.setFooterMsgLimit(recordLimit, uploadBatchDataDTOS.size(), dataCountAndRecordDto.getTotalRecords());
    }

    /**
     * Builds a fresh search popup on each call, prefilled from searchParam and the current batch
     * selection.
     */
    public void toggleSearchPopUp() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.layout_stud_uploaded_data_search_popup, null);
        dialogBuilder.setView(inflatedView);
        etBatch = inflatedView.findViewById(R.id.etBatch);
        EditText etDateFrom = inflatedView.findViewById(R.id.etDateFrom);
        EditText etDateTo = inflatedView.findViewById(R.id.etDateTo);
        Spinner spBranch = inflatedView.findViewById(R.id.spBranch);
        // Without branch context the batch list is fetched at once for the default institute; with
        // it, fetching waits for a branch to be chosen in the spinner.
        if (bsc == null) {
            prepareBatchSelectionDialog();
            spBranch.setVisibility(View.GONE);
        } else {
            spBranch.setAdapter(new ArrayAdapter<InstituteBranchDto>(context, android.R.layout.simple_spinner_dropdown_item, bsc.getEmpBranches()));
            spBranch.setVisibility(View.VISIBLE);
            spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    InstituteBranchDto ibd = (InstituteBranchDto) adapterView.getSelectedItem();
                    // Switching to a different institute discards batches and selections of the
                    // old branch, since batch ids belong to one institute.
                    if (!ibd.getInstituteId().equals(searchParam.getInstituteId())) {
                        batchList = new ArrayList<>(0);
                        selectedBatchIds = "";
                        searchParam.setBatches("");
                        selectedBatches = new Vector<>(0);
                        etBatch.setText(batchTextDefault);
                        searchParam.setBatchId(null);
                        selectedBranch = spBranch.getSelectedItem().toString();
                    }
                    searchParam.setInstituteId(ibd.getInstituteId());
                    // Batches are fetched again only when the cached list is empty, which the
                    // branch switch above forces.
                    if (batchList.size() < 1) {
                        prepareBatchSelectionDialog();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Reselects the branch already in searchParam, falling back to the first entry when it
            // is not in the list.
            int branchPos = findPosition(bsc.getEmpBranches(), searchParam.getInstituteId());
            if (branchPos < 0) {
                spBranch.setSelection(0);
            } else {
                spBranch.setSelection(branchPos);

            }
        }
        etDateFrom.setText(searchParam.getDateFrom());
        etDateTo.setText(searchParam.getDateTo());
        // Also recomputes selectedBatchIds from selectedBatches, so the ids sent with Search match
        // what the field shows.
        showSelectedBatchOnButton();
        dialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                searchDialog.dismiss();
                // The popup view is passed on so the date fields can be read after the dialog
                // closes.
                setParamAndSearchUploadData(inflatedView);
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel clears the batch selection in both the state and searchParam, but
                        // keeps dates and branch as they were.
                        selectedBatchIds = "";
                        searchParam.setBatches("");
                        selectedBatches = new Vector<>(0);
                        etBatch.setText(batchTextDefault);
                        searchDialog.dismiss();
                    }
                });
        searchDialog = dialogBuilder.create();
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Buttons are coloured in the show listener because the dialog's buttons can be
                // fetched only once it is showing.
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        searchDialog.show();
        etDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeUtility.openDatePicker(etDateFrom, context);
            }
        });
        etDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeUtility.openDatePicker(etDateTo, context);
            }
        });

    }


    public void onSelectBatch(View view) {
        // The batch dialog exists only after GetBatchListAsyncTask has succeeded; until then the
        // tap does nothing.
        if (batchDialog != null)
            batchDialog.show();
    }


    /**
     * Dates are copied as entered, batch ids come from the last showSelectedBatchOnButton call,
     * and start is reset to 0 so results replace the list.
     */
    public void setParamAndSearchUploadData(View rootView) {
        EditText etDateFrom = rootView.findViewById(R.id.etDateFrom);
        EditText etDateTo = rootView.findViewById(R.id.etDateTo);
        searchParam.setDateFrom(etDateFrom.getText().toString());
        searchParam.setDateTo(etDateTo.getText().toString());
        searchParam.setBatches(selectedBatchIds);
        searchParam.setStart(0);
        getUploadedDataList();
    }

    /**
     * Fetches the list again from its first row with the current search, e.g. after data was
     * copied to other batches.
     */
    public void reloadUploadedDataList() {
        searchParam.setStart(0);
        getUploadedDataList();
    }

    private void prepareBatchSelectionDialog() {
        // Runs asynchronously; batchDialog and batchList are replaced only when the response
        // arrives.
        new GetBatchListAsyncTask().execute();
    }

    /* put batchs in alert*/
    class CustomAdapterBatch extends ArrayAdapter<Batch> {
        private final Context context;
        private final List<Batch> items;

        public CustomAdapterBatch(Context context) {
            // The resource id is -1 because getView inflates its own row layout and never uses the
            // superclass view creation.
            super(context, -1, batchList);
            this.context = context;
            items = StudentUploadedListActivity.this.batchList;
        }


        /**
         * Inflates a new row on every call and rebuilds its check state from selectedBatches, so
         * the box reflects the shared selection and not a reused view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.batch_dialog_list_view_layout, parent, false);
            try {

                CheckBox cb = (CheckBox) rowView.findViewById(R.id.batchCheckbox);
                TextView tv = (TextView) rowView.findViewById(R.id.label);

                Batch batch = items.get(position);
                tv.setText(batch.getBatchName());
                tv.setTag(batch);
                cb.setTag(batch);
                // Name colour follows the batch status compared case-insensitively; a status
                // outside the three known ones keeps the layout's default colour.
                if (batch.getStatus().equalsIgnoreCase(BatchStatus.CURRENT.getName())) {
                    tv.setTextColor(getResources().getColor(R.color.batchStatusCurrent));
                } else if (batch.getStatus().equalsIgnoreCase(BatchStatus.DEMO.getName())) {
                    tv.setTextColor(getResources().getColor(R.color.batchStatusDemo));
                } else if (batch.getStatus().equalsIgnoreCase(BatchStatus.COMPLETE.getName())) {
                    tv.setTextColor(getResources().getColor(R.color.batchStatuscomplete));
                }

                // Matches on batch id, so a batch in selectedBatches counts as ticked even when it
                // is another instance of the same batch.
                for (Batch b : selectedBatches) {
                    if (b.getBatchId().equals(batch.getBatchId())) {
                        cb.setChecked(true);
                        break;
                    }
                }
                // for checkbox click
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox) view;
                        handleItemCheckUncheckForBatch(cb);
                    }
                });
                // for textview click
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the label toggles the checkbox found as the first child of the
                        // row's parent layout, then syncs the selection just as a direct checkbox
                        // tap would.
                        LinearLayout line = (LinearLayout) view.getParent();
                        CheckBox cb = (CheckBox) line.getChildAt(0);
                        if (cb.isChecked()) {
                            cb.setChecked(false);
                        } else {
                            cb.setChecked(true);
                        }
                        handleItemCheckUncheckForBatch(cb);
                    }
                });

            } catch (Exception e) {
                // Any failure while filling the row is logged and the partly filled row is still
                // returned.
                Log.e(LOG_TAG, e + "");
            }

            return rowView;
        }
    }

    /**
     * Called after the checkbox has changed state: a checked box adds its tagged batch, an
     * unchecked one removes the first selected entry with the same id.
     */
    private void handleItemCheckUncheckForBatch(CheckBox cb) {
        Batch b = (Batch) cb.getTag();
        if (!cb.isChecked()) {
            for (Iterator<Batch> b1 = selectedBatches.iterator(); b1.hasNext(); ) {
                if (b1.next().getBatchId().compareTo(b.getBatchId()) == 0) {
                    b1.remove();
                    break;
                }
            }
        } else {
            selectedBatches.add(b);
        }
    }

    /**
     * Three or fewer batches are listed by name and their ids joined with commas; more than three
     * show a count, for example "5 batches are selected".
     */
    private void showSelectedBatchOnButton() {
        String batchNames = "";
        selectedBatchIds = "";
        if (selectedBatches.isEmpty()) {
            etBatch.setText(batchTextDefault);
        } else {
            if (selectedBatches.size() > 3) {
                batchNames = selectedBatches.size() + " batches are selected";
            } else {
                for (Iterator<Batch> it = selectedBatches.iterator(); it.hasNext(); ) {
                    Batch b = it.next();
                    // The first batch starts both strings without a leading comma; each later one
                    // is appended after a comma, so batches 4 then 9 give "4,9".
                    if (batchNames.length() < 1) {
                        batchNames = b.getBatchName();
                        selectedBatchIds = b.getBatchId().toString();
                    } else {
                        batchNames = batchNames + "," + b.getBatchName();
                        selectedBatchIds = selectedBatchIds + "," + b.getBatchId();
                    }
                }
            }
            etBatch.setText(batchNames);
        }
    }

    /**
     * Scans the whole list without stopping, so with duplicate ids it returns the last match, and
     * -1 when none match.
     */
    public int findPosition(List<InstituteBranchDto> ibd, Integer instituteId) {
        int pos = -1;

        for (int i = 0; i < ibd.size(); i++) {
            if (ibd.get(i).getInstituteId().equals(instituteId)) {
                pos = i;
            }
        }

        return pos;
    }

    /**
     * Fetches one page of uploaded data with the serialised search parameters and feeds the
     * response into the list.
     */
    class GetUploadedListAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> params;

        public GetUploadedListAsyncTask(Map<String, Object> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The swipe spinner doubles as the loading indicator for every list request, not only
            // pulls.
            uploadedDataListParentLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread; the stored access token goes with the request to the
            // role-specific listUploadBatchData endpoint.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/listUploadBatchData", "get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String serverMsg) {
            // Both indicators are cleared first so they stop whether the request fails or
            // succeeds.
            uploadedDataListParentLayout.setRefreshing(false);
            loadMoreOptions.showLoadMoreProgress(false);
            if (HttpUtil.hasError(serverMsg) || HttpUtil.isFailed(serverMsg)) {
                Log.e(LOG_TAG, serverMsg);
                // A failed load-more keeps the rows already shown and reports in a dialog; a
                // failed first page replaces the list with an error view.
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Unable to process", serverMsg, true);
                } else {
                    CommonService.addRecordNotFoundView(context, uploadedDataListRecyclerView, serverMsg,
                            "Sorry! Having trouble finding records");
                }
                Log.e(LOG_TAG, serverMsg);
            } else {
                dataCountAndRecordDto = JsonUtil.jsonToObject(serverMsg,
                        UploadDataCountAndRecordDto.class);
                if (dataCountAndRecordDto != null) {
                    // Branch context is refreshed from every successful response, which decides
                    // whether the next search popup shows the branch spinner.
                    bsc = dataCountAndRecordDto.getBranchSwitchContext();
                    prepareUploadedDataList(dataCountAndRecordDto);
                } else {
                    // A response that cannot be parsed shows the not-found view with an empty
                    // message.
                    CommonService.addRecordNotFoundView(context, uploadedDataListRecyclerView, "",
                            "Record not available");
                }
            }
        }
    }


    /**
     * Loads the batches for the institute in searchParam and builds the multi-select dialog over
     * them.
     */
    class GetBatchListAsyncTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customDialogWithMsg.showLoading("Loading batches..");
        }

        @Override
        protected String doInBackground(Integer... strings) {
            Map<String, Object> params = new HashMap<>(0);
            // With no institute id the request is sent with null params instead of an empty map.
            if (searchParam.getInstituteId() != null) {
                params.put("instituteId", searchParam.getInstituteId());
            }
            if (params.size() < 1) {
                params = null;
            }
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/findBatches",
                    "get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loading dialog is dismissed before the response is handled, whether or not it
            // succeeded.
            customDialogWithMsg.dismiss();
            getBatchsSuccessHandler(s);
        }


        public void getBatchsSuccessHandler(String response) {

            if (!HttpUtil.isFailed(response) && !HttpUtil.hasError(response)) {

                // batchList is replaced before CustomAdapterBatch is built, since the adapter
                // reads batchList in its constructor.
                batchList = JsonUtil.jsonToList(response, Batch.class);
                try {

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.batch_dialog_layout, null);
                    listViewBatches = (ListView) dialogLayout.findViewById(R.id.batchListView);
                    CustomAdapterBatch adapter = new CustomAdapterBatch(context);

                    listViewBatches.setAdapter(adapter);

                    dialogBuilder.setView(dialogLayout)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ok only refreshes the batch field text and ids; ticks are
                                    // already in selectedBatches as they are clicked, so Cancel
                                    // closes without undoing them.
                                    showSelectedBatchOnButton();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dialogBuilder.setTitle("Select Batch");
                    // The dialog is only created here; onSelectBatch shows it when the batch field
                    // is tapped.
                    batchDialog = dialogBuilder.create();
                    batchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            batchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            batchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));
                        }
                    });
                    // Hides the soft keyboard when the batch dialog opens.
                    batchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } catch (Exception e) {
                    Log.e(LOG_TAG, e + "");
                }
            } else {
                // A failed batch fetch shows the raw response in a toast and keeps the previous
                // batchDialog.
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            }
        }
    }


}
