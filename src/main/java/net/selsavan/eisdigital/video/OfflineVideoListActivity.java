/*
 * Lists downloaded videos stored in the local OfflineVideoDao as rows that play offline when
 * tapped and have a delete button each. Every refresh (on create, swipe, return from another
 * activity, and after a delete) runs FindOfflineVideoListAsyncTask, whose onPostExecute reads all
 * records and shows either the empty view or one inflated row per record. Deleting removes both
 * the record and the downloaded media held by the ExoPlayer download tracker, keyed by the parsed
 * video link. Thumbnail URLs are built from the video library path preference read at startup.
 */
package net.selsavan.eisdigital.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.selsavan.lms.dto.LmsDataCommonDto;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.OfflineVideoDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.pojo.OfflineVideo;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.ExoplayerDownloadTracker;
import net.selsavan.eisdigital.util.ExoplayerDownloadUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class OfflineVideoListActivity extends AppCompatActivity {
    final String LOG_TAG = "Offline Video List";

    Context context;
    LinearLayout layoutDataList;
    SwipeRefreshLayout swipeRefreshLayout;
    public OfflineVideoDao offlineVideoDao;
    /**
     * Replaced by each refresh with the DAO's current records and then rendered row by row.
     */
    List<OfflineVideo> offlineVideoListList;
    public LmsDataCommonDto toDownloadSelectedDto;

    CustomDialogWithMsg customDialogWithMsg;
    public String videoLibPath;
    private ExoplayerDownloadTracker exoplayerDownloadTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video_list);
        context = this;
        UtilityService.secureToRecordAndScreenshot(this, getWindow());
        exoplayerDownloadTracker = ExoplayerDownloadUtil.getDownloadTracker(context);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
        // initComponent must run before this, since the task uses swipeRefreshLayout, the DAO and
        // the list layout.
        new FindOfflineVideoListAsyncTask().execute();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    private void onSwipeRefresh() {
        new FindOfflineVideoListAsyncTask().execute();
    }

    private void initComponent() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        layoutDataList = findViewById(R.id.layoutDataList);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        offlineVideoDao = new OfflineVideoDao(context);
        // Read once here; every row's thumbnail URL is built from this value.
        videoLibPath = PrefHelper.get(context).getVidLibUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its codes, reloads the list, so downloads or deletions made
        // elsewhere show up.
        new FindOfflineVideoListAsyncTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void prepareOfflineVideoListList() {
        for (OfflineVideo offlineVideoDto : offlineVideoListList) {
            addVideoRow(offlineVideoDto);
        }
    }

    private void addVideoRow(OfflineVideo dto) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached to layoutDataList at the end of this method.
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.layout_video_row, null, false);
        try {
            TextView tvTitle = itemView.findViewById(R.id.tvVideoTitle);
            TextView tvDesc = itemView.findViewById(R.id.tvDesc);
            TextView tvDate = itemView.findViewById(R.id.tvDate);

            String title = dto.getTitle();
            // Titles of 40 characters or more keep their first 40 plus " ...", so an exactly
            // 40-character title also gets the suffix; "<br>" is replaced after the cut.
            title = title.length() >= 40 ? title.substring(0, 40) + " ..." : title; // limit title
            title = title.replace("<br>", "\n");
            tvTitle.setText(title);
            if (StringUtility.isEmpty(dto.getDescription())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                String desc = dto.getDescription();
                // Both break forms become newlines before the HTML is turned into text, then the
                // text is cut at 50 characters the same way as the title.
                desc = desc.replace("<br>", "\n").replace("<br/>", "\n");
                desc = UtilityService.htmlToText(desc, context).toString();
                desc = desc.length() >= 50 ? desc.substring(0, 50) + " ..." : desc; // limit desc
                tvDesc.setText(desc);
            }

            // The date label is always left blank in this list.
            tvDate.setText(null);

            ImageView ivlock = itemView.findViewById(R.id.iv_lock);
            // The lock icon is always hidden in this list.
            ivlock.setVisibility(View.GONE);

            regVideoRowClickHandler(dto, itemView);

            ImageView ivDeleteVideo =  itemView.findViewById(R.id.iv_delete_video);
            ivDeleteVideo.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.tv_delete_video).setVisibility(View.VISIBLE);
            ivDeleteVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePopup(dto);
                }
            });

            //setting video thumbnail
            try {
                // Keeps everything before the last slash, so "a/b/c" becomes "a/b"; with no slash,
                // substring throws, the catch below logs it, and the row stays without a
                // thumbnail.
                String uploadUrl = videoLibPath.substring(0, videoLibPath.lastIndexOf("/"));
                ImageView coverPic = itemView.findViewById(R.id.imVideoImage);

                String imagePath = uploadUrl + UrlHelper.getVidLibUploadContext(context) + "/" + dto.getThumbnail();
                UtilityService.setPictureToImageViewByURL(context, coverPic, imagePath, UtilityService.DefImageType.VIDEO);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        } catch (Exception e) {
            // On any other failure the row's children are removed, an error toast shows and the
            // activity finishes.
            Log.e(LOG_TAG, "addVideoRow - " + e);
            if (itemView.getChildCount() > 0)
                itemView.removeAllViews();
            Toast.makeText(context, "Error : Failed to load videos", Toast.LENGTH_LONG).show();
            finish();
        }
        // Runs after both branches, so even a failed row is still added, empty.
        layoutDataList.addView(itemView);
    }

    private void regVideoRowClickHandler(final OfflineVideo dto, View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.playOfflineVideoActivity(context, dto.getVideoId(), true);
            }
        });
    }

    public void deletePopup(OfflineVideo dto) {
        // The button colors are set in the show listener because the dialog's buttons are only
        // available once it is shown.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("Delete Video")
                .setMessage("Are you sure to delete Downloaded Video " + dto.getTitle() + " ?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOfflineVideo(dto);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.btnCancelText));
            }
        });

        alertDialog.show();
    }

    private void deleteOfflineVideo(OfflineVideo dto) {
        // The record is removed first, then the downloaded media, and the list is then reloaded
        // from the DAO.
        offlineVideoDao.deleteByVideoId(dto.getVideoId());
        // A relative link was downloaded from the video library address the player built from it.
        String videoLink = dto.getVideoLink();
        String vidLibUrl = PrefHelper.get(context).getVidLibUrl();
        if (!videoLink.contains("http") && StringUtility.isNotEmpty(vidLibUrl)) {
            videoLink = vidLibUrl.substring(0, vidLibUrl.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + videoLink;
        }
        exoplayerDownloadTracker.deleteDownloadedVideo(Uri.parse(videoLink));
        Toast.makeText(context, "Video Deleted", Toast.LENGTH_SHORT).show();
        new FindOfflineVideoListAsyncTask().execute();
    }

    class FindOfflineVideoListAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
        }

        /**
         * No background work is done; the DAO read happens in onPostExecute on the main thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            swipeRefreshLayout.setRefreshing(false);
            // Read after the spinner stops, on every run, so the list always reflects the DAO at
            // that moment.
            offlineVideoListList = offlineVideoDao.findAll();
            if (offlineVideoListList.isEmpty()) {
                // Returns early, so the removeAllViews below is not reached on this path.
                CommonService.addRecordNotFoundView(context, layoutDataList, result, "Downloaded playlist is empty");
                return;
            }
            try {
                // Clearing first keeps a refresh from stacking a second copy of every row.
                layoutDataList.removeAllViews();
                prepareOfflineVideoListList();
            } catch (Exception e) {
                Log.e(LOG_TAG, e + "");
                // A row-building failure falls back to the not-found view with these messages.
                CommonService.addRecordNotFoundView(context, layoutDataList, "Unable to load bookmarks", "Bookmarks not available");
            }
        }
    }
}
