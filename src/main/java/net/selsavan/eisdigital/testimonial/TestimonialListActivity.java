package net.selsavan.eisdigital.testimonial;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.studpane.dto.StudentFeedbackDto;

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
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.recycler.adapter.TestimonialItemListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class TestimonialListActivity extends AppCompatActivity {

    /**
     * Fetches testimonials in pages of noOfRows. A start of 0 means a fresh load; any other start
     * appends to listDtos.
     */
    final String     LOG_TAG                       = TestimonialListActivity.class.getSimpleName();
    Context                       context;

    LoadMoreOptions loadMoreOptions;
    RecyclerView recyclerTestimonialItemsList;
    TestimonialItemListAdapter adapter                         = null;
    SwipeRefreshLayout testimonialItemsListParentLayout;
    List<StudentFeedbackDto> listDtos                      = new ArrayList<>(0);
    InstFormConfigDao instFormConfigDao;

    /**
     * The offset sent to the server; it is also the flag isLoadMore reads.
     */
    private int                          start                         = 0;
    private int                          noOfRows                      = 25;
    private String                       freeText                      = "";
    private String                       studentName                   = "";

    AlertDialog                  searchDialog;
    CustomDialogWithMsg customDialogWithMsg;

    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testimonial_items_availability);
        context = this;
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
        new FetchTestimonialItemsAsyncTask().execute();
    }

    private void initComponents(){

        loadMoreOptions = new LoadMoreOptions(context);
        recyclerTestimonialItemsList = findViewById(R.id.recyclerTestimonialItemsList);
        recyclerTestimonialItemsList.setLayoutManager(new LinearLayoutManager(context));
        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, true);

        testimonialItemsListParentLayout = findViewById(R.id.testimonialItemsListParentLayout);
        UtilityService.setSwipeRefreshColors(context, testimonialItemsListParentLayout);
        testimonialItemsListParentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reacts only while the layout shows refreshing, which a user swipe sets.
                if(testimonialItemsListParentLayout.isRefreshing())
                    taskWhileSwipe();
            }
        });

        String testimonialLabel = instFormConfigDao.getConfigString(ConfigPropName.testimonial_label, ConfigFormName.default_setting, PrefHelper.get(context).getInstId());
        testimonialLabel = StringUtility.isNotEmpty(testimonialLabel) ? testimonialLabel : "Testimonial";
        setTitle(testimonialLabel.trim() + " List");
    }
    /**
     * A swipe clears the offset and the search terms, so the next fetch is a first page with no
     * filters.
     */
    private void taskWhileSwipe(){
        start = 0;
        listDtos = new ArrayList<>(0);
        freeText = "";
        studentName = "";
        new FetchTestimonialItemsAsyncTask().execute();
    }
    private boolean isLoadMore(){
        return start != 0;
    }

    public void loadMoreData(View view){
        loadMoreOptions.showLoadMoreProgress(true);
        // The next page starts at the count already shown: after 25 rows the request asks for
        // start 25.
        start = listDtos.size();
        new FetchTestimonialItemsAsyncTask().execute();
    }

    public class FetchTestimonialItemsAsyncTask extends AsyncTask<Void, Void, List<StudentFeedbackDto>> {

        @Override
        protected void onPreExecute() {
            if(isLoadMore()){
                loadMoreOptions.showLoadMoreProgress(true);
            }else{
                testimonialItemsListParentLayout.setRefreshing(true);
            }
        }

        @Override
        protected List<StudentFeedbackDto> doInBackground(Void... params) {

            Map<String, Object> parameters = new HashMap<>();
            // The server receives "noOfRecords"; the field here is named noOfRows.
            parameters.put("start", start);
            parameters.put("noOfRecords", noOfRows);

            // Filters are sent only when non-empty, so an empty string means no filter.
            if(StringUtility.isNotEmpty(freeText))
                parameters.put("freeText", freeText);
            if(StringUtility.isNotEmpty(studentName))
                parameters.put("studentName", studentName);

            String urlParameters = UrlHelper.getEisRestUrlWithRole(context) + "/getTestimonialsItems";
            String response = HttpUtil.send(context, urlParameters, "get", parameters, PrefHelper.get(context).getAccessToken());

            try {
                // An error response, an empty body or an empty list all return null, so
                // onPostExecute cannot tell "no more rows" from a failure.
                if(!HttpUtil.hasError(response)) {
                    if (StringUtility.isNotEmpty(response)) {
                        List<StudentFeedbackDto> list = JsonUtil.jsonToList(response, StudentFeedbackDto.class);
                        if(list != null && list.size() > 0) {
                            return list;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e(LOG_TAG, "Unable to load Testimonial tests: "+e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<StudentFeedbackDto> list) {
            try {
                // With no rows, a paged load keeps the list and shows a dialog, while a first load
                // replaces the list with a not-found view.
                if (list == null) {
                    if(isLoadMore()) {
                        customDialogWithMsg.showDialogMessage("Unable to load more", "Sorry! Having trouble finding more Testimonials", false);
                    }else {
                        CommonService.addRecordNotFoundView(context, recyclerTestimonialItemsList, "", "Testimonials not available");
                    }
                } else {
                    prepareTestimonialList(list);
                }
            }catch(Exception e){
                e.printStackTrace();
                Log.e(LOG_TAG, "Unable to load Testimonials : "+e);
                if(isLoadMore()){
                    customDialogWithMsg.showDialogMessage("Failed to load more", "ERROR: "+e.getMessage(), false);
                }else {
                    CommonService.addRecordNotFoundView(context, recyclerTestimonialItemsList, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding Testimonials");
                }
            }
            // Both progress indicators and the load-more layout reset on every outcome, including
            // the exception path.
            testimonialItemsListParentLayout.setRefreshing(false);
            loadMoreOptions.showLoadMoreProgress(false);
            loadMoreOptions.showLoadMoreLayout(false);
        }
    }

    private void prepareTestimonialList(List<StudentFeedbackDto> list) {
        if(isLoadMore()){
            // This appends to the same list the adapter was built from, so the adapter sees the
            // new rows through that shared list. The adapter is notified and the scroll position
            // set after the append, using the new size.
            this.listDtos.addAll(list);
            recyclerTestimonialItemsList.getAdapter().notifyDataSetChanged();
            loadMoreOptions.setScrollToPosition(noOfRows, listDtos.size(), recyclerTestimonialItemsList);
        }else {
            // Empties the old list before the server's list replaces it, so the new adapter and
            // listDtos share one instance.
            this.listDtos.removeAll(this.listDtos);
            this.listDtos = list;
            adapter = new TestimonialItemListAdapter(context, list);
            recyclerTestimonialItemsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(listDtos.size());
            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int totalChild) {
                    // The load-more layout shows only when the newest row bound is the last child.
                    loadMoreOptions.showLoadMoreLayout((position == (totalChild-1)));
                }
            });
        }
        // The footer is updated from the page size and the total now shown, after either branch.
        loadMoreOptions.setFooterMsgLimit(noOfRows, listDtos.size(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showImagePopupWindow(View view){
        String imageLink = (String)view.getTag(R.id.ivCoverImage);
        if(imageLink != null){
            new PhotoFullPopupWindow(context, view , imageLink, null, null);
        }
    }
}
