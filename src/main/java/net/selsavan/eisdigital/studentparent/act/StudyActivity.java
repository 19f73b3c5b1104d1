/*
 * Loads and lists the study items shared with a student, optionally narrowed to a label passed in
 * through the intent. A config flag picks the fetch path: a topic-based search returning labels
 * plus blog links, or a plain list of shared blog links. Both paths share the `start` offset and
 * `allListData`. When `start` is zero the response replaces the list and gets a new adapter; any
 * other value appends to the list. Swipe-refresh and Search reset `start` to zero, and load-more
 * sets it to the current row count. `CustomAdapter` then draws each row according to its runtime
 * type.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsSearchResponse;
import com.selsavan.stud.dto.RecommendBlogsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class StudyActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private final String LOG_TAG = "EISDIG_" + DateUtility.class.getSimpleName();
    Context context;

    ListView listView;
    LinearLayout layoutSelectedLabels;
    ImageView ivSelectedLabelImage;
    /**
     * Row offset sent with the next request; zero marks a first-page load, and `isLoadMore` relies
     * on that.
     */
    int start = 0;
    InstFormConfigDao instFormConfigDao;
    LoadMoreOptions loadMoreOptions;
    /**
     * Page size, sent as both noOfRows and limit and also used when the footer limit message is
     * updated.
     */
    final int noOfRecords = 20;
    EditText etSearch;
    LinearLayout layoutSearchLabel;
    MenuItem searchMenuItem;
    LmsLabelDtoRest selectedLmsDto;
    UtilityService utilityService;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows currently shown, which may mix `LmsLabelDtoRest` and `RecommendBlogsDTO` objects; it is
     * replaced on a first page and extended on load-more, and its size becomes the next offset.
     */
    List allListData = new ArrayList();
    /**
     * Read from institute config in `initComponents`; it decides which fetch task runs and whether
     * the search menu item is visible.
     */
    boolean allow_share_links_topic_based = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_study);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Read before `initComponents` because the header views are filled from it; it may be
        // null, and then the header is hidden and no label filter is sent.
        selectedLmsDto = (LmsLabelDtoRest) getIntent().getSerializableExtra("selectedLmsDto");
        // Must run before `loadStudyItems`, which reads the config flag and the search field that
        // this sets up.
        initComponents();

        loadStudyItems();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }


    private void initComponents() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        loadMoreOptions = new LoadMoreOptions(context);
        listView = (ListView) findViewById(R.id.listViewStudyItems);
        layoutSelectedLabels = (LinearLayout) findViewById(R.id.layoutSelectedLabels);
        ivSelectedLabelImage = findViewById(R.id.ivSelectedLabelImage);

        etSearch = findViewById(R.id.etSearch);
        layoutSearchLabel = findViewById(R.id.layoutSearchLabel);
        instFormConfigDao = new InstFormConfigDao(context);
        utilityService = new UtilityService(context);
        // Looked up by the institute id stored in preferences, so the behaviour follows the
        // logged-in institute's setting.
        allow_share_links_topic_based = instFormConfigDao.getConfigBoolean("allow_share_links_topic_based", "lms_module_setting", PrefHelper.get(context).getInstId());
        if (selectedLmsDto != null) {
            ivSelectedLabelImage = findViewById(R.id.ivSelectedLabelImage);

            if (selectedLmsDto.getThumbnailPath() != null) {
                // The thumbnail URL is the upload base plus "/" plus the stored relative path, so
                // "thumbs/a.png" becomes base + "/thumbs/a.png".
                String path = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + selectedLmsDto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context, ivSelectedLabelImage, path, UtilityService.DefImageType.CIRCLE);
            } else {
                ivSelectedLabelImage.setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.selectedLabelName)).setText(selectedLmsDto.getLabelName());
            TextView selectedLabelParentName = (TextView) findViewById(R.id.selectedLabelParentName);
            // The parent-label line is hidden rather than left blank when there are no parent
            // names.
            if (StringUtility.isNotEmpty(selectedLmsDto.getSuperLabelNames())) {
                selectedLabelParentName.setText(selectedLmsDto.getSuperLabelNames());
            } else {
                selectedLabelParentName.setVisibility(View.GONE);
            }
            layoutSelectedLabels.setVisibility(View.VISIBLE);
        } else {
            layoutSelectedLabels.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_student_download, menu);
        // The search item is touched only if the inflated menu contains it, and it is shown only
        // for the topic-based path, because the plain shareLink request sends no search text.
        if (menu.findItem(R.id.action_search_download_items) != null) {
            searchMenuItem = menu.findItem(R.id.action_search_download_items);
            if (allow_share_links_topic_based) {
                searchMenuItem.setVisible(true);
            } else {
                searchMenuItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search_download_items:
                // Kept so `showHideSearchView` can hide the item while the search panel is open
                // and show it again when the panel closes.
                searchMenuItem = item;
                showHideSearchView(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Showing opens the panel, hides the menu item, focuses the field and raises the keyboard;
     * hiding does the reverse, so the search item becomes visible again even if the panel was
     * never opened.
     */
    private void showHideSearchView(boolean show) {
        if (show) {
            layoutSearchLabel.setVisibility(View.VISIBLE);
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(false);
            }
            etSearch.requestFocus();
            UtilityService.showKeyboard(context, true);
        } else {
            etSearch.requestFocus();
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(true);
            }
            UtilityService.showKeyboard(context, false);
            layoutSearchLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Resetting `start` first makes the response replace the list; null is passed so the overload
     * leaves `start` as set here.
     */
    private void onSwipeRefresh() {
        start = 0;
        loadStudyItems(null);
    }

    /**
     * On the topic-based path, freeText is added only when the box is non-empty, and superLabelId
     * only when the selected label has an id. For example, a second page searching "math" sends
     * freeText "math", start 20, noOfRows 20 and limit 20. The plain task builds its own
     * parameters instead.
     */
    void loadStudyItems() {
        if (allow_share_links_topic_based) {
            Map reqParam = new HashMap();
            if (StringUtility.isNotEmpty(etSearch.getText().toString())) {
                reqParam.put("freeText", etSearch.getText().toString());
            }
            reqParam.put("start", start);
            reqParam.put("noOfRows", noOfRecords);
            reqParam.put("limit", noOfRecords);
            if (selectedLmsDto != null && selectedLmsDto.getLmsLabelId() != null) {
                reqParam.put("superLabelId", selectedLmsDto.getLmsLabelId());
            }
            new FetchStudyItemsTopicBased(reqParam).execute();
        } else {
            new FetchStudyItemsTask().execute();
        }
    }

    /**
     * Posts the prepared map with the stored access token to searchShareLinksLabels off the main
     * thread, then merges the labels and blog links into the list.
     */
    public class FetchStudyItemsTopicBased extends AsyncTask<Void, Void, String> {
        Map<String, Object> reqParam;

        public FetchStudyItemsTopicBased(Map<String, Object> reqParam) {
            this.reqParam = reqParam;
        }

        @Override
        protected void onPreExecute() {
            // A later page shows progress in the load-more footer; a first page uses the
            // swipe-refresh spinner.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisUrl(context) + "/rest/student/searchShareLinksLabels";
            return HttpUtil.send(context, url, "post", reqParam, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // The indicators are cleared and the search panel closed before the result is
                // examined, so they reset on every outcome, including the catch branch.
                swipeRefreshLayout.setRefreshing(false);
                showHideSearchView(false);
                loadMoreOptions.showLoadMoreProgress(false);
                loadMoreOptions.hideLoadMoreLayout();


                // An empty body on a later page only shows a toast and keeps the rows already
                // loaded; on a first page the list is replaced by the not-found view.
                if (StringUtility.isEmpty(result)) {
                    if (isLoadMore()) {
                        Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                    } else {
                        CommonService.addRecordNotFoundView(context, listView, "There are no shared data found", "Record not available");
                    }
                } else if (HttpUtil.hasError(result)) {
                    // The error text itself is shown, as a toast on later pages or inside the
                    // not-found view on a first page.
                    if (isLoadMore()) {
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    } else {
                        CommonService.addRecordNotFoundView(context, listView, result, "Sorry! Having trouble finding records");

                    }
                } else {
                    // A body that parses to null, or whose two lists are both null or empty, gets
                    // the not-found view.
                    LmsSearchResponse lmsSearchResponse = JsonUtil.jsonToObject(result, LmsSearchResponse.class);
                    if (lmsSearchResponse == null) {
                        CommonService.addRecordNotFoundView(context, listView, "There are no shared data found", "Record not available");
                    } else if ((lmsSearchResponse.getLmsLabelDtoRestList() == null || lmsSearchResponse.getLmsLabelDtoRestList().isEmpty())
                            && (lmsSearchResponse.getRecommendBlogsDtoList() == null || lmsSearchResponse.getRecommendBlogsDtoList().isEmpty())) {

                        CommonService.addRecordNotFoundView(context, listView, "There are no shared data found", "Record not available");
                    } else {
                        // Labels first, then the shared blog links
                        List<Object> recList = new ArrayList<>();
                        // Labels are added before blog links, so within each page the label rows
                        // come first.
                        if (lmsSearchResponse.getLmsLabelDtoRestList() != null && !lmsSearchResponse.getLmsLabelDtoRestList().isEmpty()) {
                            recList.addAll(lmsSearchResponse.getLmsLabelDtoRestList());
                        }
                        if (lmsSearchResponse.getRecommendBlogsDtoList() != null && !lmsSearchResponse.getRecommendBlogsDtoList().isEmpty()) {
                            recList.addAll(lmsSearchResponse.getRecommendBlogsDtoList());
                        }
                        showHideSearchView(false);
                        // `CustomAdapter` was built around this same list object, so appending and
                        // then notifying the adapter already on the list redraws the new rows.
                        if (isLoadMore()) {
                            allListData.addAll(recList);
                            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                        } else {
                            // A first page swaps the list reference, so a new adapter must wrap
                            // it; notifying the old adapter would keep showing the old list.
                            allListData = recList;

                            CustomAdapter customAdapter = new CustomAdapter(allListData);
                            listView.setAdapter(customAdapter);
                        }
                        // Updates the footer message from the page size and the total rows now
                        // held.
                        loadMoreOptions.setFooterMsgLimit(noOfRecords, allListData.size(), 0);
                    }
                }
            } catch (Throwable e) {
                // Any throwable, such as a parse failure or a cast of an adapter that is not an
                // `ArrayAdapter`, is logged and its message shown in the not-found view.
                Log.e(LOG_TAG, "" + e);
                CommonService.addRecordNotFoundView(context, listView, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding records");
            }
        }
    }

    /**
     * Plain path: sends no search text or label filter, and always uses the swipe-refresh spinner,
     * even while loading more.
     */
    public class FetchStudyItemsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map reqParam = new HashMap();
            reqParam.put("moredate", "7");
            reqParam.put("start", start);
            reqParam.put("noOfRows", noOfRecords);
            reqParam.put("limit", noOfRecords);
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/student/" + "shareLink", "post", reqParam, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                swipeRefreshLayout.setRefreshing(false);
                // Unlike the topic-based task, this neither closes the search panel nor hides the
                // footer layout.
                loadMoreOptions.showLoadMoreProgress(false);

                if (StringUtility.isEmpty(result)) {
                    if (isLoadMore()) {
                        Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                    } else {
                        CommonService.addRecordNotFoundView(context, listView, "There are no shared data found", "Record not available");
                    }
                } else if (HttpUtil.hasError(result)) {
                    if (isLoadMore()) {
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    } else {
                        CommonService.addRecordNotFoundView(context, listView, result, "Sorry! Having trouble finding records");

                    }
                } else {
                    // The body is parsed as a JSON array of blog links; a null or empty list gives
                    // a toast on later pages and the not-found view on a first page.
                    List recList = JsonUtil.jsonToList(result, RecommendBlogsDTO.class);
                    if (recList != null && recList.size() > 0) {

                        if (isLoadMore()) {
                            allListData.addAll(recList);
                            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                        } else {
                            allListData = recList;

                            CustomAdapter customAdapter = new CustomAdapter(allListData);
                            listView.setAdapter(customAdapter);
                        }
                        loadMoreOptions.setFooterMsgLimit(noOfRecords, allListData.size(), 0);
                    } else if (isLoadMore()) {
                        Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                    } else {
                        CommonService.addRecordNotFoundView(context, listView, "There are no shared data found", "Record not available");
                    }
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, "" + e);
                CommonService.addRecordNotFoundView(context, listView, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding records");
            }

        }
    }

    /**
     * Passes -1 as the row resource because `getView` inflates its own layout per item type; rows
     * are never recycled, so each call inflates a fresh view.
     */
    class CustomAdapter extends ArrayAdapter<Object> {
        LayoutInflater inflater;
        private final List items;

        public CustomAdapter(List items) {
            super(context, -1, items);
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            try {
                // Drawing the last row scrolls to it and reveals the load-more footer, and drawing
                // any other row hides it. With 20 rows, drawing position 19 shows the footer.
                if (position == items.size() - 1) {
                    listView.smoothScrollToPosition(position);
                    loadMoreOptions.showLoadMoreLayout(true);
                } else {
                    loadMoreOptions.hideLoadMoreLayout();
                }

                Object obj = items.get(position);
                // Rows are chosen by runtime type; an object of any other type gets an empty
                // placeholder view.
                if (obj instanceof RecommendBlogsDTO) {
                    RecommendBlogsDTO blogsDTO = (RecommendBlogsDTO) obj;
                    return getStudyRowView(blogsDTO, inflater);
                }
                if (obj instanceof LmsLabelDtoRest) {
                    LmsLabelDtoRest lmsLabelDto = (LmsLabelDtoRest) obj;
                    return getTopicBasedView(lmsLabelDto, inflater);
                }
                return new View(context);
            } catch (Exception e) {
                Log.e(LOG_TAG, "===getView()===" + e.getMessage());
                return null;
            }
        }

    }

    /**
     * Builds a blog-link row: the topic, then "batch, date", then a day and month badge split out
     * of the date string; a click opens the blog.
     */
    private View getStudyRowView(RecommendBlogsDTO blogsDTO, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.study_link_item_layout, null, false);
        TextView firstLine = (TextView) convertView.findViewById(R.id.firstLine);
        TextView secondLine = (TextView) convertView.findViewById(R.id.secondLine);
        TextView day = (TextView) convertView.findViewById(R.id.textViewDay);
        TextView month = (TextView) convertView.findViewById(R.id.textViewMonth);
        firstLine.setText(blogsDTO.getTopic());
        secondLine.setText(blogsDTO.getBatch() + ", " + blogsDTO.getDate());
        // Date is expected as day/month/...
        String s[] = blogsDTO.getDate().split("/");
        // The date must contain at least one "/" so that a day and a month part exist; with fewer
        // parts the indexing throws, and `getView` catches it.
        day.setText(s[0]);
        String m = s[1];
        // The month part is stripped of one leading zero and then shifted to a zero-based index,
        // so "03" becomes 3 and then index 2 for `DateUtility.theMonth`.
        if (m.startsWith("0")) {
            m = m.substring(1);
        }
        m = DateUtility.theMonth(new Integer(m) - 1);
        month.setText(m);
        // The DTO is stored as the view's tag so the click listener reads it back from the clicked
        // view instead of capturing it.
        convertView.setTag(blogsDTO);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendBlogsDTO dto = (RecommendBlogsDTO) v.getTag();
                AppNavigatorLib.openRecommendedBlog(context, dto);
            }
        });

        return convertView;
    }

    /**
     * Builds a label row with an optional round thumbnail and parent names; a click hands the
     * label to `AppNavigatorLib.stud.study`.
     */
    private View getTopicBasedView(LmsLabelDtoRest dto, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.layout_lms_label, null, false);
        ImageView ivLabelThumbnail = (ImageView) convertView.findViewById(R.id.ivLabelThumbnail);
        if (StringUtility.isNotEmpty(dto.getThumbnailPath())) {
            String path = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
            UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, path, UtilityService.DefImageType.CIRCLE);
        } else {
            ivLabelThumbnail.setVisibility(View.GONE);
        }

        ((TextView) convertView.findViewById(R.id.tvLabelName)).setText(dto.getLabelName());
        TextView tvLabelParent = (TextView) convertView.findViewById(R.id.tvLabelParent);
        if (StringUtility.isNotEmpty(dto.getSuperLabelNames())) {
            tvLabelParent.setText(dto.getSuperLabelNames());
        } else {
            tvLabelParent.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is captured from the enclosing method, so each row's listener opens
                // its own label.
                AppNavigatorLib.stud.study(context, dto);
            }
        });
        return convertView;
    }

    /**
     * This overload takes a View so it can be used as a click handler; the Search button passes
     * its View and so starts from the first row, internal callers pass null and keep start.
     */
    public void loadStudyItems(View view) {
        if (view != null) start = 0;
        loadStudyItems();
    }

    /**
     * Any non-zero offset counts as a later page, so every path that means a fresh list must reset
     * `start` to zero before fetching.
     */
    private boolean isLoadMore() {
        return (start != 0);
    }

    /**
     * The next offset is the current row count, so 20 rows loaded gives start 20; null is passed
     * so the overload keeps that offset, and the footer progress shows at once, before the task
     * starts.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        start = allListData.size();
        loadStudyItems(null);
    }

}
