/*
 * Builds the rows of a lecture's content list (videos, notes and online tests) inside a given
 * LinearLayout and handles what happens when a row is tapped. Each row gets a lock or unlock icon
 * from the lecture-wide subscription flag or the item's own free flag. A tap on an unlocked row
 * first asks the server to count the view, then plays the video, opens or downloads the note, or
 * assigns and starts the test. A tap on a locked row fetches the lecture's price and the user's
 * coin balance, then offers payment through the gateway or redemption of coins. The context must
 * be an Activity, since rows are inflated and results are set through casts to Activity, and
 * isOpenLms picks between the open LMS endpoints and the institute endpoints for every request.
 */
package net.selsavan.eisdigital.lms.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.lms.dto.CoinsDetailDto;
import com.selsavan.lms.dto.LmsDataCommonDto;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.act.LmsLectureDataListActivity;
import net.selsavan.eisdigital.lms.act.LmsLectureNotesActivity;
import net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity1;
import net.selsavan.eisdigital.studentparent.service.TestStartService;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Holds one lecture's state for the life of the screen that created it; the server calls from
 * tapped rows run as AsyncTasks that report back through customDialogWithMsg on the UI thread.
 */
public class LmsService {
    final String LOG_TAG = "LmsService";
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    DownloadDataService downloadDataService;
    /**
     * Lecture sent with view-count, coin-redeem and gateway requests, and the fallback id when
     * openLecturePayment gets null.
     */
    Integer lmsLectureId;
    /**
     * When true the whole lecture is unlocked, so every row hides its lock and opens directly,
     * whatever the item's own free flag says.
     */
    boolean lectureSubscribedAndFree = false;
    UtilityService utilityService;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this service; it is used only to clear rowClickedStatus.
     */
    Handler handler = new Handler();
    TestStartService testStartService;
    boolean isPaymentGatewayConfigured = false;
    /**
     * Guards video rows against repeat taps: set on the first tap and cleared 3 seconds later by
     * the handler.
     */
    boolean rowClickedStatus=false;
    /**
     * Read from the public-user preference; when true every request goes to the open LMS URL
     * instead of the institute's student REST URL.
     */
    boolean isOpenLms;

    boolean coin_referral_setting_status;
    String coins_name;
    InstFormConfigDao instFormConfigDao;
    PermissionUtility permissionUtility;

