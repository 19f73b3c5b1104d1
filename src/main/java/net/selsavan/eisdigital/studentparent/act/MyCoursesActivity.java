/*
 * Shows the signed-in student's courses, batches and lecture subscriptions in three sections that
 * stay hidden until their data has been rendered. onCreate finds the views and then calls
 * reloadMySubscriptions, which starts three independent loads. Courses come from the server.
 * Batches come from the local BatchDao, or from a server resync that replaces the stored rows when
 * the cache is empty. LMS lecture subscriptions come from the server. Each AsyncTask does its HTTP
 * call in doInBackground and builds its section in onPostExecute on the UI thread; all three share
 * the one swipe-refresh spinner, and a swipe down repeats the whole reload.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LectureSubscriptionDto;
import com.selsavan.mobile.domain.Course;
import com.selsavan.stud.dto.CourseBatchDTO;
import com.selsavan.stud.hib.Batch;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.dao.BatchDao;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class MyCoursesActivity extends AppCompatActivity {
    private final String LOG_TAG = "EISDIG_MyCoursesAct";

    /**
     * The activity itself, passed to the DAO, preference, URL and HTTP helpers and used by the
     * inner tasks.
     */
    Context context;

    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;

    /**
     * Each parentLayout is a whole visible section, and its matching linLayout holds the rows that
     * are cleared and rebuilt on every load.
     */
    LinearLayout parentLayoutCourses, linLayoutCourses, parentLayoutBatches, linLayoutBatches,
            parentLayoutLmsSubscription, linLayoutLmsSubscription;
    LayoutInflater inflater;

    boolean isBatchLoadedFromServer = false;

    BatchDao batchDao;
    /**
     * Read once in initComponent; when it is empty, batch rows get no popup menu.
     */
    String videoLibPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_courses);
        context = MyCoursesActivity.this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponent();

        // The first load runs here; the refresh listener registered below repeats the same call.
        reloadMySubscriptions();

        // refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload
                reloadMySubscriptions();
            }
        });
    }

    /**
     * Must run before any loader, since the section builders and tasks dereference these fields.
     * All three sections start GONE, so a section appears only once its load has rendered.
     */
    public void initComponent(){
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        listView = findViewById(R.id.listViewStudyItems);

        parentLayoutCourses = findViewById(R.id.parentLayoutCourses);
        parentLayoutCourses.setVisibility(View.GONE);
        linLayoutCourses = findViewById(R.id.linLayoutCourses);

        parentLayoutBatches = findViewById(R.id.parentLayoutBatches);
        parentLayoutBatches.setVisibility(View.GONE);
        linLayoutBatches = findViewById(R.id.linLayoutBatches);

        parentLayoutLmsSubscription = findViewById(R.id.parentLayoutLmsSubscription);
        parentLayoutLmsSubscription.setVisibility(View.GONE);
        linLayoutLmsSubscription = findViewById(R.id.linLayoutLmsSubscription);

        inflater = LayoutInflater.from(context);

        batchDao = new BatchDao(context);

        // Read only here, so a changed video library URL takes effect only when a new instance of
        // the activity is created.
        videoLibPath = PrefHelper.get(context).getVidLibUrl();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_batch_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action on back button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Old rows are removed first so repeated refreshes never duplicate them. A null or empty list
     * produces a single "N/A" row, so once this runs the courses section is always shown.
     */
    public void setCourseData(List<Course> courseDetails) {
        linLayoutCourses.removeAllViews();

        if(courseDetails != null && !courseDetails.isEmpty()){
            for (Course course : courseDetails){
                // Inflated without a parent, so the row is attached only by the addView call
                // below.
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.my_courses_item_layout, null, false);
                TextView courseNameTextView = view.findViewById(R.id.course_name_level);
                courseNameTextView.setText(course.getName());
                linLayoutCourses.addView(view);
            }
        } else {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.my_courses_item_layout, null, false);
            TextView courseNameTextView = view.findViewById(R.id.course_name_level);
            courseNameTextView.setText("N/A");
            linLayoutCourses.addView(view);
        }
        parentLayoutCourses.setVisibility(View.VISIBLE);
    }

    /**
     * Same rebuild pattern as setCourseData, including the single "N/A" row for a null or empty
     * list. Each real batch row also gets a three-dot popup menu when a video library URL is
     * configured.
     */
    public void setBatchData(final List<Batch> batchList) {
        linLayoutBatches.removeAllViews();

        if (batchList != null && !batchList.isEmpty()) {
            // b is final so that each row's click listener captures its own batch, and the menu
            // acts on the batch that was tapped.
            for (final Batch b : batchList) {
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.my_courses_item_layout, null, false);
                TextView courseNameTextView = view.findViewById(R.id.course_name_level);
                courseNameTextView.setText(b.getBatchName());

                if (StringUtility.isNotEmpty(videoLibPath)) {
                    view.findViewById(R.id.ivThreeDots).setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popUp;
                            // The PopupMenu constructor that takes a gravity exists only from API
                            // 19 (KITKAT); older devices fall back to the two-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                popUp = new PopupMenu(MyCoursesActivity.this, view, Gravity.RIGHT);
                            } else {
                                popUp = new PopupMenu(MyCoursesActivity.this, view);
                            }
                            popUp.getMenuInflater().inflate(R.menu.menu_batch_nav, popUp.getMenu());
                            popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    int itemId = item.getItemId();
                                    // Opens either the video library or the downloads screen for
                                    // this row's batch. Any other item id does nothing but is
                                    // still reported as handled.
                                    if (itemId == R.id.itemVideoLib) {
                                        AppNavigator.videoLibrary(MyCoursesActivity.this, b);
                                    } else if (itemId == R.id.itemDataDownlaod) {
                                        AppNavigator.stud.openDownloads(MyCoursesActivity.this, null, b);
                                    }
                                    return true;
                                }
                            });
                            popUp.show();
                        }
                    });
                } else {
                    // Without a video library URL the dots are hidden and no listener is attached,
                    // so tapping the row does nothing.
                    view.findViewById(R.id.ivThreeDots).setVisibility(View.GONE);
                }

                linLayoutBatches.addView(view);
            }
        } else {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.my_courses_item_layout, null, false);
            TextView courseNameTextView = view.findViewById(R.id.course_name_level);
            courseNameTextView.setText("N/A");
            linLayoutBatches.addView(view);
        }
        parentLayoutBatches.setVisibility(View.VISIBLE);
    }

    /**
     * Old rows are always removed first, but unlike the other two sections a null or empty list
     * leaves this section hidden, with no "N/A" row.
     */
    private void loadLmsSubscriptions(List<LectureSubscriptionDto> list) {
        linLayoutLmsSubscription.removeAllViews();

        if (list != null && !list.isEmpty()) {
            int i = 0;
            for (LectureSubscriptionDto o : list) {
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.lms_subscription_row, null, false);
                // The lecture photo is loaded only when a path is present; otherwise the image
                // from the row layout stays.
                if (StringUtility.isNotEmpty(o.getPhotoPath())) {
                    ImageView ivLecturePhoto = view.findViewById(R.id.ivLecturePhoto);
                    // The full URL is the upload base URL with the icode, then "/", then the
                    // relative photo path from the DTO.
                    String accessUrl = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+o.getPhotoPath();
                    UtilityService.setPictureToImageViewByURL(context, ivLecturePhoto, accessUrl,
                            UtilityService.DefImageType.LECTURE);
                }
                TextView tvTitle = view.findViewById(R.id.tvTitle);
                tvTitle.setText(o.getLectureName());

                TextView tvCharge = view.findViewById(R.id.tvCharge);
                ImageView ivChargeTypeLogo = view.findViewById(R.id.ivChargeTypeLogo);
                // Paid money takes priority over coins. When both are null or zero, the charge
                // text and icon keep what the row layout defines.
                if (o.getPaidCharges() != null && o.getPaidCharges()>0) {
                    tvCharge.setText(AmountFormatter.roundOff(o.getPaidCharges().doubleValue()));
                    tvCharge.setTextColor(getResources().getColor(R.color.green));
                    ivChargeTypeLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupee_green_24dp));
                } else if (o.getPaidCoins() != null && o.getPaidCoins()>0) {
                    tvCharge.setText(""+o.getPaidCoins());
                    tvCharge.setTextColor(getResources().getColor(R.color.golden));
                    ivChargeTypeLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_coins_golden_24));
                }

                // i counts rows as they are built, so the last row hides its separator. For
                // example, with 3 items the third row reaches i == 3 == size.
                i++;
                if (i == list.size()) {
                    view.findViewById(R.id.mySeparator).setVisibility(View.GONE);
                }
                linLayoutLmsSubscription.addView(view);
            }
            parentLayoutLmsSubscription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fetch my courses and batches
     */

    private void reloadMySubscriptions() {
        // Fire-and-forget: the three loads run independently and may finish in any order.
        new FetchMyCoursesTask().execute();

        // Batches are cached per institute id. A non-empty cache is rendered as is without
        // contacting the server, so a swipe refresh re-fetches batches only when the cache is
        // empty.
        List<Batch> batchList = batchDao.findAll(PrefHelper.get(context).getInstId());
        if (batchList != null && !batchList.isEmpty()) {
            setBatchData(batchList);
        } else {
            //getting Batch data from the server
            resyncBatches(null);
        }

        new GetLmsSubscriptionsAsyncTask().execute();
    }

    /**
     * The MenuItem parameter is never read, so reloadMySubscriptions passes null.
     */
    public void resyncBatches(MenuItem item) {
        new ReSyncBatchesAsyncTask().execute();
    }

    /**
     * running task for update or sync Batch from server to local (Mobile device)
     */
    public class ReSyncBatchesAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            isBatchLoadedFromServer = true;
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String urlStr = UrlHelper.getEisUrl(context)+"/rest/student/getStudentBatchList";

            // A POST with no body, authorised by the stored access token; the returned string is
            // either JSON or an error that HttpUtil.hasError recognises.
            return HttpUtil.send(context, urlStr, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            swipeRefreshLayout.setRefreshing(false);

            try {
                // An error reply is shown raw in a toast. The return also skips re-rendering, so
                // the batch section keeps whatever it showed before.
                if (HttpUtil.hasError(response)) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    return;
                }
                List<Batch> batches = (List<Batch>) JsonUtil.jsonToList(response, Batch.class);
                // Stored batches for this institute are deleted before saving, so the cache
                // mirrors the server reply. A parse failure above throws before this line is
                // reached, which leaves the old cache intact.
                batchDao.deleteAll(PrefHelper.get(context).getInstId());
                for(Batch batch: batches) {
                    try {
                        // A batch whose save violates a database constraint is skipped, and the
                        // loop continues with the next one.
                        batchDao.save(batch, PrefHelper.get(context).getInstId());
                    } catch (SQLiteConstraintException ignored) {

                    }
                }
            } catch(Exception e){
                Log.e(LOG_TAG, ""+e);
                Toast.makeText(MyCoursesActivity.this, "Unable to load Batch, try again.", Toast.LENGTH_LONG).show();
            }

            // Renders from the database rather than from the parsed list, so the screen shows what
            // was actually stored, or the previous cache after a parse failure.
            List<Batch> batchList = batchDao.findAll(PrefHelper.get(context).getInstId());
            setBatchData(batchList);
        }
    }

    /**
     * running task for Fetch and Set Course and Batch
     * server to local (Mobile device)
     */
    public class FetchMyCoursesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String urlStr = UrlHelper.getEisUrl(context)+"/rest/student/courseSubscription";

            return HttpUtil.send(context, urlStr, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            swipeRefreshLayout.setRefreshing(false);

            try {
                if (HttpUtil.hasError(response)) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    return;
                }
                // The reply is parsed as a CourseBatchDTO, and only its course list is used here.
                // A null course list renders as the single "N/A" row.
                CourseBatchDTO courseBatchDTO  = JsonUtil.jsonToObject(response, CourseBatchDTO.class);
                List<Course> categoryList = courseBatchDTO.getCourses();

                setCourseData(categoryList);

            } catch(Exception e){
                Log.e(LOG_TAG, ""+e);
                Toast.makeText(MyCoursesActivity.this, "Unable to load data, try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class GetLmsSubscriptionsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String urlStr = UrlHelper.getEisUrl(context) + "/rest/student/getStudentSubscribedLecture";

            return HttpUtil.send(context, urlStr, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            swipeRefreshLayout.setRefreshing(false);

            try {
                if (HttpUtil.hasError(response)) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty reply body leaves the subscription section untouched.
                if (StringUtility.isNotEmpty(response)) {
                    List<LectureSubscriptionDto> list  = JsonUtil.jsonToList(response, LectureSubscriptionDto.class);
                    loadLmsSubscriptions(list);
                }
            } catch(Exception e){
                Log.e(LOG_TAG, ""+e);
                Toast.makeText(MyCoursesActivity.this, "Unable to load LMS Subscriptions, try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
