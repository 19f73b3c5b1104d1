/*
 * Shows one dashboard content item, passed in the intent under "item", and gives it a single
 * action button. The first non-null payload decides both the button label in setDataToView and the
 * click action in registerAction. The order is lecture, label, lecture video, news, live stream,
 * test assignment id, recommended blog, then upload batch data. Both chains check in that same
 * order, so an item with several payloads is labelled and acted on consistently, and they must
 * stay aligned when a type is added. News is rendered as HTML in the web view and every other type
 * shows its title in the scroll view. An item with no payload shows a toast and closes.
 */
package com.selsavan.openlms.act;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.openlms.R;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;
import com.selsavan.stud.dto.UploadBatchDataDTO;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.service.TestCommonService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class NoticeViewActivity extends AppCompatActivity {
    final String LOG_TAG = "NoticeViewActivity";

    Button btnAction;
    TextView textView;
    WebView webView;
    ScrollView scrollView;
    /**
     * Set once in initComponents from the intent extra and read by the other methods without a
     * null check, so the extra must be present.
     */
    OpenLmsDashContentItem item;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    TestCommonService testCommonService;
    /**
     * Stored only when the download button is tapped, so onRequestPermissionsResult can repeat the
     * same download after storage permission is granted.
     */
    UploadBatchDataDTO uploadBatchDataDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_view);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // initComponents must run first because registerAction and setDataToView dereference item
        // and the views it assigns.
        initComponents();
        registerAction();
        setDataToView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponents() {
        item = (OpenLmsDashContentItem) getIntent().getSerializableExtra("item");

        btnAction = findViewById(R.id.btnAction);
        webView = findViewById(R.id.webView);
        scrollView = findViewById(R.id.scrollView);
        textView = findViewById(R.id.textView);

        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        testCommonService = new TestCommonService(context);
    }

    private void registerAction() {
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch order matches setDataToView, so the button performs the action its
                // label names.
                if (item.getLmsLectureDtoRest() !=null){
                    AppNavigatorLib.lmsLectureDetailsActivity(context, item.getLmsLectureDtoRest());
                }else if (item.getLmsLabelDtoRest() != null){
                    AppNavigatorLib.lmsLabelSearchActivity(context, "", item.getLmsLabelDtoRest());
                }else if (item.getLmsLectureVideoDto() !=null){
                    Integer videoId = item.getLmsLectureVideoDto().getVideoId();
                    String videoPath = item.getLmsLectureVideoDto().getVideoPath();
                    String vidLibUrl = PrefHelper.get(context).getVidLibUrl();
                    Boolean bookmarkAdded = item.getLmsLectureVideoDto().getBookmarkAdded();
                    Boolean willLike = item.getLmsLectureVideoDto().getLike();
                    String txtRestrictMessage = "Unlimited Watch";
                    // The watch message is built only when a limit exists: a watch count of 3
                    // becomes "2 view left". With no limit the text stays "Unlimited Watch".
                    if (item.getLmsLectureVideoDto().getUserWatchLimit() !=null ){
                        int count = item.getLmsLectureVideoDto().getUserWatchCount() - 1;
                        txtRestrictMessage = count+ " view left";
                    }
                    AppNavigatorLib.playLmsVideoActivity(context, videoId, null, true, bookmarkAdded, willLike, txtRestrictMessage);
                }else if (item.getNewsNEventsDTO() !=null){
                    // news content is shown directly in the web view, no action
                }else if (item.getLiveStreamingDto() !=null){
                    LiveStreamingDto liveStreamingDto = item.getLiveStreamingDto();
                    // The link type is matched case-insensitively by substring, so "YouTube" is
                    // found in any casing and YouTube is tried before Zoom. A null or unmatched
                    // type falls through to openRmtpLive.
                    if (liveStreamingDto.getLinkType() !=null && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")){
                        AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);
                    }else if (liveStreamingDto.getLinkType() !=null && liveStreamingDto.getLinkType().toLowerCase().contains("zoom")){
                        AppNavigatorLib.openZoomMeeting(context, liveStreamingDto);
                    }else {
                        new AppNavigatorLib().openRmtpLive(context, liveStreamingDto);
                    }
                }else if (item.getOtTestAsignId() !=null){
                    testCommonService.checkAssigneAndStartTest(context, item.getOtTestAsignId());
                }else if (item.getRecommendBlogsDTO() != null){
                    AppNavigatorLib.openRecommendedBlog(context, item.getRecommendBlogsDTO());
                }else if (item.getUploadBatchDataDTO() != null){
                    uploadBatchDataDTO = item.getUploadBatchDataDTO();
                    // The download starts here only if write storage is already granted. Otherwise
                    // nothing starts in this branch, and a later result for the write-storage request starts
                    // it from the saved uploadBatchDataDTO.
                    if (new PermissionUtility(context).isWriteStorageGranted()) {
                        DownloadDataService dds = new DownloadDataService(context);
                        dds.download(uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
                    }
                }
            }
        });
    }

    private void setDataToView() {
        if (item.getLmsLectureDtoRest() !=null){
            setTextViewData(item.getTitle());
            btnAction.setText("View Lecture");
        }else if (item.getLmsLabelDtoRest() !=null){
            setTextViewData(item.getTitle());
            btnAction.setText("View Topics");
        }else if (item.getLmsLectureVideoDto() !=null){
            setTextViewData(item.getTitle());
            btnAction.setText("View Lecture Video");
        }else if (item.getNewsNEventsDTO() !=null){
            // News has no action of its own, so the button is hidden and the content goes to the
            // web view.
            btnAction.setVisibility(View.GONE);
            StringBuilder html = new StringBuilder();
            // The bold subject header is added only for a non-empty subject. The news body is
            // always appended as HTML markup, not escaped.
            if (StringUtility.isNotEmpty(item.getNewsNEventsDTO().getSubject())){
                html.append("<span style=\"font-weight: bold;\">Subject");
                html.append("</span>: ");
                html.append(item.getNewsNEventsDTO().getSubject());
                html.append("<br/><span style=\"font-weight: bold;\">News & Events");
                html.append("</span>: ");
            }
            html.append(item.getNewsNEventsDTO().getNews());
            setWebViewData(html.toString());
        }else if (item.getLiveStreamingDto() !=null){
            setTextViewData(item.getTitle());
            btnAction.setText("Join Live Stream");
        }else if (item.getOtTestAsignId() !=null) {
            setTextViewData(item.getTitle());
            btnAction.setText("Start Test");
        }else if (item.getRecommendBlogsDTO() !=null) {
            setTextViewData(item.getTitle());
            btnAction.setText("Open Link");
        }else if (item.getUploadBatchDataDTO() !=null){
            setTextViewData(item.getTitle());
            btnAction.setText("Download");
        }else {
            // No recognised payload: the user is told and the activity finishes, leaving both
            // views in their layout state.
            Toast.makeText(context, "Data Not found", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setTextViewData(String text){
        // Only one of the scroll view and the web view is visible at a time; setWebViewData does
        // the reverse.
        scrollView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        textView.setText(text);
    }

    private void setWebViewData(String html){
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        // The HTML built in setDataToView is loaded through the shared utility rather than
        // directly into the web view.
        UtilityService.setHtmlToWebView(context, html, webView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A result for the write-storage request repeats the download for the item saved when the button was tapped.
            // An empty result array, as from a cancelled request, counts as denied and shows the
            // error toast.
            case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DownloadDataService dds = new DownloadDataService(context);
                    dds.download(uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
