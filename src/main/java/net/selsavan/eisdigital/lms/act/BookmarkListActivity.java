/*
 * Shows a screen listing the user's bookmarked LMS items in three groups: data entries, lectures
 * and lecture videos. onCreate reads the lecture context from the launching Intent and builds the
 * services in initComponent. It then starts FindBookmarkListAsyncTask, which posts to the student
 * or open-LMS endpoint, parses the JSON into BookmarkResponseDto and passes the non-empty lists to
 * prepareBookmarkList. That method appends rows to layoutDataList and wires each row's like and
 * bookmark controls through LikeBookmarkService. Swipe-to-refresh, a child result code of 100 and
 * a started note download all rerun the same task, which clears the container before rebuilding
 * it.
 */
package net.selsavan.eisdigital.lms.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.BookmarkResponseDto;
import com.selsavan.lms.dto.LmsDataCommonDto;
import com.selsavan.lms.dto.LmsLectureDtoRest;
import com.selsavan.lms.dto.LmsLectureVideoDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LikeBookmarkService;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class BookmarkListActivity extends AppCompatActivity {
    /**
     * Tag used by Log.e in addVideoRow and in the load task's exception handler.
     */
    final String LOG_TAG = "Bookmark List";
    //service
    LmsService lmsService;
    DownloadDataService downloadDataService;

    //components
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout layoutDataList;
    //variables
    PermissionUtility permissionUtility;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Chooses the open-LMS endpoint in the load task, and is passed on to LikeBookmarkService and
     * to lecture navigation.
     */
    boolean isOpenLms = false;
    //request param

    Integer lmsLectureId;
    String lectureTitle;
    /**
     * When true, video rows hide the lock icon and are always made clickable as playable; the flag
     * is also handed to LmsService and to the video player.
     */
    boolean lectureSubscribedAndFree = false;

    /**
     * Holds the last parsed response; onPostExecute reassigns it on every successful load.
     */
    BookmarkResponseDto bookmarkResponseDto;
    /**
     * onPostExecute resets these three lists to empty before parsing, so after the first
     * successful load they are non-null; prepareBookmarkList still guards against null.
     */
    List<LmsDataCommonDto> lectureDataList;
    List<LmsLectureDtoRest> lectureList;
    List<LmsLectureVideoDto> videoList;

    /**
     * Base for video thumbnails: addVideoRow keeps only the part before the last "/", so "a/b/c"
     * becomes "a/b".
     */
    String videoLibPath;
    /**
     * Keeps the chosen item between downloadNoteAction and the permission callback, which reads it
     * again.
     */
    public LmsDataCommonDto toDownloadSelectedDto;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_list);
        context = BookmarkListActivity.this;
        UtilityService.secureToRecordAndScreenshot(BookmarkListActivity.this, getWindow());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        isOpenLms = intent.getBooleanExtra("isOpenLms", false);
        // Defaults to 0 when the extra is missing; that value is then sent as the request's
        // lmsLectureId and given to LmsService.
        lmsLectureId = intent.getIntExtra("lmsLectureId", 0);
        lectureTitle = intent.getStringExtra("lectureTitle");
        lectureSubscribedAndFree = intent.getBooleanExtra("lectureSubscribedAndFree", false);

        // Read before the first load so that video rows can build their thumbnail URLs.
        videoLibPath = PrefHelper.get(context).getVidLibUrl();
        // Must run before the task starts, because onPreExecute uses swipeRefreshLayout and
        // onPostExecute uses layoutDataList and lmsService.
        initComponent();
        new FindBookmarkListAsyncTask().execute();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    /**
     * Each refresh starts a new task; every task clears layoutDataList on success, so rows are
     * rebuilt rather than appended twice.
     */
    private void onSwipeRefresh() {
        new FindBookmarkListAsyncTask().execute();
    }

    //********************************************************************************
    //===================== ALL VIEW MANIPULATION ===============================
    private void initComponent() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        layoutDataList = findViewById(R.id.layoutDataList);
        // Built after the Intent extras are read, because it captures the lecture id and
        // subscription flag at construction.
        lmsService = new LmsService(context, lmsLectureId, lectureSubscribedAndFree);
        permissionUtility = new PermissionUtility(BookmarkListActivity.this);
        downloadDataService = new DownloadDataService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    //===================== ALL VIEW MANIPULATION ===============================

    @Override
    protected void onResume() {
        super.onResume();
        rowClickedStatus = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 100 && intent.getBooleanExtra("paymentDone", false)) {
            new FindBookmarkListAsyncTask().execute();
        }
        // Any result code of 100 reloads the list, whatever extras come back.
        if (resultCode == 100) {
            new FindBookmarkListAsyncTask().execute();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the item first so that onRequestPermissionsResult can use it later; the download
     * starts here only when write storage is already granted, and otherwise this method does
     * nothing more.
     */
    public void downloadNoteAction(LmsDataCommonDto to) {
        toDownloadSelectedDto = to;
        if (permissionUtility.isWriteStorageGranted()) {
            downloadDataService.download(toDownloadSelectedDto.getUploadPath(),
                    toDownloadSelectedDto.getDataName(), toDownloadSelectedDto.getRemark());
            // Reloads the bookmark list right after the download is handed to DownloadDataService.
            onSwipeRefresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE: {
                // An empty grantResults array, as with a cancelled request, counts as a denial and
                // shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadDataService.download(toDownloadSelectedDto.getUploadPath(),
                            toDownloadSelectedDto.getDataName(),
                            toDownloadSelectedDto.getRemark());
                    onSwipeRefresh();
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }

                return;
            }
        }
    }

    //==================================================================
    //============================= PREPARE LIST =============================

    private void prepareBookmarkList() {
        //Bookmark Data List DATA
        if (lectureDataList != null && !lectureDataList.isEmpty()) {
            // Data entries are rendered by LmsService into the same container; calling the three
            // groups in this order makes data appear above lectures, and lectures above videos.
            lmsService.addLectureDataToView(lectureDataList, layoutDataList, null);
        }
        //Bookmark Lecture List DATA
        if (lectureList != null && !lectureList.isEmpty()) {
            for (LmsLectureDtoRest element : lectureList) {
                addLectureRow(element);
            }
        }
        //Bookmark Video List DATA
        if (videoList != null && !videoList.isEmpty()) {
            for (LmsLectureVideoDto element : videoList) {
                addVideoRow(element);
            }
        }

    }

    //************************* VIDEO *****************************************************
    private void addVideoRow(LmsLectureVideoDto dto) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout vwLayout = (LinearLayout) inflater.inflate(R.layout.layout_video_row_lms, null, false);
        try {
            TextView tvVideoTitle, tvDesc, tvDate;
            tvVideoTitle = vwLayout.findViewById(R.id.tvVideoTitle);
            tvDesc = vwLayout.findViewById(R.id.tvDesc);
            tvDate = vwLayout.findViewById(R.id.tvDate);

            String title = dto.getVideoTitle();
            // A title of 40 or more characters is cut to its first 40 and gets " ..." appended, so
            // a 45-char title shows 40 chars plus the suffix; the cut happens before the <br>
            // replacement, so raw markup counts toward the limit.
            title = title.length() >= 40 ? title.substring(0, 40) + " ..." : title;
            title = title.replace("<br>", "\n");
            tvVideoTitle.setText(title);
            if (!StringUtility.isEmpty(dto.getAboutVideo())) {
                // Reuses title for the description: both <br> forms become newlines, the HTML is
                // converted to text, and the result is cut at 50 characters.
                title = dto.getAboutVideo();
                title = title.replace("<br>", "\n");
                title = title.replace("<br/>", "\n");
                title = UtilityService.htmlToText(title, context).toString();
                title = title.length() >= 50 ? title.substring(0, 50) + " ..." : title;
                tvDesc.setText(title);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            // Date text is cleared because bookmark video rows show no date.
            tvDate.setText(null);


            ImageView ivLock = vwLayout.findViewById(R.id.iv_lock);
            // Subscribed lectures show no lock; otherwise a green unlock icon marks free videos
            // and a red lock marks paid ones, and the matching flag goes to the click handler.
            if (lectureSubscribedAndFree) {
                ivLock.setVisibility(View.GONE);
                regVideoRowClickHandler(dto, vwLayout, true);
            } else {
                ivLock.setVisibility(View.VISIBLE);
                if (dto.getIsFree()) {
                    ivLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock_green_24));
                    regVideoRowClickHandler(dto, vwLayout, true);
                } else {
                    ivLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_red_24));
                    regVideoRowClickHandler(dto, vwLayout, false);
                }
            }
            // Thumbnail failures are swallowed so the row still shows; for example, a videoLibPath
            // with no "/" makes lastIndexOf return -1, and the substring then throws here.
            try {
                String tempUrl = videoLibPath.substring(0, videoLibPath.lastIndexOf("/"));
                ImageView imVideo = vwLayout.findViewById(R.id.imVideoImage);
                // Thumbnail URL is the trimmed base, then the upload context, then "/", then the
                // video's thumbnailPath.
                String thumbnailUrl = tempUrl + UrlHelper.getVidLibUploadContext(context) + "/" + dto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context, imVideo, thumbnailUrl, UtilityService.DefImageType.VIDEO);
            } catch (Exception e) {
            }

            View layoutLikeBookmarksOption = vwLayout.findViewById(R.id.layoutLikeBookmarksOption);
            new LikeBookmarkService(context, isOpenLms, layoutLikeBookmarksOption, "video")
                    .regLectureVideoRowEvents(dto);

        } catch (Exception e) {
            Log.e(LOG_TAG, "addVideoRow - " + e);
            if (vwLayout.getChildCount() > 0) {
                vwLayout.removeAllViews();
            }
            Toast.makeText(context, "Error : Failed to load videos", Toast.LENGTH_LONG).show();
            finish();
        }
        layoutDataList.addView(vwLayout);
    }

    /**
     * Shared by every video row; the first click on any of them sets it, and while it is true
     * further row clicks start nothing.
     */
    boolean rowClickedStatus = false;

    private void regVideoRowClickHandler(final LmsLectureVideoDto dto, View vwLayout, final boolean isFree) {
        final Integer videoId = dto.getVideoId();
        String videoPath = dto.getVideoPath();
        String leftWatchCount = "Unlimited Watch";
        // Bookmark and like state are captured when the row is built, so the player receives the
        // values from the last load.
        final Boolean bookmarkAdded = dto.getBookmarkAdded();
        final Boolean isLike = dto.getLike();
        if (dto.getUserWatchCount() != null) {
            // The remaining count is one less than the user watch count, so 5 gives "4 view left";
            // a null count gives "Unlimited Watch".
            leftWatchCount = (dto.getUserWatchCount() - 1) + " view left";
        }
        final String leftCount = leftWatchCount;

        vwLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rowClickedStatus) {
                    rowClickedStatus = true;
                    AppNavigatorLib.playLmsVideoActivity(context, videoId,
                            lmsLectureId, lectureSubscribedAndFree,
                            bookmarkAdded, isLike, "" + leftCount);
                }
            }
        });
    }

    //******************** LECTURE **************************************************
    @SuppressLint("SetTextI18n")
    public void addLectureRow(final LmsLectureDtoRest dto) {
        View vwLayout = getLayoutInflater().inflate(R.layout.layout_lms_lecture_row, null);
        ImageView ivLecturePhoto = vwLayout.findViewById(R.id.ivLecturePhoto);
        TextView tvTitle = vwLayout.findViewById(R.id.tvTitle);
        LinearLayout layoutVideosCount = vwLayout.findViewById(R.id.layoutVideosCount);
        TextView tvVideosCount = vwLayout.findViewById(R.id.tvVideosCount);
        LinearLayout layoutNotesCount = vwLayout.findViewById(R.id.layoutNotesCount);
        TextView tvNotesCount = vwLayout.findViewById(R.id.tvNotesCount);
        LinearLayout layoutTestsCount = vwLayout.findViewById(R.id.layoutTestsCount);
        TextView tvTestsCount = vwLayout.findViewById(R.id.tvTestsCount);
        LinearLayout layoutImagesCount = vwLayout.findViewById(R.id.layoutImagesCount);
        TextView tvImagesCount = vwLayout.findViewById(R.id.tvImagesCount);

        // Lecture photo URL is the institute upload access URL, then "/", then the lecture's
        // photoPath.
        String photoUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getPhotoPath();
        UtilityService.setPictureToImageViewByURL(context, ivLecturePhoto, photoUrl, UtilityService.DefImageType.LECTURE);

        tvTitle.setText(dto.getLectureName());
        // Each count group is hidden when its count is null or 0, and otherwise shows a label such
        // as "3 Videos".
        if (dto.getVideoCount() != null && dto.getVideoCount() > 0) {
            tvVideosCount.setText(dto.getVideoCount() + " Videos");
        } else {
            layoutVideosCount.setVisibility(View.GONE);
        }
        if (dto.getNotesCount() != null && dto.getNotesCount() > 0) {
            tvNotesCount.setText(dto.getNotesCount() + " Notes");
        } else {
            layoutNotesCount.setVisibility(View.GONE);
        }
        if (dto.getTestCount() != null && dto.getTestCount() > 0) {
            tvTestsCount.setText(dto.getTestCount() + " Tests");
        } else {
            layoutTestsCount.setVisibility(View.GONE);
        }

        vwLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lecture's tab view with the whole row DTO and the open-LMS flag.
                AppNavigatorLib.lmsLectureTabViewActivity(context, dto, isOpenLms);
            }
        });


        LinearLayout layoutChargesRupee = vwLayout.findViewById(R.id.layoutChargesRupee);
        LinearLayout layoutChargesCoins = vwLayout.findViewById(R.id.layoutChargesCoins);

        TextView tvChargesRupee = vwLayout.findViewById(R.id.tvChargesRupee);
        TextView tvChargesCoins = vwLayout.findViewById(R.id.tvChargesCoins);

        TextView tvSubscribed = vwLayout.findViewById(R.id.tvSubscribed);
        // Pricing display order: paid shows the subscribed badge and hides both charges;
        // subscribed hides everything; otherwise rupee and coin boxes show only for values above
        // 0. For example, charges 0 and coins 50 show only the coin box with "50".
        if (dto.getIsPaid() != null && dto.getIsPaid()) {
            tvSubscribed.setVisibility(View.VISIBLE);
            layoutChargesRupee.setVisibility(View.GONE);
            layoutChargesCoins.setVisibility(View.GONE);
        } else {
            tvSubscribed.setVisibility(View.GONE);
            if (dto.getIsSubscribed() != null && dto.getIsSubscribed()) {
                tvSubscribed.setVisibility(View.GONE);
                layoutChargesRupee.setVisibility(View.GONE);
                layoutChargesCoins.setVisibility(View.GONE);
            } else {

                if (dto.getCharges() != null && dto.getCharges() > 0) {
                    // The rupee amount is formatted through AmountFormatter.roundOff, while coins
                    // are shown as a plain number.
                    tvChargesRupee.setText(AmountFormatter.roundOff(dto.getCharges()));
                    layoutChargesRupee.setVisibility(View.VISIBLE);
                } else {
                    layoutChargesRupee.setVisibility(View.GONE);
                }
                if (dto.getCoins() != null && dto.getCoins() > 0) {
                    tvChargesCoins.setText(dto.getCoins() + "");
                    layoutChargesCoins.setVisibility(View.VISIBLE);
                } else {
                    layoutChargesCoins.setVisibility(View.GONE);
                }

            }
        }

        View layoutLikeBookmarksOption = vwLayout.findViewById(R.id.layoutLikeBookmarksOption);
        // Registers like and bookmark events under the "lecture" type; video rows use "video" for
        // the same service.
        new LikeBookmarkService(context, isOpenLms, layoutLikeBookmarksOption, "lecture")
                .regLectureRowEvents(dto);

        layoutDataList.addView(vwLayout);
    }

    //============================== Network Call =========================================

    class FindBookmarkListAsyncTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            // The spinner is shown before the request and is turned off first thing in
            // onPostExecute, on both success and error.
            swipeRefreshLayout.setRefreshing(true);
        }

        protected String doInBackground(Void... arg0) {
            Map<String, Object> vars = new HashMap<>();
            // Sends the lecture id from the Intent, which is 0 when the extra was absent.
            vars.put("lmsLectureId", lmsLectureId);

            String url = UrlHelper.getEisUrl(context) + "/rest/student/lmsBookmarkList";
            // Open-LMS mode replaces both the base URL and the path with the open_lms bookmark
            // endpoint.
            if (isOpenLms) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/lmsBookmarkList";
            }

            // Posts with the stored access token and returns the raw response body for
            // onPostExecute to inspect.
            return HttpUtil.send(context, url, "post", vars,
                    PrefHelper.get(context).getAccessToken());
        }

        protected void onPostExecute(String output) {
            swipeRefreshLayout.setRefreshing(false);
            // On an HTTP error only the error view is added, and the lists keep their previous
            // contents.
            if (HttpUtil.hasError(output)) {
                CommonService.addRecordNotFoundView(context, layoutDataList, output,
                        "Failed to load records");
                return;
            }
            try {
                // The container is cleared and the lists are reset before parsing, so a reload
                // neither duplicates rows nor keeps stale items, and the emptiness check below
                // always sees non-null lists.
                layoutDataList.removeAllViews();
                lectureDataList = new ArrayList<>(0);
                lectureList = new ArrayList<>(0);
                videoList = new ArrayList<>(0);
                bookmarkResponseDto = (BookmarkResponseDto)
                        JsonUtil.jsonToObject(output, BookmarkResponseDto.class);
                // A list is copied only when it is non-null and non-empty; otherwise it stays the
                // empty list created above.
                if (bookmarkResponseDto.getLmsDataCommonDtoList() != null
                        || bookmarkResponseDto.getLmsLectureDtoRestList() != null
                        || bookmarkResponseDto.getLmsLectureVideoDtoList() != null
                ) {
                    if (bookmarkResponseDto.getLmsDataCommonDtoList() != null &&
                            !bookmarkResponseDto.getLmsDataCommonDtoList().isEmpty()) {
                        lectureDataList = bookmarkResponseDto.getLmsDataCommonDtoList();
                    }
                    if (bookmarkResponseDto.getLmsLectureDtoRestList() != null &&
                            !bookmarkResponseDto.getLmsLectureDtoRestList().isEmpty()) {
                        lectureList = bookmarkResponseDto.getLmsLectureDtoRestList();
                    }
                    if (bookmarkResponseDto.getLmsLectureVideoDtoList() != null &&
                            !bookmarkResponseDto.getLmsLectureVideoDtoList().isEmpty()) {
                        videoList = bookmarkResponseDto.getLmsLectureVideoDtoList();
                    }
                }

                // All three groups empty leads to the "no bookmarks" guidance view instead of any
                // rows.
                if (lectureDataList.isEmpty() && lectureList.isEmpty() && videoList.isEmpty()) {
                    CommonService.addRecordNotFoundView(context, layoutDataList,
                            "You don't have any bookmarks," +
                                    "\nyou can add to bookmarks from lecture or data " +
                                    "to appears together here",
                            "Bookmarks not available");
                } else {
                    prepareBookmarkList();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e + "");
                CommonService.addRecordNotFoundView(context, layoutDataList,
                        "Unable to load bookmarks", "Bookmarks not available");
            }
        }
    }
}
