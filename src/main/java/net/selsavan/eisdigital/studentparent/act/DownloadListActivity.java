/*
 * Shows a paged list of study files, and in topic mode also study-material labels, fetched from
 * the server, and lets the student open, view or download each one. onCreate reads the selected
 * label and batch from the intent, initComponents wires views and reads the topic-based setting,
 * and onSwipeRefresh resets paging before loadDownloadItems builds the request map. That map goes
 * to one of two AsyncTasks depending on the setting, and their onPostExecute renders rows into
 * layoutResponseRecords through addDownloadDataView and addLabelView. The paging state in start,
 * allListData, isLoadData and isLoadLabel is shared by all of these, and loadMoreData moves start
 * past the items already held. A download that waits on storage permission reaches
 * onRequestPermissionsResult through the uploadBatchDataDTO field.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsSearchResponse;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class DownloadListActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private final String LOG_TAG="EISDIG_DwnldListAct";
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    LoadMoreOptions loadMoreOptions;
    PermissionUtility permissionUtility;
    DownloadDataService downloadDataService;
    InstFormConfigDao instFormConfigDao;
    PhotoFullPopupWindow photoFullPopupWindow;
    /**
     * Every item received since the last first page, mixing UploadBatchDataDTO and, in topic
     * mode, LmsLabelDtoRest entries; its size becomes the start offset the next page requests.
     */
    List allListData = new ArrayList();
    /**
     * Sent with every request; the label task sets them per page so the next page asks only for
     * the kind that filled more rows, and refresh or the home button put both back to true.
     */
    Boolean isLoadData=true, isLoadLabel=true;
    /**
     * start is the paging offset, with zero meaning a first page (see isLoadMore); totalRecords
     * counts rows rendered since the last first page; fetchRecordTotalCount copies the allListData
     * size in batch mode.
     */
    int fetchRecordTotalCount=0,totalRecords=0, start=0;
    /**
     * Page size, sent as both noOfRows and limit and passed to the footer logic.
     */
    final int noOfRecords=20;
    /**
     * The item whose download was last requested, kept so onRequestPermissionsResult can download
     * it once storage permission is granted.
     */
    UploadBatchDataDTO uploadBatchDataDTO;
    LmsLabelDtoRest selectedLmsDto;
    /**
     * Read from the institute's LMS module config in initComponents; true routes fetching to the
     * label-based task and allows the search bar, false uses the batch task and keeps search
     * hidden.
     */
    boolean allowStudyMaterialTopicBased=false;
    Batch selectedBatch;

    UtilityService utilityService;
    MenuItem searchMenuItem;
    LinearLayout layoutResponseRecords, layoutSelectedLabels, layoutSearchLabel;
    ImageView ivSelectedLabelImage;
    EditText etSearch;

    /**
     * Intent extras are read before initComponents because it renders the selected label header
     * from selectedLmsDto, and the first load runs after it because loadDownloadItems reads
     * etSearch and the topic setting that initComponents sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        this.context = this;
        UtilityService.secureToRecordAndScreenshot(this,getWindow());

        if (getSupportActionBar() != null) {
            // show back button on toolbar
            // on back button press, it will navigate to parent activity
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        selectedLmsDto = (LmsLabelDtoRest) getIntent().getSerializableExtra("selectedLmsDto");
        selectedBatch = (Batch) getIntent().getSerializableExtra("batch");
        initComponents();
        onSwipeRefresh();

        // Pull-to-refresh reuses the same reset-and-reload path as the first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

    }

    /**
     * Looks up views, creates the helper services and fills the header for the label the user came
     * from; when no label was passed the header is hidden.
     */
    private void initComponents(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        loadMoreOptions = new LoadMoreOptions(context);
        layoutResponseRecords = (LinearLayout) findViewById(R.id.layoutResponseRecords);
        layoutSelectedLabels = (LinearLayout) findViewById(R.id.layoutSelectedLabels);
        ivSelectedLabelImage = (ImageView) findViewById(R.id.ivSelectedLabelImage);
        etSearch = (EditText) findViewById(R.id.etSearch);
        layoutSearchLabel = (LinearLayout) findViewById(R.id.layoutSearchLabel);

        //  init services
        permissionUtility = new PermissionUtility(context);
        downloadDataService = new DownloadDataService(context);
        instFormConfigDao = new InstFormConfigDao(context);
        utilityService = new UtilityService(context);

        // Looked up by the institute id from preferences; it decides both which endpoint is called
        // and whether search is offered.
        allowStudyMaterialTopicBased = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_study_material_topic_based, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

        // Load selected labels details
        if (selectedLmsDto!=null){
            ivSelectedLabelImage = (ImageView) findViewById(R.id.ivSelectedLabelImage);
            String thumbFilepath;
            // A label with no thumbnail path hides the image rather than showing a placeholder; an
            // empty parent name hides that text line the same way.
            if (selectedLmsDto.getThumbnailPath()!=null){
                thumbFilepath = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + selectedLmsDto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context, ivSelectedLabelImage, thumbFilepath, UtilityService.DefImageType.CIRCLE);
            } else ivSelectedLabelImage.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.selectedLabelName)).setText(selectedLmsDto.getLabelName());
            TextView parentLabelNamesView = (TextView) findViewById(R.id.selectedLabelParentName);
            if (StringUtility.isNotEmpty(selectedLmsDto.getSuperLabelNames())){
                parentLabelNamesView.setText(selectedLmsDto.getSuperLabelNames());
            } else parentLabelNamesView.setVisibility(View.GONE);
            layoutSelectedLabels.setVisibility(View.VISIBLE);
        }
        else {
            layoutSelectedLabels.setVisibility(View.GONE);
        }
    }

    /**
     * Puts paging back to a first-page state, so the task clears layoutResponseRecords and asks
     * for both labels and data; isLoadMore is false while start is zero. allListData is emptied
     * too, so the footer and the next start count only the new list.
     */
    private void onSwipeRefresh(){
        start = 0;
        isLoadLabel=isLoadData=true;
        fetchRecordTotalCount=0;
        allListData.clear();
        loadDownloadItems(null);
    }

    /**
     * Collects the search text, batch, paging offset and load flags into one request map and
     * starts the matching task; internal callers pass null, while the Search button passes its
     * View and so first resets paging through onSwipeRefresh.
     */
    public void loadDownloadItems(View v){
        if (v!=null) { onSwipeRefresh(); return; }
        Map map = new HashMap();
        // Free text is sent only when non-empty, so a blank box fetches everything; the batch id
        // is added only when a batch with an id was passed in.
        if (StringUtility.isNotEmpty(etSearch.getText().toString())){
            map.put("freeText", etSearch.getText().toString());
        }
        if (selectedBatch!=null && selectedBatch.getBatchId()!=null){
            map.put("batchId", selectedBatch.getBatchId().toString());
        }

        map.put("start", start);
        map.put("noOfRows", noOfRecords);
        map.put("limit", noOfRecords);
        map.put("isLoadData", isLoadData);
        map.put("isLoadLabel", isLoadLabel);

        // superLabelId narrows the label search to children of the selected label; with no
        // selected label the search starts at the top level.
        if (allowStudyMaterialTopicBased){
            if (selectedLmsDto!=null && selectedLmsDto.getLmsLabelId()!=null) {
                map.put("superLabelId", selectedLmsDto.getLmsLabelId());
            }
            new FetchDownloadItemsByLmsLabel(map).execute();
        }
        else {
            new FetchDownloadItemsByBatch(map).execute();
        }
    }

    /**
     * Request code 1 is the only one handled; on grant it downloads the item saved by
     * handleDownloadCall, otherwise it shows a toast and nothing is downloaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    downloadDataService.download(uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
                }
                else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_student_download, menu);
        // The item is kept so showHideSearchView can hide the search icon while the bar is open
        // and show it again when the bar closes.
        searchMenuItem = menu.findItem(R.id.action_search_download_items);
        // Search starts closed; in batch mode showHideSearchView keeps both the bar and the icon
        // hidden whatever is passed.
        showHideSearchView(false); // hide search layout, by default
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search_download_items:
                searchMenuItem = item;
                showHideSearchView(true);
                return true;
            // Paging state is reset before leaving, so the flags are back at their first-page
            // values.
            case android.R.id.home:
                // finishing current activity and it will automatically move to parent activity
                start=0;
                isLoadLabel = isLoadData = true;
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One listener type serves both the row and its download icon, telling them apart by view id.
     */
    class CustomOnClickListener implements View.OnClickListener{
        UploadBatchDataDTO dto;

        public CustomOnClickListener(UploadBatchDataDTO dto) {
            this.dto = dto;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.downloadItemLayout:
                    // A row with a file but blank description downloads at once; any row with
                    // description text opens the full-view dialog instead. Example: description "
                    // " with file "a.pdf" downloads, while description "Notes" opens the dialog,
                    // which can still download the file.
                    if ((dto.getDescription()==null || StringUtility.isEmpty(dto.getDescription().trim())) && StringUtility.isNotEmpty(dto.getFileName())){
                        handleDownloadCall(dto);
                    }
                    else fullViewDialog(dto);
                    break;

                case R.id.imageButtonDownload:
                    handleDownloadCall(dto);
                    break;
            }
        }
    }

    /**
     * The item is saved first so the permission callback can reach it; when permission is already
     * held the download starts here, otherwise this method does nothing more.
     */
    void handleDownloadCall(UploadBatchDataDTO uploadBatchDataDTO){
        this.uploadBatchDataDTO = uploadBatchDataDTO;
        if(permissionUtility.isWriteStorageGranted()){
            downloadDataService.download(uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
        }
    }

    private void fullViewDialog(UploadBatchDataDTO uploadBatchDataDTO){

        // With no description the dialog is not shown, so a row with neither description nor file
        // name does nothing when tapped.
        if (StringUtility.isEmpty(uploadBatchDataDTO.getDescription())) return;

        LayoutInflater inflater_set = LayoutInflater.from(context);
        View alertLayout = inflater_set.inflate(R.layout.layout_upload_data_fullview, null, false);
        ImageView btnDownload = alertLayout.findViewById(R.id.imgDownload);

        // The download icon is hidden when there is no file, leaving a text-only dialog.
        if (StringUtility.isEmpty(uploadBatchDataDTO.getFileName())){
            btnDownload.setVisibility(View.GONE);
            alertLayout.findViewById(R.id.tvLabelDownload).setVisibility(View.GONE);
        }
        TextView txtView = alertLayout.findViewById(R.id.textView);
        txtView.setText(uploadBatchDataDTO.getDescription());

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setView(alertLayout).setPositiveButton("Close",null);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownloadCall(uploadBatchDataDTO);
            }
        });

        final AlertDialog dialog = alert.create();
        // The dialog closes only through its Close button; touches outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        // The positive button is colored in onShow because AlertDialog.getButton returns it only
        // once the dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();

    }

    /**
     * Opening shows the bar, hides the search icon and raises the keyboard; closing does the
     * reverse. The final check overrides both: without topic-based material the bar and icon
     * always end up hidden.
     */
    private void showHideSearchView(boolean visible){
        if(visible){
            layoutSearchLabel.setVisibility(View.VISIBLE);
            if (searchMenuItem != null) searchMenuItem.setVisible(false);
            etSearch.requestFocus();
            UtilityService.showKeyboard(context, true);
        }else {
            etSearch.requestFocus();
            if (searchMenuItem != null) searchMenuItem.setVisible(true);
            UtilityService.showKeyboard(context, false);
            layoutSearchLabel.setVisibility(View.GONE);
        }
        // hide search view when topic based study material is not allowed
        if (!allowStudyMaterialTopicBased){
            layoutSearchLabel.setVisibility(View.GONE);
            if (searchMenuItem != null) searchMenuItem.setVisible(false);
        }

    }

    /**
     * Batch-mode task: posts the request map to the batch upload list endpoint and renders the
     * returned items as download rows.
     */
    public class FetchDownloadItemsByBatch extends AsyncTask<Void, Void, String>{
        Map<String, Object> reqParam;

        public FetchDownloadItemsByBatch(Map<String, Object> reqParam) {
            this.reqParam = reqParam;
        }

        @Override
        protected void onPreExecute() {
            // Progress shows in the footer when a further page is appended and in the
            // pull-to-refresh spinner for a first page.
            if (isLoadMore()) loadMoreOptions.showLoadMoreProgress(true);
            else swipeRefreshLayout.setRefreshing(true);
        }

        /**
         * Runs off the main thread; the returned string, whether data or an error text, is checked
         * with HttpUtil.hasError in onPostExecute.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisUrl(context) + "/rest/student/listUploadBatchData";
            return HttpUtil.send(context, url, "post", reqParam, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                // Both progress indicators and the footer are cleared first, so every outcome,
                // errors included, leaves the screen idle.
                swipeRefreshLayout.setRefreshing(false);
                loadMoreOptions.showLoadMoreProgress(false);
                loadMoreOptions.hideLoadMoreLayout();
                // An error on a later page only shows a toast and keeps the rows already on
                // screen; on a first page the error replaces the list with a not-found view.
                if (HttpUtil.hasError(s)){
                    if (isLoadMore()){
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        CommonService.addRecordNotFoundView(context, layoutResponseRecords, s, "Sorry! Having trouble finding records");
                    }
                }
                else {
                    List<UploadBatchDataDTO> uploadBatchDataDtoList = JsonUtil.jsonToList(s, UploadBatchDataDTO.class);
                    if (uploadBatchDataDtoList!=null && uploadBatchDataDtoList.size()>0){
                        // Only a first page clears existing rows and the row count; later pages
                        // append below them.
                        if (!isLoadMore()){
                            totalRecords=0;
                            layoutResponseRecords.removeAllViews();
                        }
                        if (uploadBatchDataDtoList!=null) {
                            for (UploadBatchDataDTO dto : uploadBatchDataDtoList) {
                                addDownloadDataView(dto);
                            }
                            totalRecords += uploadBatchDataDtoList.size();
                            uploadBatchDataDtoList.size();

                            // list data
                            allListData.addAll(uploadBatchDataDtoList);
                        }
                        // load more options
                        fetchRecordTotalCount=allListData.size();
                        // Example: after two full pages allListData holds 40 items, so
                        // fetchRecordTotalCount is 40 and the next loadMoreData requests start 40.
                        // LoadMoreOptions decides from page size and fetched count whether the
                        // load-more footer shows.
                        Boolean footerVisible = loadMoreOptions.setFooterMsgLimit(noOfRecords, fetchRecordTotalCount, 0);
                        loadMoreOptions.showLoadMoreLayout(footerVisible);
                    }else {
                        if (isLoadMore()) Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                        else CommonService.addRecordNotFoundView(context, layoutResponseRecords, "There are no records available for your batch.", "Record not available");
                    }
                }
            }catch (Throwable e){
                // Any Throwable, including a JSON parse failure, ends here, so a bad response
                // shows a message instead of ending the activity.
                Log.e(LOG_TAG, ""+e);
                if (isLoadMore()){
                    Toast.makeText(context, "Failed to load more", Toast.LENGTH_SHORT).show();
                }
                else {
                    CommonService.addRecordNotFoundView(context, layoutResponseRecords, "Unable to load data, please try again.\n ERROR: "+e.getMessage(), "Sorry! Having trouble finding records");
                }
            }
        }
    }

    /**
     * Topic-mode task: sends a GET search and renders both child labels and download items from
     * one LmsSearchResponse, labels first.
     */
    public class FetchDownloadItemsByLmsLabel extends AsyncTask<Void, Void, String> {
        Map<String, Object> reqParam;

        public FetchDownloadItemsByLmsLabel(Map<String, Object> reqParam) {
            this.reqParam = reqParam;
        }

        @Override
        protected void onPreExecute() {
            if (isLoadMore()) loadMoreOptions.showLoadMoreProgress(true);
            else swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisUrl(context) + "/rest/student/searchShareDataLabels";
            return HttpUtil.send(context, url, "get", reqParam, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                swipeRefreshLayout.setRefreshing(false);
                loadMoreOptions.showLoadMoreProgress(false);
                loadMoreOptions.hideLoadMoreLayout();
                if (HttpUtil.hasError(s)){
                    if (isLoadMore()){
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        CommonService.addRecordNotFoundView(context, layoutResponseRecords, s, "Failed to load records");
                    }
                    // After an error the search bar opens so the user can change the query and try
                    // again.
                    showHideSearchView(true);
                    return;
                }
                LmsSearchResponse lmsSearchResponse = JsonUtil.jsonToObject(s, LmsSearchResponse.class);
                // Results count as present when either the label list or the data list is
                // non-empty; both empty or a null response falls through to the not-found branch.
                if (lmsSearchResponse!=null && (
                        lmsSearchResponse.getLmsLabelDtoRestList()!=null && !lmsSearchResponse.getLmsLabelDtoRestList().isEmpty()
                        || lmsSearchResponse.getUploadBatchDataDtoList()!=null && !lmsSearchResponse.getUploadBatchDataDtoList().isEmpty()
                )){
                    if (!isLoadMore()){
                        totalRecords=0;
                        layoutResponseRecords.removeAllViews();
                    }

                    // Labels are added before data rows, so each page shows its labels above its
                    // files.
                    List<LmsLabelDtoRest> lmsLabelDtoRestList = lmsSearchResponse.getLmsLabelDtoRestList();
                    if (lmsLabelDtoRestList!=null) {
                        for (LmsLabelDtoRest dto : lmsLabelDtoRestList) {
                            addLabelView(dto);
                        }
                        totalRecords += lmsLabelDtoRestList.size();
                        lmsLabelDtoRestList.size();
                    }

                    List<UploadBatchDataDTO> uploadBatchDataDtoList = lmsSearchResponse.getUploadBatchDataDtoList();
                    if (uploadBatchDataDtoList!=null) {
                        for (UploadBatchDataDTO dto : uploadBatchDataDtoList) {
                            addDownloadDataView(dto);
                        }
                        totalRecords += uploadBatchDataDtoList.size();
                        uploadBatchDataDtoList.size();
                    }

                    // The search bar closes once results are shown; it reopens on errors and empty
                    // results.
                    showHideSearchView(false);

                    // update list data and the next load flags
                    int labelCount = lmsLabelDtoRestList!=null ? lmsLabelDtoRestList.size() : 0;
                    int dataCount = uploadBatchDataDtoList!=null ? uploadBatchDataDtoList.size() : 0;
                    // Only the longer list of the page goes into allListData, and the flags ask
                    // the next page only for the kind that filled more. Example: 20 labels and 5
                    // files add 20 labels, set isLoadData false and isLoadLabel true, so the next
                    // start grows by 20 and only labels are requested. Equal counts add the labels
                    // and keep both kinds. Because the enclosing check needs one non-empty list,
                    // the list added is never null.
                    if (labelCount == dataCount){
                        allListData.addAll(lmsLabelDtoRestList);
                        isLoadData=true;
                        isLoadLabel=true;
                    }
                    else if (labelCount > dataCount){
                        allListData.addAll(lmsLabelDtoRestList);
                        isLoadData = false;
                        isLoadLabel = true;
                    }
                    else if (labelCount < dataCount){
                        allListData.addAll(uploadBatchDataDtoList);
                        isLoadData = true;
                        isLoadLabel = false;
                    }
                    // load more options
                    Boolean footerVisible = loadMoreOptions.setFooterEmptyLimit(noOfRecords, allListData.size(), totalRecords);
                    // Unlike the batch task, this footer call also receives totalRecords, the
                    // count of rows rendered since the last first page.
                    loadMoreOptions.showLoadMoreLayout(footerVisible);
                }else {
                    if (isLoadMore()){
                        Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        CommonService.addRecordNotFoundView(context, layoutResponseRecords, "Records not found, related to search criteria", "Records not available");
                    }
                    showHideSearchView(true);
                }
            }catch (Exception e){
                // Failures while parsing or rendering show a message and reopen search; on a later
                // page the rows already shown stay.
                Log.e(LOG_TAG, ""+e);
                if (isLoadMore()){
                    Toast.makeText(context, "Failed to Load more", Toast.LENGTH_SHORT).show();
                }
                else {
                    CommonService.addRecordNotFoundView(context, layoutResponseRecords, e.getMessage(), "Failed to load records");
                }
                showHideSearchView(true);
            }
        }
    }

    /**
     * A nonzero offset means the current request appends a further page rather than replacing the
     * list.
     */
    private boolean isLoadMore(){
        return start != 0;
    }

    /**
     * The next offset is the number of items already held, so the request continues right after
     * them.
     */
    public void loadMoreData(View v){
        loadMoreOptions.showLoadMoreProgress(true);
        start = allListData.size();
        loadDownloadItems(null);
    }

    /**
     * Builds one row for a download item and appends it to layoutResponseRecords; what a tap does
     * depends on the file name, the notDownloadable flag and the file type.
     */
    private void addDownloadDataView(UploadBatchDataDTO dto){
        View inflated = getLayoutInflater().inflate(R.layout.download_list_item_layout, null);

        ImageView ivDataThumbnail = (ImageView) inflated.findViewById(R.id.ivDataThumbnail);
        TextView txtFirstLine = (TextView) inflated.findViewById(R.id.firstLine);
        TextView txtSecondLine = (TextView) inflated.findViewById(R.id.secondLine);
        TextView tvDesc = (TextView) inflated.findViewById(R.id.tvDesc);
        ImageView imageButtonDownload = (ImageView) inflated.findViewById(R.id.imageButtonDownload);
        View imgBtnMultiChoice = inflated.findViewById(R.id.imgBtnMultiChoice);
        imgBtnMultiChoice.setVisibility(View.GONE);
        inflated.findViewById(R.id.tvMultiChoice).setVisibility(View.GONE);

        // The thumbnail icon is picked from the upload path's extension.
        ivDataThumbnail.setImageDrawable(utilityService.getImageDrawableByExtention(dto.getUploadPath()));

        txtFirstLine.setText(dto.getTopic());
        // The second line reads "batch, date" when a batch name exists, otherwise just the date.
        if (StringUtility.isNotEmpty(dto.getBatch())){
            txtSecondLine.setText(dto.getBatch()+", "+dto.getDate());
        }
        else txtSecondLine.setText(dto.getDate());

        if (StringUtility.isEmpty(dto.getDescription())){
            tvDesc.setVisibility(View.GONE);
        }
        else {
            tvDesc.setText(dto.getDescription());
            tvDesc.setVisibility(View.VISIBLE);
        }

        // With no file name the download icon is hidden and no listener is set, so tapping the row
        // does nothing.
        if (StringUtility.isEmpty(dto.getFileName())){
            imageButtonDownload.setVisibility(View.GONE);
            inflated.findViewById(R.id.tvDownload).setVisibility(View.GONE);
        }
        else {
            boolean imageOrPDF = UtilityService.isImageOrPDF(dto.getUploadPath());
            // A null notDownloadable counts as downloadable. Only an image or PDF marked not
            // downloadable gets the eye icon and opens a viewer; a non-downloadable file of
            // another type still takes the download path below.
            if (dto.getNotDownloadable()!=null && dto.getNotDownloadable() && imageOrPDF){
                imageButtonDownload.setImageResource(R.drawable.ic_eye_16);
                ((TextView) inflated.findViewById(R.id.tvDownload)).setText(R.string.txt_view);
                imageButtonDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A PDF is detected by the URL ending in "pdf", ignoring case; anything
                        // else opens as a photo popup anchored on the tapped view.
                        String fullUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getUploadPath();
                        if (fullUrl.toLowerCase().endsWith("pdf")){
                            AppNavigator.stud.showPdf(context, fullUrl);
                        }else photoFullPopupWindow = new PhotoFullPopupWindow(context, view, fullUrl, null, null);
                    }
                });

                // Tapping the row opens the same viewer as the eye icon.
                inflated.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fullUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getUploadPath();
                        if (fullUrl.toLowerCase().endsWith("pdf")){
                            AppNavigator.stud.showPdf(context, fullUrl);
                        }else photoFullPopupWindow = new PhotoFullPopupWindow(context, view, fullUrl, null, null);
                    }
                });
            }
            else {
                // The icon and the row get separate listener instances; CustomOnClickListener
                // tells them apart by view id.
                imageButtonDownload.setOnClickListener(new CustomOnClickListener(dto));
                inflated.setOnClickListener(new CustomOnClickListener(dto));
            }
        }

        layoutResponseRecords.addView(inflated);
    }

    /**
     * Builds one row for a child label; tapping it hands the label and the current batch to
     * AppNavigator.stud.openDownloads to browse one level deeper.
     */
    private void addLabelView(LmsLabelDtoRest dto){
        View inflated = getLayoutInflater().inflate(R.layout.layout_lms_label, null, false);

        ImageView ivLabelThumbnail = (ImageView) inflated.findViewById(R.id.ivLabelThumbnail);
        // Label thumbnails load from the upload access URL as circles and are hidden when the path
        // is empty; the parent name line is hidden the same way.
        if (StringUtility.isNotEmpty(dto.getThumbnailPath())){
            String filepath = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
            UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, filepath, UtilityService.DefImageType.CIRCLE);
        }
        else ivLabelThumbnail.setVisibility(View.GONE);

        TextView tvLabelName = (TextView) inflated.findViewById(R.id.tvLabelName);
        tvLabelName.setText(dto.getLabelName());
        TextView tvLabelParent = (TextView) inflated.findViewById(R.id.tvLabelParent);
        if (StringUtility.isNotEmpty(dto.getSuperLabelNames())){
            tvLabelParent.setText(dto.getSuperLabelNames());
        }
        else tvLabelParent.setVisibility(View.GONE);
        inflated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.stud.openDownloads(context, dto, selectedBatch);
            }
        });
        layoutResponseRecords.addView(inflated);
    }


}