    /**
     * Opens TestStartService and InstFormConfigDao here, so they are ready before any row is
     * tapped; the coin settings are read once for the current institute.
     */
    public LmsService(Context context, Integer lmsLectureId, boolean lectureSubscribedAndFree) {
        this.context = context;
        this.lectureSubscribedAndFree = lectureSubscribedAndFree;
        permissionUtility = new PermissionUtility(context);
        downloadDataService = new DownloadDataService(context);
        utilityService = new UtilityService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        this.lmsLectureId = lmsLectureId;
        this.isOpenLms = PrefHelper.get(context).getPublicUser();

        testStartService = new TestStartService(context);
        testStartService.open();

        instFormConfigDao=new InstFormConfigDao(context);
        instFormConfigDao.open();
        coin_referral_setting_status = instFormConfigDao.getConfigBoolean("coin_referral_setting_status",
                "coin_referral_setting", PrefHelper.get(context).getInstId());
        coins_name = instFormConfigDao.getConfigString("coins_name", "coin_referral_setting",
                PrefHelper.get(context).getInstId());
        // A missing coin name from the institute config falls back to "Coin", which is then used
        // in the redeem title and the messages.
        if (StringUtility.isEmpty(coins_name))
            coins_name="Coin";

        // The payment option in purchaseLecture is offered only when the Razorpay key resource is
        // non-empty.
        if (StringUtility.isNotEmpty(context.getResources().getString(R.string._eis_razorpay_key_id))) {
            isPaymentGatewayConfigured = true;
        }
    }
    /**
     * Clears the layout, then adds one row per item, with the type chosen in the order video,
     * notes, test; an item with none of the three ids adds no row. Example: items A, B, V, C with
     * dataId equal to V's video id gives rows C, A, B, V. A null dataId keeps the list order. A
     * dataId that matches no video sends every item to skippedList, so the original order also
     * results.
     */
    public void addLectureDataToView(List<LmsDataCommonDto> lectureDataList, LinearLayout llLayout, Integer dataId) {
        llLayout.removeAllViews();
        //Rows up to and including the given video are moved to the end of the list
        boolean iteratingStarted = false;
        if (dataId == null)
            iteratingStarted = true;
        List<LmsDataCommonDto> skippedList = new ArrayList<>();
        for (LmsDataCommonDto dto : lectureDataList) {

            // The match is on video id only, so a dataId can never select a notes or test item as
            // the pivot.
            if (!iteratingStarted && dataId != null && dto.getVideoId() != null && dataId.equals(dto.getVideoId())) {
                skippedList.add(dto);
                iteratingStarted = true;
                continue;
            } else if (!iteratingStarted) {
                skippedList.add(dto);
                continue;
            }

            if (dto.getVideoId() != null) {
                addVideoRow(dto, llLayout);
            } else if (dto.getNotesId() != null) {
                addNotesRow(dto, llLayout);
            } else if (dto.getTestId() != null) {
                addTestRow(dto, llLayout);
            }
        }
        // The skipped items, including the matched video itself, are appended after the rest in
        // their original order.
        for (LmsDataCommonDto dto : skippedList) {
            if (dto.getVideoId() != null) {
                addVideoRow(dto, llLayout);
            } else if (dto.getNotesId() != null) {
                addNotesRow(dto, llLayout);
            } else if (dto.getTestId() != null) {
                addTestRow(dto, llLayout);
            }
        }
    }

    /**
     * Builds one video row; any exception is logged and shown as a toast, and then that row is not
     * added to the layout.
     */
    private void addVideoRow(LmsDataCommonDto dto, LinearLayout llLayout) {
        try {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            LinearLayout layout;
            // The player screen uses its own row layout; all other screens use the LMS one.
            if (context instanceof PlayLmsVideoActivity1)
                layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_video_row, null, false);
            else
                layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_video_row_lms, null, false);

            TextView tvVideoTitle = layout.findViewById(R.id.tvVideoTitle);
            TextView tvDesc = layout.findViewById(R.id.tvDesc);
            TextView tvDate = layout.findViewById(R.id.tvDate);

            // Line-break tags become newlines before the HTML is turned into text. Titles of 40 or
            // more characters are cut to the first 40 and " ..." is appended, so a 45-character
            // title shows 40 characters plus the ellipsis.
            String dataTitle=UtilityService.htmlToText(dto.getDataName().replace("<br>", "\n").replace("<br/>", "\n"), context).toString();
            if(dataTitle.length()>=40)
                dataTitle = dataTitle.substring(0, 40) + " ...";
            tvVideoTitle.setText(dataTitle);

            if (StringUtility.isEmpty(dto.getRemark())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                String dataDesc=UtilityService.htmlToText(dto.getRemark().replace("<br>", "\n").replace("<br/>", "\n"),context).toString();
                // Same cut as the title but at 50 characters; a row with no remark hides the
                // description view.
                if(dataDesc.length()>=50)
                    dataDesc = dataDesc.substring(0, 50) + " ...";
                tvDesc.setText(dataDesc);
            }

