/*
 * Shows a paged list of assignments fetched from the REST server, with swipe-to-refresh and a
 * load-more footer. onCreate first reads institute config: if the module is off the screen closes,
 * and a shared PDF intent also closes it when PDF upload is off; otherwise the shared URIs are
 * collected for the student adapter. Students load at once, while other roles load only after a
 * menu permission check passes. Every load runs GetAssignmentAsyncTask, which reads the shared
 * start offset: zero means a fresh load that replaces the list, and any other value means a page
 * appended to it.
 */
package net.selsavan.eisdigital.assignment.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.assignment.dto.OfflineAssignmentDto;
import com.selsavan.base.enums.RestActionEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.recycler.adapter.AssignmentListBoAdapter;
import net.selsavan.eisdigital.recycler.adapter.AssignmentListStudentAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class AssignmentListActivity extends AppCompatActivity {
    Context context;

    @BindView(R.id.recyclerListAssignment)
    RecyclerView recyclerListAssignment;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    PermissionUtility permissionUtility;
    DownloadDataService downloadDataService;

    CustomDialogWithMsg customDialogWithMsg;
    LoadMoreOptions loadMoreOptions;
    InstFormConfigDao instFormConfigDao;

    /**
     * This is the default label; initComponents may replace it with a configured one and add "My
     * ", and the result is reused in the title and in error text.
     */
    String assignmentTitle = "Assignment";

    /**
     * The adapter built in setAdapterToRecyclerView receives this list, and successHandler edits
     * it in place.
     */
    List<OfflineAssignmentDto> offlineAssignmentDtos = new ArrayList<>(0);
    /**
     * Stream URIs shared into this screen; only the student adapter receives them.
     */
    List<Uri> uriList = new ArrayList<>(0);
    private boolean isMyAssignment = false;

    /**
     * Offset of the next page: 0 for a fresh load, or the current row count for load more, so
     * after two pages of 25 it becomes 50.
     */
    private int start = 0;
    /**
     * Page size, sent as noOfRows and also given to loadMoreOptions for footer and scroll
     * handling.
     */
    private int noOfRecords = 25;
    /**
     * These are kept so the download can resume once the storage permission result arrives.
     */
    private String downloadPath, downloadName;
    private Map<String, Object> searchParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assignment_list);
        context = this;
        ButterKnife.bind(this);

        instFormConfigDao = new InstFormConfigDao(context);

        // Both settings are looked up for the logged-in institute's id.
        Boolean showOfflineAssignment = instFormConfigDao.getConfigBoolean(ConfigPropName.show_offline_assignment, ConfigFormName.extra_module_setting, PrefHelper.get(context).getInstId());
        Boolean uploadPdf = instFormConfigDao.getConfigBoolean(ConfigPropName.upload_pdf, ConfigFormName.assignment_setting, PrefHelper.get(context).getInstId());


        if (showOfflineAssignment) {

            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // Only shared content whose MIME type contains "pdf" is collected, such as
            // "application/pdf"; any other type leaves uriList empty.
            if (type != null && type.contains("pdf")) {
                if (!uploadPdf) {
                    Toast.makeText(context, "PDF share option not available in Assignment", Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    return;
                }
                // ACTION_SEND carries one stream URI and ACTION_SEND_MULTIPLE carries a list;
                // either way the URIs are appended to uriList.
                if (action.equals(Intent.ACTION_SEND) && type != null) {
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    uriList.add(imageUri);


                } else if (action.equals(Intent.ACTION_SEND_MULTIPLE) && type != null) {
                    ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    for (int i = 0; i < imageUris.size(); i++) {
                        Uri imageUri = imageUris.get(i);
                        uriList.add(imageUri);
                    }

                }
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);



            // This must be read before initComponents, because the title and later the request URL
            // both depend on it.
            isMyAssignment = getIntent().getBooleanExtra("isMyAssignment", false);
            // initComponents creates customDialogWithMsg and loadMoreOptions, which the permission
            // dialog and the adapter callbacks below use, so it has to run first.
            initComponents();
            setAdapterToRecyclerView();

            if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
                onSwipeRefresh();
            } else {
                //check for role permission

                boolean isPermitted = MenuManager.isPermitted(RestActionEnum.offlineAssignmentList, context);
                // On the my-assignment screen its own permission replaces the general one.
                if (isMyAssignment) {
                    isPermitted = MenuManager.isPermitted(RestActionEnum.myOfflineAssignmentList, context);
                }

                // When access is denied, a dialog is shown and the activity finishes on dismiss,
                // and no request is sent.
                if (!isPermitted) {
                    String msg = "You don't have permission to access " + assignmentTitle;
                    customDialogWithMsg.showAccessDeniedDialog(context, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                } else {
                    onSwipeRefresh();
                }
            }


        } else {
            // With the module disabled, a toast is shown and the activity finishes before any view
            // is set up.
            Toast.makeText(context, "Assignment module not activated", Toast.LENGTH_LONG).show();
            ((Activity) context).finish();
        }
    }


    private void initComponents() {
        permissionUtility = new PermissionUtility(context);
        downloadDataService = new DownloadDataService(context);

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        loadMoreOptions = new LoadMoreOptions(context);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        // A configured label replaces the default; for example "Homework" with isMyAssignment
        // gives the title "My Homeworks".
        String title = instFormConfigDao.getConfigString(ConfigPropName.assignment_label, ConfigFormName.default_setting, PrefHelper.get(context).getInstId());
        if (StringUtility.isNotEmpty(title)) {
            assignmentTitle = title;
        }
        if (isMyAssignment) {
            assignmentTitle = "My " + assignmentTitle;
        }
      // Trims the label and appends "s" to make it plural, so "Assignment" becomes "Assignments".
      setTitle(assignmentTitle.trim() + "s");

    }

    /**
     * The role is compared case-insensitively, and any role other than Student gets the
     * back-office adapter; each fresh load calls this again, building a new adapter over the same
     * list.
     */
    private void setAdapterToRecyclerView() {
        if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
            setAssignmentAdapterStudent();
        } else {
            setAssignmentAdapterBackOffice();
        }

    }

    private void setAssignmentAdapterStudent() {
        AssignmentListStudentAdapter assignmentListStudentAdapter =
                new AssignmentListStudentAdapter(offlineAssignmentDtos, uriList, context);

        // Only binding the last row (position == total - 1) turns the load-more footer on; with 25
        // rows, binding row 24 does it.
        assignmentListStudentAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
            @Override
            public void newRowAdded(int position, int total) {
                boolean isScrolled = (position == total - 1);
                loadMoreOptions.showLoadMoreLayout(isScrolled, position, recyclerListAssignment);
            }
        });
        recyclerListAssignment.setAdapter(assignmentListStudentAdapter);
    }

    /**
     * The back-office adapter gets no URI list, but its footer logic matches the student one.
     */
    private void setAssignmentAdapterBackOffice() {
        AssignmentListBoAdapter assignmentListBoAdapter = new AssignmentListBoAdapter(offlineAssignmentDtos, context);
        assignmentListBoAdapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
            @Override
            public void newRowAdded(int position, int total) {
                boolean isScrolled = (position == total - 1);
                loadMoreOptions.showLoadMoreLayout(isScrolled, position, recyclerListAssignment);
            }
        });
        recyclerListAssignment.setAdapter(assignmentListBoAdapter);
    }

    /**
     * Resets start to zero, so a refresh after load more reloads from the first page.
     */
    private void onSwipeRefresh() {
        start = 0;
        new GetAssignmentAsyncTask().execute();
    }

    /**
     * The page offset is the only sign of load-more mode, and both onPreExecute and successHandler
     * rely on it.
     */
    private boolean isLoadMore() {
        return start != 0;
    }

    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        // The next page starts at the current row count, so with 25 rows loaded, start becomes 25.
        start = offlineAssignmentDtos.size();
        new GetAssignmentAsyncTask().execute();
    }

    public void searchData() {
        // Resetting the offset makes the request below count as a fresh load.
        start = 0;
        offlineAssignmentDtos = new ArrayList<>(0);
        if (recyclerListAssignment.getAdapter() != null) {
            recyclerListAssignment.getAdapter().notifyDataSetChanged();
        }
        new GetAssignmentAsyncTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow acts like back, and the event still passes on to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code NEED_REFRESH from a child screen means the list should be reloaded.
        if (resultCode == RequestCode.NEED_REFRESH) {
            onSwipeRefresh();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the write storage request code resumes the pending download, using the path and name kept by
        // download().
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE) {
                download(downloadPath, downloadName);
            }
        } else {
            // A denial for any request code shows this toast.
            Toast.makeText(context, "Permission Denied!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Path and name are stored before the permission check so that onRequestPermissionsResult can
     * retry; a path that fails StringUtility.isNotEmpty is ignored, and when isWriteStorageGranted
     * returns false nothing downloads here.
     */
    public void download(String path, String name) {
        if (StringUtility.isNotEmpty(path)) {
            downloadPath = path;
            downloadName = name;

            if (permissionUtility.isWriteStorageGranted()) {
                downloadDataService.download(downloadPath, name, null);
            }
        }
    }

    private void successHandler(List<OfflineAssignmentDto> assignmentDtoList) {
        // Load more appends and notifies the range of appended rows. A fresh load
        // replaces the contents and rebuilds the adapter.
        if (isLoadMore()) {
            int oldSize = offlineAssignmentDtos.size();
            offlineAssignmentDtos.addAll(assignmentDtoList);
            recyclerListAssignment.getAdapter().notifyItemRangeInserted(oldSize, assignmentDtoList.size());
            // Receives the page size and the new total, for example 25 and 50 after the second
            // page.
            loadMoreOptions.setScrollToPosition(noOfRecords, offlineAssignmentDtos.size(), recyclerListAssignment);
        } else {
            offlineAssignmentDtos.clear();
            offlineAssignmentDtos.addAll(assignmentDtoList);
            // Builds a new adapter for the current role before notifying it.
            setAdapterToRecyclerView();
            recyclerListAssignment.getAdapter().notifyDataSetChanged();
        }

        // This runs after either branch, so the footer always reflects the new total.
        loadMoreOptions.setFooterMsgLimit(noOfRecords, offlineAssignmentDtos.size(), 0);
    }

    /**
     * Fetches one page; it reads start, noOfRecords and isMyAssignment at run time, so these must
     * be set before execute. doInBackground runs off the UI thread, while onPreExecute and
     * onPostExecute run on it.
     */
    class GetAssignmentAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Load more shows the footer spinner, while a fresh load shows the swipe indicator.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String, Object> uriVariables = new HashMap<>();
            // Offset and page size are sent as "start" and "noOfRows", so the second page sends
            // start 25 and noOfRows 25.
            uriVariables.put("start", start);
            uriVariables.put("noOfRows", noOfRecords);

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getAssignments";
            // The my-assignment screen calls a separate endpoint under the same role-based base
            // URL.
            if (isMyAssignment) {
                url = UrlHelper.getEisRestUrlWithRole(context) + "/getMyAssignments";
            }
            return HttpUtil.send(context, url, "GET", uriVariables, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                // A response starting with "ERROR" is passed on whole as the message of the
                // not-found view.
                if (response.startsWith("ERROR")) {
                    String errorTitle = "Sorry! Having trouble finding " + assignmentTitle;
                    CommonService.addRecordNotFoundView(context, recyclerListAssignment, response, errorTitle);

                } else {
                    List<OfflineAssignmentDto> assignmentDtoList = JsonUtil.jsonToList(response, OfflineAssignmentDto.class);
                    // A null or empty parsed list goes to the not-found view instead of
                    // successHandler, so the list is not touched.
                    if (assignmentDtoList == null || assignmentDtoList.isEmpty()) {
                        String errorTitle = assignmentTitle + " not found";
                        String errorMsg = "You don't have " + assignmentTitle;
                        CommonService.addRecordNotFoundView(context, recyclerListAssignment, errorMsg, errorTitle);
                    } else {
                        successHandler(assignmentDtoList);
                    }
                }
            } catch (Exception ex) {
                // Any exception during parsing or view updates ends here with a generic message.
                String errorTitle = "Sorry! Having trouble finding " + assignmentTitle;
                String errorMsg = "Unable to load " + assignmentTitle;
                CommonService.addRecordNotFoundView(context, recyclerListAssignment, errorMsg, errorTitle);

            }

            // This runs after every outcome, including the catch, so the swipe indicator always
            // stops.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
