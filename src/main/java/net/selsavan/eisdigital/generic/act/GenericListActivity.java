/*
 * Shows a paged, server-backed list of records for the table described by the GenericFormConfig
 * passed in the launching intent, and lets the user search, add, edit and delete them. Each server
 * call runs in an AsyncTask: doInBackground posts a parameter map with the access token, and
 * onPostExecute updates listDtos and the RecyclerView on the UI thread. The shared start offset
 * decides whether a fetch is a fresh load or an appended page. taskWhileSwipe and searchData reset
 * it to 0, while loadMoreData sets it to the current list size. The search and add/edit dialogs
 * share the myAlertDialog field, which the save task closes when it finishes.
 */
package net.selsavan.eisdigital.generic.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.generic.GenericFormConfig;
import com.selsavan.generic.GenericListDto;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.xabber.android.data.Application;

import java.util.ArrayList;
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
import net.selsavan.eisdigital.generic.service.GenericActService;
import net.selsavan.eisdigital.recycler.adapter.GenericListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Holds the list state, the paging offset and the dialogs that the inner async tasks read and
 * update when they finish.
 */
public class GenericListActivity extends AppCompatActivity {

    Context context;
    private GenericFormConfig genericFormConfig;
    /**
     * Rows currently shown. A fresh load replaces the list and load-more appends to it, and its
     * size becomes the offset of the next page.
     */
    List<GenericListDto> listDtos;
    Menu menu;
    /**
     * Filter map sent with every list fetch. The search dialog fills it and the fetch task adds
     * paging and table keys to it, and a swipe refresh swaps in a new empty map.
     */
    private Map<String, Object> searchParams;
    CustomDialogWithMsg customDialogWithMsg;

    final String LOG_TAG = "Generic_List";

    // load more configuration
    boolean isLoadMoreBtnVisible = false;

    // UI components
    Toolbar toolbar;
    SwipeRefreshLayout genericListParentLayout;
    RecyclerView recyclerGenericList;
    FloatingActionButton floatingAddButton;
    /**
     * Stays null until the first non-empty page or the first saved record arrives. Each fresh load
     * builds a new adapter over the new list.
     */
    GenericListAdapter adapter = null; //adapter

    //business
    private int start = 0, noOfRecords = 25;
    GenericActService genericActService;
    /**
     * Controls the footer spinner, the load-more footer and the scroll position used on paging.
     */
    LoadMoreOptions loadMoreOptions;
    /**
     * Read once from the institute config in onCreate and sent with every list fetch.
     */
    Boolean allowCourseEMI = false;
    /**
     * Holds whichever dialog opened last, search or add/edit. The save task dismisses it when it
     * finishes.
     */
    AlertDialog myAlertDialog;