            tvDate.setText(null);
            ImageView iv_lock = layout.findViewById(R.id.iv_lock);
            // The lock icon and the click handler are set together: a lecture-wide unlock hides
            // the lock, a free item shows the green unlock, anything else shows the red lock and
            // sends taps to payment.
            if (lectureSubscribedAndFree) {
                iv_lock.setVisibility(View.GONE);
                regVideoRowClickHandler(dto,layout,true);

            } else {
                iv_lock.setVisibility(View.VISIBLE);
                if (dto.getIsFree() != null && dto.getIsFree()) {
                    iv_lock.setImageDrawable(context.getResources().getDrawable( R.drawable.ic_unlock_green_24));
                    regVideoRowClickHandler(dto,layout,true);
                } else {
                    iv_lock.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lock_red_filled_24));
                    regVideoRowClickHandler(dto,layout,false);
                }
            }

            // Thumbnail errors have their own catch so that a bad URL only loses the picture and
            // the row is still added.
            try {
                String vidLibUrl = PrefHelper.get(context).getVidLibUrl();
                // The base is vidLibUrl cut just before its last slash, so a URL ending in
                // a/b/vidlib becomes a/b, followed by the upload context, a slash and the
                // thumbnail path. A URL with no slash makes substring throw, which the inner catch
                // logs.
                String videoThumbnailFullpath = vidLibUrl.substring(0, vidLibUrl.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + dto.getThumbnailPath();
                ImageView imVideoImage = layout.findViewById(R.id.imVideoImage);
                UtilityService.setPictureToImageViewByURL(context, imVideoImage, videoThumbnailFullpath, UtilityService.DefImageType.VIDEO);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }

            View layoutLikeBookmarksOption = layout.findViewById(R.id.layoutLikeBookmarksOption);
            // Like and bookmark controls get their own service per row, tagged "video" here and
            // "notes" or "test" in the other row builders.
            LikeBookmarkService likeBookmarkService=new LikeBookmarkService(context,isOpenLms,layoutLikeBookmarksOption,"video");
            likeBookmarkService.regCommonVideoRowEvents(dto);
            llLayout.addView(layout);
        } catch (Exception err) {
            Log.e(LOG_TAG, "addVideoRow - " + err);
            Toast.makeText(context, "Error in rendering a video row: " + err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * videoSubscribedAndFree is fixed when the row is built, so a row keeps its locked or unlocked
     * behaviour until the list is rebuilt.
     */
    private void regVideoRowClickHandler(final LmsDataCommonDto dto, View layout, boolean videoSubscribedAndFree){
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first tap in a 3-second window runs the action. Every tap, including
                // the ignored ones, posts its own reset, so a tap made during the window clears
                // the flag 3 seconds after that tap.
                if (!rowClickedStatus) {
                    rowClickedStatus = true;
                    videoRowClickAction(dto,videoSubscribedAndFree,view);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rowClickedStatus = false;
                    }
                }, 3000);
            }
        });
    }
    /**
     * Unlocked videos go through the server view-count check; locked ones open the purchase flow
     * for the item's own lecture id.
     */
    public void videoRowClickAction(LmsDataCommonDto dto, boolean videoSubscribedAndFree, View view){
        if (videoSubscribedAndFree) {
            checkLectureVideoWatchLimitAndPlay(dto,view);
        } else {
            openLecturePayment(dto.getLectureId());
        }
    }
    /**
     * The video is played only after the server accepts the view-count update in
     * checkIncreaseLectureDataWatchCount.
     */
    public void checkLectureVideoWatchLimitAndPlay(LmsDataCommonDto dto,View view){
        //Connect to server to check watch count allowed or not and update the count
        new checkIncreaseLectureDataWatchCount(dto,"Video",view).execute();
    }
    /**
     * Builds one notes row with a file-type icon taken from the upload path; as with videos, any
     * exception leaves the row out and shows a toast.
     */
    private void addNotesRow(LmsDataCommonDto dto, LinearLayout llLayout) {
        try {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.download_list_item_layout, null, false);

            TextView firstLine = layout.findViewById(R.id.firstLine);
            ImageView ivDataThumbnail = layout.findViewById(R.id.ivDataThumbnail);
            TextView secondLine = layout.findViewById(R.id.secondLine);
            TextView tvDesc = layout.findViewById(R.id.tvDesc);

            View cbMultiSelect = layout.findViewById(R.id.imgBtnMultiChoice);
            ImageView imageButtonDownload = layout.findViewById(R.id.imageButtonDownload);

            // The multi-select controls of the shared download row layout are hidden here.
            cbMultiSelect.setVisibility(View.GONE);
            layout.findViewById(R.id.tvMultiChoice).setVisibility(View.GONE);

            ivDataThumbnail.setImageDrawable(utilityService.getImageDrawableByExtention(dto.getUploadPath()));
            firstLine.setText(dto.getDataName());
            secondLine.setText(dto.getDateStr());

            if (StringUtility.isEmpty(dto.getRemark())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(dto.getRemark());
            }

            ImageView iv_lock = layout.findViewById(R.id.iv_lock);
            if (lectureSubscribedAndFree) {
                iv_lock.setVisibility(View.GONE);
                regNotesClickHandler(dto,imageButtonDownload,layout,true);
            } else {
                iv_lock.setVisibility(View.VISIBLE);

                if (dto.getIsFree() != null && dto.getIsFree()) {
                    iv_lock.setImageDrawable(context.getResources().getDrawable(  R.drawable.ic_unlock_green_24));
                    regNotesClickHandler(dto,imageButtonDownload,layout,true);
                } else {
                    iv_lock.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lock_red_filled_24));
                    regNotesClickHandler(dto,imageButtonDownload,layout,false);
                }
            }

            // With no upload path the download button and its label are hidden; notes marked not
            // downloadable keep the button but show an eye icon and the View label.
            if (StringUtility.isEmpty(dto.getUploadPath())) {
                imageButtonDownload.setVisibility(View.GONE);
                layout.findViewById(R.id.tvDownload).setVisibility(View.GONE);
            } else {
                if (dto.getNotDownloadable() != null && dto.getNotDownloadable()) {
                    imageButtonDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_eye_16));
                    ((TextView) layout.findViewById(R.id.tvDownload)).setText(R.string.txt_view);
                }
            }

            View layoutLikeBookmarksOption = layout.findViewById(R.id.layoutLikeBookmarksOption);
            LikeBookmarkService likeBookmarkService=new LikeBookmarkService(context,isOpenLms,layoutLikeBookmarksOption,"notes");
            likeBookmarkService.regNotesRowEvents(dto);

            llLayout.addView(layout);

        } catch (Exception err) {
            Log.e(LOG_TAG, "addNotesRow - " + err);
            Toast.makeText(context, "Error in showing a note row: " + err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No listener is set when the upload path is empty, so such a note row does nothing on tap.
     * Both the button and the whole card run the same action.
     */
    private void regNotesClickHandler(LmsDataCommonDto dto, ImageView imageButtonDownload, View parentCardView, boolean notesSubscribedAndFree){
        if (StringUtility.isNotEmpty(dto.getUploadPath())) {
            imageButtonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lectureNotesClickAction(dto, notesSubscribedAndFree, view);
                }
            });
            parentCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lectureNotesClickAction(dto, notesSubscribedAndFree, view);
                }
            });
        }
    }
    /**
     * Unlocked notes go through the view-count check first; locked notes open the purchase flow.
     */
    public void lectureNotesClickAction(LmsDataCommonDto dto, boolean notesSubscribedAndFree, View view){
        if (notesSubscribedAndFree) {
            checkLectureNotesWatchLimitAndOpen(dto, view);
        } else {
            openLecturePayment(dto.getLectureId());
        }
    }



    private void checkLectureNotesWatchLimitAndOpen(LmsDataCommonDto dto,View v){
        new checkIncreaseLectureDataWatchCount(dto,"Notes",v).execute();
    }
    /**
     * Fetching the coin details is the first step; purchaseLecture runs only when they parse.
     */
    public void openLecturePayment(Integer lectureId){
        new CheckCoinDetailsAndPay(lectureId).execute();
    }
    /**
     * Sends the view-count update for one item and, if the server accepts it, opens the item
     * according to dataType ("Video", "Notes" or "Test").
     */
    private class checkIncreaseLectureDataWatchCount extends AsyncTask<Void, Void, String> {
        LmsDataCommonDto dto;
        String dataType;
        View v;

        public checkIncreaseLectureDataWatchCount(LmsDataCommonDto dto,String dataType,View v) {
            this.dto = dto;
            this.dataType=dataType;
            this.v = v;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The server receives both the service's lecture id and the item's lecture data id.
            Map<String, Object> map = new HashMap<>();
            map.put("lmsLectureId", lmsLectureId);
            map.put("lectureDatatId", dto.getLectureDataId());
            String url = UrlHelper.getEisUrl(context) + "/rest/student/updateViewCountLetcureData";
            if (isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/updateViewCountLetcureData";
            }
            // The update is sent as a GET with the stored access token.
            return HttpUtil.send(context, url, "get", map,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A transport error is shown as is. A reply containing "WARNING" anywhere is
                // checked before "ERROR" and shown with its prefix removed; any other non-null
                // reply opens the item, and a null reply that is not an error does nothing.
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, false);
                } else {
                    if (response != null) {
                        if (response.contains("WARNING")) {
                            customDialogWithMsg.showFailMessage(response.replace("WARNING:", ""), false);
                        } else if (response.contains("ERROR")) {
                            customDialogWithMsg.showFailMessage(response.replace("ERROR:", ""), false);
                        } else {
                            openLectureData();
                        }
                    }
                }
            } catch (Exception err) {
                Log.e(LOG_TAG, "" + err);
                customDialogWithMsg.showFailMessage(err.getMessage(), false);
            }
        }

        private void openLectureData(){
            if(dataType=="Video"){
                // When the item is opened from the player, the player returns result NEED_REFRESH and
                // finishes before the new video is launched.
                if(context instanceof PlayLmsVideoActivity1){
                    ((PlayLmsVideoActivity1)context).stopHandler();
                    Intent returnIntent = new Intent();
                    ((Activity)context).setResult(RequestCode.NEED_REFRESH,returnIntent);
                    ((Activity)context).finish();
                }
                // With no watch limit the label reads "Unlimited Watch". With a limit the label is
                // one less than the user's watch count, so a count of 3 gives "2 view left".
                String watchCountLeft="Unlimited Watch";
                if(dto.getWatchCountLimit()!=null)
                    watchCountLeft=(dto.getUserWatchCount()-1)+" view left";
                // Bookmark and like state are passed along so the player can show them without
                // asking the server again.
                AppNavigatorLib.playLmsVideoActivity(context, dto.getVideoId(), lmsLectureId, lectureSubscribedAndFree,dto.getBookmarkAdded(),dto.getLike(),watchCountLeft);
            } else if (dataType=="Notes"){
                // The tapped view goes along as the anchor for the image popup.
                notesDataClickedAction(dto,v);
            } else if (dataType=="Test"){
                // Tests are assigned on the server first; the returned assignment is handed to
                // TestStartService.
                new AssignTestAndStart(dto.getTestId()).execute();
            }
        }
    }
    /**
     * Notes go to the host activity's download handler when they may be downloaded or are neither
     * an image nor a PDF. Otherwise they are only viewed: a URL ending in "pdf" opens in the PDF
     * viewer and any other image opens in a full-screen popup. Example: a note marked not
     * downloadable with path x.pdf opens in the viewer.
     */
    private void notesDataClickedAction(LmsDataCommonDto lmsDataCommonDto, View view) {
        boolean downloadable = false;
        // A null notDownloadable leaves downloadable false.
        if (lmsDataCommonDto.getNotDownloadable() != null) {
            downloadable = !lmsDataCommonDto.getNotDownloadable();
        }
        boolean isImageOrPDF = UtilityService.isImageOrPDF(lmsDataCommonDto.getUploadPath());
        if (downloadable || !isImageOrPDF) {
            // Only these three activity types have a download handler; any other host shows a
            // toast and nothing is downloaded.
            if (context instanceof LmsLectureDataListActivity) {
                LmsLectureDataListActivity activity = (LmsLectureDataListActivity) context;
                activity.downloadNoteAction(lmsDataCommonDto);
            } else if (context instanceof PlayLmsVideoActivity1) {
                PlayLmsVideoActivity1 activity = (PlayLmsVideoActivity1) context;
                activity.downloadNoteAction(lmsDataCommonDto);
            } else if (context instanceof LmsLectureNotesActivity) {
                LmsLectureNotesActivity activity = (LmsLectureNotesActivity) context;
                activity.downloadNoteAction(lmsDataCommonDto);
            } else {
                Toast.makeText(context, "Context not found to download", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The viewing URL is the institute upload access URL with the upload path appended
            // after a slash.
            String downloadUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + lmsDataCommonDto.getUploadPath();
            if (downloadUrl.toLowerCase().endsWith("pdf")) {
                AppNavigator.stud.showPdf(context, downloadUrl);
            } else {
                new PhotoFullPopupWindow(context, view, downloadUrl, null, null);
            }
        }
    }
    /**
     * Builds one test row from the assigned-test layout, with its status text hidden and the date
     * line replaced by a fixed label.
     */
    private void addTestRow(LmsDataCommonDto dto, LinearLayout llLayout) {
        try {
            LayoutInflater layoutInflator = ((Activity) context).getLayoutInflater();
            LinearLayout layout = (LinearLayout) layoutInflator.inflate(R.layout.assigned_test_list_item_layout, null, false);

            TextView tvTestStatus = layout.findViewById(R.id.tvTestStatus);
            //Hidden in LMS.
            tvTestStatus.setVisibility(View.GONE);

            ImageView tvIconResultPaused = layout.findViewById(R.id.tvIconResultPaused);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tvIconResultPaused.setImageDrawable(context.getDrawable(R.drawable.ic_assign_test));
            else
                //Icon is hidden below Lollipop
                tvIconResultPaused.setVisibility(View.GONE);

            TextView tvTestName = layout.findViewById(R.id.tvTestName);
            TextView tvTestDate = layout.findViewById(R.id.tvTestDate);
            tvTestName.setText(dto.getDataName());
            tvTestDate.setText("Online Test");
            ImageView iv_lock = layout.findViewById(R.id.iv_lock);
            if (lectureSubscribedAndFree) {
                iv_lock.setVisibility(View.GONE);
                regTestRowClickHandler(dto,layout,true);
            } else {
                iv_lock.setVisibility(View.VISIBLE);
                if (dto.getIsFree() != null && dto.getIsFree()) {
                    iv_lock.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unlock_green_24));
                    regTestRowClickHandler(dto,layout,true);
                } else {
                    iv_lock.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lock_red_filled_24));
                    regTestRowClickHandler(dto,layout,false);
                }
            }

            View layoutLikeBookmarksOption = layout.findViewById(R.id.layoutLikeBookmarksOption);
            LikeBookmarkService likeBookmarkService=new LikeBookmarkService(context,isOpenLms,layoutLikeBookmarksOption,"test");
            likeBookmarkService.regTestRowEvents(dto);

            llLayout.addView(layout);
        } catch (Exception err) {
            Log.e(LOG_TAG, "addTestRow - " + err);
            Toast.makeText(context, "Error in showing a test row: " + err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Unlike video rows, test rows have no repeat-tap guard, so each tap starts its own view-count
     * request.
     */
    private void regTestRowClickHandler(LmsDataCommonDto dto, View layout, boolean testSubscribedAndFree){
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testRowClickAction(dto,testSubscribedAndFree,view);
            }
        });
    }
    public void testRowClickAction(LmsDataCommonDto dto, boolean testSubscribedAndFree, View view){
        if (testSubscribedAndFree) {
            checkLectureTestWatchLimitAndOpen(dto,view);
        } else {
            openLecturePayment(dto.getLectureId());
        }
    }
    private void checkLectureTestWatchLimitAndOpen(LmsDataCommonDto dto,View view) {
        new checkIncreaseLectureDataWatchCount(dto,"Test",view).execute();
    }
    /**
     * Shows a confirmation dialog that offers up to two ways to pay for the lecture: money through
     * the gateway and redemption of coins. If neither way applies, only a failure message is
     * shown.
     */
    private void purchaseLecture(CoinsDetailDto coinsDetailDto) {
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        ScrollView layout = (ScrollView) layoutInflater.inflate(R.layout.layout_pay_lecture_confirmation, null, false);

        ImageView ivLectureImage = layout.findViewById(R.id.ivLectureImage);
        TextView tvLectureName = layout.findViewById(R.id.tvLectureName);
        TextView tvLectureChargeRupee = layout.findViewById(R.id.tvLectureChargeRupee);
        TextView tvLectureChargeCoins = layout.findViewById(R.id.tvLectureChargeCoins);
        TextView tvAvailableCoins = layout.findViewById(R.id.tvAvailableCoins);
        TextView tvRedeemCoinsTitle = layout.findViewById(R.id.tvRedeemCoinsTitle);
        LinearLayout layout_redeem_coins = layout.findViewById(R.id.layout_redeem_coins);
        LinearLayout layout_pay_money = layout.findViewById(R.id.layout_pay_money);

        // The lecture picture is loaded only when a photo path exists; otherwise the image view is
        // hidden.
        if (StringUtility.isNotEmpty(coinsDetailDto.getLmsLecture().getPhotoPath())){
            String lectImgUrl=UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+coinsDetailDto.getLmsLecture().getPhotoPath();
            UtilityService.setPictureToImageViewByURL(context, ivLectureImage,lectImgUrl,UtilityService.DefImageType.LECTURE);
        } else {
            ivLectureImage.setVisibility(View.GONE);
        }

        tvRedeemCoinsTitle.setText("Redeem " + coins_name);

        tvLectureName.setText(coinsDetailDto.getLmsLecture().getLectureName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        // The dialog is created before the listeners are attached so that each option can dismiss
        // it when tapped.
        Dialog dialog = builder.create();

        boolean anyMediumFound=false;

        // The money option needs a charge greater than zero and a configured gateway key; a
        // free-of-charge lecture or a missing key hides it.
        if (coinsDetailDto.getLmsLecture().getCharges() != null && coinsDetailDto.getLmsLecture().getCharges() > 0 && isPaymentGatewayConfigured) {
            anyMediumFound=true;
            tvLectureChargeRupee.setText(AmountFormatter.roundOff(coinsDetailDto.getLmsLecture().getCharges()));
            layout_pay_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if(context instanceof PlayLmsVideoActivity1){
                        ((PlayLmsVideoActivity1)context).stopHandler();;
                    }
                    // The gateway is opened for the service's lmsLectureId, not for the lecture id
                    // whose details were fetched.
                    AppNavigator.openPaymentGateway(context,null,null,lmsLectureId,null,null,null);
                }
            });
        } else {
            tvLectureChargeRupee.setVisibility(View.GONE);
            layout_pay_money.setVisibility(View.GONE);
        }

        // The coin option needs a coin price greater than zero and a known coin balance; the
        // balance is only compared when tapped.
        if (coinsDetailDto.getLmsLecture().getCoins() != null && coinsDetailDto.getLmsLecture().getCoins() > 0 && coinsDetailDto.getEnquiryCoins() != null) {
            anyMediumFound=true;
            tvLectureChargeCoins.setText(AmountFormatter.roundOff(coinsDetailDto.getLmsLecture().getCoins()));
            tvAvailableCoins.setText("Available " + coins_name + " " + coinsDetailDto.getEnquiryCoins());

            layout_redeem_coins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Example: a price of 50 coins against a balance of 30 shows the not-enough
                    // message; a price equal to the balance goes ahead with redemption.
                    if (coinsDetailDto.getLmsLecture().getCoins() > coinsDetailDto.getEnquiryCoins()) {
                        customDialogWithMsg.showFailMessage("You don't have enough " + coins_name + " to get this Lecture, Please purchase more " + coins_name + " to REDEEM.", false);
                    } else {
                        new RedeemCoinsForLecture().execute();
                    }
                }
            });
        } else {
            tvLectureChargeCoins.setVisibility(View.GONE);
            layout_redeem_coins.setVisibility(View.GONE);
        }

        if (anyMediumFound)
            dialog.show();
        else
            customDialogWithMsg.showFailMessage("You don't have any medium to purchase this lecture", false);
    }

    /**
     * Subscribes to the lecture by spending coins, using the service's lmsLectureId.
     */
    private class RedeemCoinsForLecture extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Redeeming...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> map = new HashMap<>();
            map.put("lmsLectureId", lmsLectureId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/lectureSubscriptionByCoin";
            if (isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/lectureSubscriptionByCoin";
            }
            return HttpUtil.send(context, url, "post", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, false);
                } else {
                    // Only a reply that starts with "SUCCESS" counts. The activity is then closed
                    // with result code 100 and a paymentDone extra; the player stops its handler
                    // first.
                    if (response.startsWith("SUCCESS")) {
                        Toast.makeText(context, "Lecture Subscribed", Toast.LENGTH_SHORT).show();

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("paymentDone",true);
                        ((Activity)context).setResult(100,returnIntent);

                        if(context instanceof PlayLmsVideoActivity1){
                            ((PlayLmsVideoActivity1)context).stopHandler();;
                        }
                        ((Activity)context).finish();
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to subscribe lecture, please contact to your institute for any queries..", false);
                    }
                }
            } catch (Exception err) {
                Log.e(LOG_TAG, "" + err);
                customDialogWithMsg.showFailMessage(err.getMessage(), false);
            }
        }
    }
    /**
     * Fetches the lecture's price and the user's coin balance, then opens the purchase dialog.
     */
    private class CheckCoinDetailsAndPay extends AsyncTask<Void, Void, String> {
        /**
         * The field initializer runs before the constructor body, so a null lectureId argument
         * leaves the service's lmsLectureId in place.
         */
        Integer lectureId= lmsLectureId;
        public CheckCoinDetailsAndPay(Integer lectureId) {
            if (lectureId != null)
                this.lectureId = lectureId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> map = new HashMap<>();
            map.put("lmsLectureId", lectureId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/getLectureAndStudentCoins";
            if (isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureAndStudentCoins";
            }
            return HttpUtil.send(context, url, "post", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, false);
                } else {
                    // A reply that parses to null shows a retry message, and the purchase dialog
                    // is not opened.
                    CoinsDetailDto coinsDetailDto = JsonUtil.jsonToObject(response, CoinsDetailDto.class);
                    if (coinsDetailDto != null) {
                        customDialogWithMsg.dismiss();
                        purchaseLecture(coinsDetailDto);
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to fetch data, please try again.", false);
                    }
                }
            } catch (Exception err) {
                Log.e(LOG_TAG, "" + err);
                customDialogWithMsg.showFailMessage(err.getMessage(), false);
            }
        }
    }

    /**
     * Asks the server to assign the given online test to the user, then hands the assignment to
     * TestStartService, which checks its local database.
     */
    private class AssignTestAndStart extends AsyncTask<Void, Void, String> {
        Integer ottestId;
        public AssignTestAndStart(Integer ottestId) {
            this.ottestId = ottestId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Preparing Online Test...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> map = new HashMap<>();
            map.put("ottestId", ottestId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/assignTestFromLMS";
            if (isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/assignTestFromLMS";
            }
            return HttpUtil.send(context, url, "get", map, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (HttpUtil.hasError(response)) {
                    customDialogWithMsg.showFailMessage(response, false);
                } else {
                    // The loading dialog is dismissed only when the reply parses; every failure
                    // path replaces it with a failure message.
                    OTTestAssignDTO assignDTO = JsonUtil.jsonToObject(response, OTTestAssignDTO.class);
                    if (assignDTO != null) {
                        customDialogWithMsg.dismiss();
                        testStartService.checkTestInLocalDB(assignDTO);
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to start Test, please try again.", false);
                    }
                }
            } catch (Exception err) {
                Log.e(LOG_TAG, "" + err);
                customDialogWithMsg.showFailMessage(err.getMessage(), false);
            }
        }
    }
}