    InstFormConfigDao instFormConfigDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_list);

        context = GenericListActivity.this;
        // The launching intent must carry the config under this key. Title, table name and form
        // layouts all come from it, so everything below depends on it.
        genericFormConfig = (GenericFormConfig) getIntent().getExtras().get("genericFormConfig");

        /*---------------------Permission Based-----------------------------*/
        instFormConfigDao = new InstFormConfigDao(context);
        // Looks up, for the institute id stored in preferences, whether predefined course EMI is
        // allowed. The flag goes to the server with each list request.
        allowCourseEMI = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_course_predefine_emi,
                ConfigFormName.institute_common_setting, PrefHelper.get(Application.getInstance()).getInstId());

        instFormConfigDao.getConfigBoolean(ConfigPropName.allow_reAdmission,
                ConfigFormName.institute_common_setting, PrefHelper.get(context).getInstId());

        // initComponent must run before the first fetch, because the fetch task's onPreExecute
        // uses the load-more helper and the swipe layout it creates.
        initComponent();
        taskWhileSwipe();
    }

    /*-------------------------------------ONLOAD Methods-------------------------------------*/
    private void initComponent() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(genericFormConfig.getTitle());
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        floatingAddButton = (FloatingActionButton) findViewById(R.id.fab);
        // Builds the search, add and edit form layouts and their parameter maps from the form
        // config.
        genericActService = new GenericActService(context, genericFormConfig);

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        loadMoreOptions = new LoadMoreOptions(context);

        // set up recyclerView
        recyclerGenericList = (RecyclerView) findViewById(R.id.recyclerGenericList);
        recyclerGenericList.setLayoutManager(new LinearLayoutManager(context));

        genericListParentLayout = (SwipeRefreshLayout) findViewById(R.id.genericListParentLayout);
        UtilityService.setSwipeRefreshColors(context, genericListParentLayout);

        // A pull-to-refresh reloads from the first page. The fetch task turns the refreshing state
        // off in onPostExecute.
        genericListParentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (genericListParentLayout.isRefreshing()) {
                    taskWhileSwipe();
                }
            }
        });
    }

    /**
     * Any nonzero offset means the next fetch appends a page instead of replacing the list. For
     * example, after a first full page of 25 rows, start is 25.
     */
    private boolean isLoadMore() {
        return start != 0 ? true : false;
    }

    /**
     * Full reload with offset 0, an empty list and a new filter map, so a pull-to-refresh also
     * drops any search the user applied.
     */
    private void taskWhileSwipe() {
        start = 0;
        if (listDtos != null) {
            listDtos.clear();
        } else {
            listDtos = new ArrayList<GenericListDto>(0);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        searchParams = new HashMap<>();
        new FetchGenericListAsyncTask().execute();
    }

    /*
    * load more button click
    * */
    public void loadMoreData(View view) {
        // The offset becomes the number of rows already held. With 50 rows loaded and noOfRecords
        // 25, the server is asked for the page starting at 50.
        loadMoreOptions.showLoadMoreProgress(true);
        start = listDtos.size();
        new FetchGenericListAsyncTask().execute();
    }

    /**
     * Starts from the first page like a refresh but keeps searchParams, which the search dialog
     * has just filled. The visible list is emptied before the request goes out.
     */
    public void searchData() {
        start = 0;
        listDtos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new FetchGenericListAsyncTask().execute();
    }

    /**
     * Merges a non-empty page into the screen. On load-more the rows are appended to the existing
     * list and the helper scrolls relative to the previous size. On a fresh load the page itself
     * becomes listDtos and a new adapter is attached.
     */
    private void prepareGenericList(List<GenericListDto> listDto) {
        if (isLoadMore()) {
            recyclerGenericList.getAdapter().notifyDataSetChanged();
            loadMoreOptions.setScrollToPosition(noOfRecords, listDtos.size(), recyclerGenericList);
            listDtos.addAll(listDto);
        } else {
            listDtos.removeAll(listDtos);

            listDtos = listDto;
            adapter = new GenericListAdapter(context, listDtos);
            recyclerGenericList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(listDtos.size());

            // Called as rows are bound. Reaching the last row shows the load-more footer, and when
            // more pages may exist the add button's gravity is set to the bottom start corner;
            // otherwise it is set back to the bottom end.
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int totalItemCount) {

                    boolean showFooter = false;
                    if (position == (totalItemCount - 1))
                        showFooter = true;

                    loadMoreOptions.showLoadMoreLayout(showFooter, position, recyclerGenericList);

                    //move floating button
                    if (isLoadMoreBtnVisible && showFooter) {
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) floatingAddButton.getLayoutParams();
                        if (params.gravity != (Gravity.START | Gravity.BOTTOM)) {
                            params.gravity = (Gravity.START | Gravity.BOTTOM);
                        }
                    } else {
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) floatingAddButton.getLayoutParams();
                        if (params.gravity != (Gravity.END | Gravity.BOTTOM)) {
                            params.gravity = (Gravity.END | Gravity.BOTTOM);
                        }
                    }
                }
            });
        }
        // The helper judges from the page size and the row count whether another page may exist.
        // Its result drives the add-button placement in the row handler above.
        isLoadMoreBtnVisible = loadMoreOptions.setFooterMsgLimit(noOfRecords, listDtos.size(), 0);
    }

    /**
     * open multi option when multi btn is clicked
     * @param v : multiButton
     */
    public void showMultiChoicePopup(final View v){
        // The clicked view must carry the record key as its plain tag and the row position under
        // the ivMultiChoice tag id. Both are read back as Integer.
        final Integer key = (Integer) v.getTag();
        final Integer position = (Integer) v.getTag(R.id.ivMultiChoice);

        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.generic_list_item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.delete: {
                        // Delete first asks for confirmation, naming the row, and only a positive
                        // answer starts the server delete.
                        String delName = listDtos.get(position).getName();
                        customDialogWithMsg.showConfirmationDialog("Are you sure to delete " + delName + " ?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DeleteAsyncTask(key, position).execute();
                            }
                        });
                        return true;
                    }
                    case R.id.edit: {
                        // Edit first fetches the record's current values from the server, then
                        // opens the form prefilled.
                        showEditRecordForm(key, position);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        popup.show();
    }

    /*-------------------------------------ONCLICK Events-------------------------------------*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.generic_list_menu, menu);
        // Kept so other code can reach the options menu after it is inflated.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back key.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            // Opens the filter dialog, then continues to the superclass handler.
            case R.id.menuSearch: {
                toggleSearchPopUp();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    * show search popup
    * */
    public void toggleSearchPopUp() {
        // The popup layout is built from the current searchParams, so filters set earlier can
        // appear again.
        final View layout = genericActService.getSearchPopupLayout(searchParams);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(layout);
        // The buttons get null listeners here and real ones in onShow. A builder listener always
        // closes the dialog, while this way the dialog stays open when the filters are not
        // accepted.
        alert.setCancelable(false)
                .setPositiveButton("Search", null)
                .setNegativeButton("Cancel", null);

        myAlertDialog = alert.create();
        myAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button searchBtn = myAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                searchBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                searchBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Only the exact result SUCCESS starts the search and closes the dialog.
                        // Any other string leaves the dialog open.
                        String result = genericActService.initSearchParams(searchParams, layout);
                        if (result.equals("SUCCESS")) {
                            searchData();
                            myAlertDialog.dismiss(); //dismiss the form on success
                        }
                    }
                });

                Button cancelBtn = myAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelBtn.setTextColor(getResources().getColor(R.color.btnCancelText));
            }

        });
        myAlertDialog.setCanceledOnTouchOutside(false);
        myAlertDialog.show();
    }

    /*-------------------------------------CRUD Events-------------------------------------*/

    /*
    * show add record form
    * */
    public void showNewRecordForm(View view) {
        // No edit data, a null key and position 0 mean a new record, which also gives the positive
        // button the Save label.
        openAddRecordForm(null, null, 0);
    }

    /*
    * show edit form dialog
    * */
    private void showEditRecordForm(Integer key, Integer position) {
        //get edit data
        new GetFormEditData(key, position).execute();
    }

    /*
    * open add record form popUp
    * */
    private void openAddRecordForm(HashMap<String, Object> editData, Integer key, int position) {
        // A null layout means no form could be built, so no dialog opens.
        final View formView = genericActService.getAddFormLayout(editData, key);

        if (formView == null)
            return;

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // A non-null key makes this an edit, labelled Update instead of Save.
        alert.setView(formView)
                .setCancelable(false)
                .setPositiveButton(key != null ? "Update" : "Save", null)
                .setNegativeButton("Cancel", null);

        myAlertDialog = alert.create();
        myAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positiveBtn = myAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The click does not close the dialog. The save task dismisses it after the server
                // answers, so the form stays up while the request runs.
                positiveBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Map<String, Object> param = genericActService.getSavingParams(formView);
                        // A null parameter map sends nothing and leaves the form open.
                        if (param != null) {
                            // The position is passed along so an update can change that row in
                            // place.
                            new SaveAsyncTask(param, position).execute();
                        }
                    }
                });

                Button cancelBtn = myAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelBtn.setTextColor(getResources().getColor(R.color.btnCancelText));
            }
        });
        myAlertDialog.setCanceledOnTouchOutside(false);
        myAlertDialog.show();
    }

    /*-------------------------------------Server Call-------------------------------------*/

    /*
    * fetch Generic Data
    * */
    public class FetchGenericListAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> requestParams;

        /**
         * A page fetch shows the footer spinner, while a fresh load shows the pull-to-refresh
         * spinner.
         */
        @Override
        protected void onPreExecute() {
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                genericListParentLayout.setRefreshing(true);
            }
            // Table, paging and EMI keys are written into the shared searchParams map itself, next
            // to any search filters, so the filters travel with every page request. A copy is
            // taken here for the background request.
            searchParams.put("tableName", genericFormConfig.getTableName());
            searchParams.put("start", start);
            searchParams.put("noOfRecords", noOfRecords);
            searchParams.put("allowCourseEMI",allowCourseEMI);
            requestParams = new HashMap<>(searchParams);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/getGenericList";
            // Sent as a post carrying the stored access token. The response string is handed to
            // onPostExecute unchanged.
            return HttpUtil.send(context, url, "post", requestParams, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {

            try {

                // Counts as success only when HttpUtil reports no error and the body is not empty.
                if (!HttpUtil.hasError(response) && !StringUtility.isEmpty(response)) {//SUCCESS
                    List listData = JsonUtil.jsonToList(response, GenericListDto.class);
                    // An empty page on a fresh load shows the not-found view. On load-more it
                    // changes nothing, so the rows already shown stay.
                    if (listData != null && listData.size() > 0) {//RemoveRecordNotAvailableView && Set record
                        prepareGenericList(listData);
                    } else {
                        if (!isLoadMore())
                         /*show record not found view*/
                            CommonService.addRecordNotFoundView(context, recyclerGenericList, "", "Records not available");
                    }
                } else {
                    // A failed load-more shows a dialog and keeps the existing rows, while a
                    // failed fresh load replaces the list area with the error view.
                    if (isLoadMore()) {
                        customDialogWithMsg.showDialogMessage(response, "Sorry! Having trouble finding more data", false);
                    } else {
                        /*show error msg*/
                        CommonService.addRecordNotFoundView(context, recyclerGenericList, response, "Sorry! Having trouble finding data");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse or list-update exceptions are reported the same two ways, with the
                // exception message included.
                Log.e(LOG_TAG, "Unable to load Records: " + e);
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Failed to load more", "ERROR: " + e.getMessage(), false);
                } else {
                    /*show error msg*/
                    CommonService.addRecordNotFoundView(context, recyclerGenericList, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding data");
                }
            }
            // Both spinners and the load-more footer are cleared whatever the outcome, including
            // after an exception.
            genericListParentLayout.setRefreshing(false);
            loadMoreOptions.showLoadMoreProgress(false);
            loadMoreOptions.showLoadMoreLayout(false);
        }
    }

    /*
    * Delete Async task
    * */
    public class DeleteAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * The record key and list row captured from the popup when delete was chosen.
         */
        Integer key, position;

        public DeleteAsyncTask(Integer key, Integer position) {
            this.key = key;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Deleting...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            /*call delete method to delete from server*/
            Map<String, Object> param = new HashMap<>();
            // The server deletes by key, using the named table and the primary key column from the
            // form service.
            param.put("key", key);
            param.put("tableName", genericFormConfig.getTableName());
            param.put("pkColumnName", genericActService.getPkColumnName());

            String url = UrlHelper.getEisRestUrlWithRole(context)+"/deleteGenericRecord";
            String response = HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (!HttpUtil.hasError(response) && !StringUtility.isEmpty(response)) {//SUCCESS
                    // Removes the row at the position captured when the popup opened, then redraws
                    // the whole list.
                    listDtos.remove(listDtos.get(position));
                    adapter.notifyDataSetChanged();

                    customDialogWithMsg.dismiss();
                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                } else {
                    // On a failed response the row stays in the list and the server's response is
                    // shown.
                    customDialogWithMsg.showDialogMessage("Unable to Delete", response, false);
                }
            } catch (Exception e) {
                // Reached after a successful server response, so the message reports only that the
                // list could not be updated.
                customDialogWithMsg.showSuccessMessage("Unable to reflect in list after delete", true);
                Log.e(LOG_TAG, "Unable to delete: " + e);
            }
        }
    }

    /*
    * Save/Update Async Task
    * */
    public class SaveAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Form values collected from the dialog, plus the row position that an update modifies.
         */
        Map<String, Object> param;
        int position;

        public SaveAsyncTask(Map<String, Object> param, int position) {
            this.param = param;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Saving...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context)+"/saveGenericRecord";
            // The same endpoint serves both save and update. The returned body is the stored
            // record as a single DTO.
            String response = HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());

            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                if (!HttpUtil.hasError(response) && !StringUtility.isEmpty(response)) {

                    GenericListDto dto = JsonUtil.jsonToObject(response, GenericListDto.class);
                    if (dto != null) {

                        // A pkColumnName entry in the parameter map marks an update, and its
                        // absence marks a new record. The failure messages below use the same
                        // test.
                        if (param.get("pkColumnName") != null) {//update
                            // An update copies the returned fields onto the existing row object,
                            // so the row keeps its place in the list.
                            GenericListDto currentDto = listDtos.get(position);
                            currentDto.setName(dto.getName());
                            currentDto.setDescription(dto.getDescription());
                            currentDto.setStatus(dto.getStatus());
                            currentDto.setExtra(dto.getExtra());

                            Toast.makeText(context, "Updated", Toast.LENGTH_SHORT).show();
                        } else {//save
                            // A new record goes to the top of a non-empty list. On an empty list
                            // it is passed through prepareGenericList, which with start at 0
                            // creates the adapter and attaches it.
                            if (listDtos != null && !listDtos.isEmpty()) {
                                listDtos.add(0, dto);
                            } else {
                                List<GenericListDto> listData = new ArrayList<GenericListDto>(0);
                                listData.add(dto);

                                prepareGenericList(listData);
                            }

                            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                        }
                        // The adapter is checked for null before the full redraw.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        customDialogWithMsg.dismiss();
                    }
                    // The form dialog closes on any non-error response.
                    myAlertDialog.dismiss();
                } else {
                    String typeMsg = param.get("pkColumnName") != null ? "update" : "save";
                    // On an error response the form stays open so the user can retry, and the
                    // server's response is shown.
                    customDialogWithMsg.showDialogMessage(response, "Sorry! Having trouble in " + typeMsg + " record", false);

                }
            } catch (Exception e) {
                String typeMsg = param.get("pkColumnName") != null ? "update" : "save";
                Log.e(LOG_TAG, "Unable to save: " + e);
                customDialogWithMsg.showSuccessMessage("Unable to reflect in list after " + typeMsg, true);

                // After an exception the form is still closed, because the server already accepted
                // the request.
                myAlertDialog.dismiss();
            }
        }
    }

    /*
    * get data for edit form
    * */
    public class GetFormEditData extends AsyncTask<Void, Void, String> {

        /**
         * Stored as int, so the Integer key and position from the popup are unboxed when this task
         * is built.
         */
        int key, position;

        public GetFormEditData(int key, int position) {
            this.key = key;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> param = new HashMap<>();
            param.put("tableName", genericFormConfig.getTableName());
            param.put("pkColumnName", genericActService.getPkColumnName());
            // The server returns the field values of the record with this key in the table's
            // primary key column.
            param.put("key", key);

            String url = UrlHelper.getEisRestUrlWithRole(context)+"/getRecordEditData";
            String response = HttpUtil.send(context, url, "post", param, PrefHelper.get(context).getAccessToken());

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Success here is judged with HttpUtil.isFailed instead of an emptiness check.
            if (!HttpUtil.hasError(response) && !HttpUtil.isFailed(response)) {

                // The response is parsed into a plain map of field names to values and passed with
                // the key to openAddRecordForm, where the non-null key gives the Update label.
                HashMap<String, Object> editData = (HashMap<String, Object>) JsonUtil.jsonToObject(response, HashMap.class);
                if (genericFormConfig != null) {
                    customDialogWithMsg.dismiss();
                    openAddRecordForm(editData, key, position);
                } else {
                    customDialogWithMsg.showFailMessage("Failed to load, please try again", false);
                }

            } else {
                // Any error or failed response shows a message and opens no form.
                customDialogWithMsg.showFailMessage("Failed to load, " + response, false);
            }
        }
    }
}
