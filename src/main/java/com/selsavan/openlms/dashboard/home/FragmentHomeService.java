/*
 * Builds the sections of the home dashboard and carries out the action for any tapped item. Each
 * add method inflates a section layout into the given container, shows its progress bar and starts
 * GetDashboardDataAsyncTask. That task fetches the section's content by id off the main thread and
 * then, back on the main thread, picks the init method that matches the content type to fill the
 * views, or hides the section when the fetch fails. The courses section follows its own path
 * through FetchLmsCoursesAsyncTask. Every item view sends taps to handleClickAction, and the
 * testimonial path shares the testimonialWebView field between initTestimonial and
 * LoadCheckAsyncTask.
 */
package com.selsavan.openlms.dashboard.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.mobile.domain.Course;
import com.selsavan.openlms.R;
import com.selsavan.openlms.act.NoticeViewActivity;
import com.selsavan.openlms.dashboard.DashboardActivity;
import com.selsavan.openlms.dto.OpenLmsDashContent;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;
import com.selsavan.openlms.enums.ContentType;
import com.selsavan.openlms.service.AppNavigatorOpenLms;
import com.selsavan.openlms.service.SliderAdapter;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.google.android.material.card.MaterialCardView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.service.TestCommonService;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentHomeService{

    /**
     * Log tag used by both fetch tasks when they log failures.
     */
    static final String LOG_TAG = "Home_Service";

    /**
     * Used to inflate views, read preferences and base URLs, show toasts and start activities. In
     * the DOWNLOAD_DATA case of handleClickAction it is also cast to DashboardActivity, so it must
     * be that activity when such an item is tapped, or the cast throws ClassCastException.
     */
    Context context;
    /**
     * Not refreshed here. It is only handed to the slider adapter and to the touch listeners of
     * the horizontal scroll views.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once per service and used only by the ONLINE_TEST action.
     */
    TestCommonService testCommonService;
    /**
     * Written by initTestimonial and read once by each LoadCheckAsyncTask when that task is
     * constructed. With several testimonial sections, the field holds whichever one ran last.
     */
    WebView testimonialWebView;

    /**
     * Both arguments are kept for the life of the service. The TestCommonService is built with the
     * same context.
     */
    public FragmentHomeService(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        this.context = context;
        this.swipeRefreshLayout = swipeRefreshLayout;
        testCommonService = new TestCommonService(context);
    }


    public void addTestimonialView(LinearLayout layoutSectionView, String sectionId){
        // Inflating with attachToRoot false gives the view the container's layout params without
        // attaching it, so the next line adds it explicitly.
        View mainLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_testimonial_dashbaord, layoutSectionView, false);
        layoutSectionView.addView(mainLayoutView);

        // The progress bar stays until initTestimonial runs, or until the whole section is hidden
        // on a failed fetch.
        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        View testimonialView = mainLayoutView.findViewById(R.id.testimonialView);
        testimonialView.setVisibility(View.VISIBLE);

        // The inflated view goes to the task so that its result fills this section and not another
        // one.
        new GetDashboardDataAsyncTask(mainLayoutView, sectionId).execute();
    }

    /**
     * Does not read dto, so it also works when the section has no items. The page address is the
     * upload URL, the institute code from preferences and a fixed path. For example, with upload
     * URL U and code C it becomes U/C/static/testimonial/index.html.
     */
    private void initTestimonial(View mainLayoutView, OpenLmsDashContent dto){
        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View. GONE);

        // This assignment must come before the task below is created, because the task copies this
        // field in its field initializer.
        testimonialWebView = mainLayoutView.findViewById(R.id.testimonialView);
        // Passing true also clears cached files on disk. Together with LOAD_NO_CACHE later, the
        // page is always fetched again.
        testimonialWebView.clearCache(true);

        String iCode = PrefHelper.get(context).getInstCode();
        String downloadUrl = UrlHelper.getUploadAccessUrl(context);
        String url = downloadUrl+"/"+iCode + "/static/testimonial/index.html";

        new LoadCheckAsyncTask(url).execute();
    }

    /**
     * Checks the page with a plain request first, and only when that returns a non-empty body
     * without an error does it configure the web view and load the same URL. Otherwise the view is
     * left as it is.
     */
    public class LoadCheckAsyncTask extends AsyncTask<Void, Void, String>{

        String url;
        /**
         * Field initializers run during construction, so this takes the outer field's value at the
         * moment the task is created, not when it finishes.
         */
        WebView webView = testimonialWebView;

        public LoadCheckAsyncTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // The probe is sent with no parameters and no access token. It runs on a background
            // thread, so the network call does not block the main thread.
            return HttpUtil.getUrlResponseMessage(context, url, "get", null,null);
        }

        @Override
        protected void onPostExecute(String result) {
            // Show the testimonial page only when it is reachable
            if(!StringUtility.isEmpty(result) && !HttpUtil.hasError(result)){
                // This writes to the web view captured when this task was created, so each
                // testimonial section configures its own view.
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Together with the clearCache(true) call earlier, this makes each load go to the
                // network rather than the WebView cache.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

                // setMixedContentMode exists only from API 21, which is why it is gated on
                // LOLLIPOP.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The value 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so the page may load
                    // http resources even when it is served over https.
                    webSettings.setMixedContentMode(0);
                }

                webView.setVisibility(View. VISIBLE);
                webView.setWebChromeClient(new WebChromeClient());
                // The page is fetched a second time here by the WebView itself; the earlier
                // request only checked that it was reachable.
                webView.loadUrl(url);
            }

        }
    }



    /*-------------------Slider View------------------------------------------------------------------------*/

    public void addSliderView(LinearLayout layoutSectionView, String sectionId){
        // Same pattern as the other sections: the slider card stays hidden and the progress bar
        // shows until initSlider runs.
        View mainLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_slider_view, layoutSectionView, false);
        layoutSectionView.addView(mainLayoutView);

        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        View cardView = mainLayoutView.findViewById(R.id.cardView);
        cardView.setVisibility(View.GONE);

        new GetDashboardDataAsyncTask(mainLayoutView, sectionId).execute();
    }
    /**
     * Rewrites each item's image path in place to a full URL by prefixing the upload URL with the
     * institute code. For example, "img/a.jpg" becomes that prefix plus "/img/a.jpg". Because the
     * items are changed in place, running this twice on the same dto would add the prefix twice.
     */
    private void initSlider(View mainLayoutView, OpenLmsDashContent dto){
        for(OpenLmsDashContentItem item : dto.getItems()){
            String path = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+item.getImagePath();
            item.setImagePath(path);
        }

        // The adapter gets the rewritten list. The click listener expects the clicked view's tag
        // to hold its OpenLmsDashContentItem, and it casts the tag without checking it.
        SliderAdapter adapter = new SliderAdapter(context, dto.getItems(), swipeRefreshLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenLmsDashContentItem item = (OpenLmsDashContentItem) v.getTag();
                handleClickAction(item);
            }
        });

        SliderView sliderView = mainLayoutView.findViewById(R.id.imageSlider);
        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorAnimation(IndicatorAnimations.FILL); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // With back-and-forth cycling the slider runs to the last slide, then reverses, instead of
        // jumping back to the first.
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(5); //set scroll delay in seconds
        // Auto-cycling starts only after the adapter and every option are set, so the first cycle
        // already uses the 5-second delay.
        sliderView.startAutoCycle();

        // The progress bar and the card swap only once the slider is fully configured.
        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        View cardView = mainLayoutView.findViewById(R.id.cardView);
        cardView.setVisibility(View.VISIBLE);

    }

    /*-------------------Banner View------------------------------------------------------------------------*/

    public void addBannerView(LinearLayout layoutSectionView, String sectionId){
        // Inflates the banner layout. The card stays hidden behind the progress bar until
        // initBanner runs.
        View mainLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_banner_view, layoutSectionView, false);
        layoutSectionView.addView(mainLayoutView);

        MaterialCardView cardView = mainLayoutView.findViewById(R.id.bannerCardView);

        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        cardView.setVisibility(View.GONE);

        new GetDashboardDataAsyncTask(mainLayoutView, sectionId).execute();
    }
    /**
     * Uses only the first item for both the image and the tap. The dispatcher calls this only when
     * the item list is non-empty, so get(0) exists.
     */
    private void initBanner(View mainLayoutView, OpenLmsDashContent dto){
        ImageView imageView = mainLayoutView.findViewById(R.id.ivBanner);

        String LmsImagePath = dto.getItems().get(0).getImagePath();
        String imagePath = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+LmsImagePath;

        // The image loads from the full URL. DefImageType.LECTURE is the default image kind passed
        // to UtilityService.
        UtilityService.setPictureToImageViewByURL(context, imageView, imagePath, UtilityService.DefImageType.LECTURE);

        MaterialCardView cardView = mainLayoutView.findViewById(R.id.bannerCardView);

        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        cardView.setVisibility(View.VISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures dto, so a tap always acts on the first item as it was when
                // the section loaded.
                handleClickAction(dto.getItems().get(0));
            }
        });
    }

    /*-------------------Notice Board------------------------------------------------------------------------*/

    public void addNoticeBoardView(LinearLayout layoutSectionView, String sectionId){
        // The title is cleared so the placeholder text from the layout does not show while the
        // section loads.
        View mainLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_notice_board, layoutSectionView, false);
        layoutSectionView.addView(mainLayoutView);

        TextView textView = mainLayoutView.findViewById(R.id.tvTitle);
        textView.setText("");

        MaterialCardView cardView = mainLayoutView.findViewById(R.id.noticeCardView);

        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        cardView.setVisibility(View.GONE);

        new GetDashboardDataAsyncTask(mainLayoutView, sectionId).execute();
    }
    /**
     * Sets the title and shows the card, then builds one row per item with the item's title as its
     * text.
     */
    private void initNoticeBoard(View mainLayoutView, OpenLmsDashContent dto){
        LinearLayout layoutIcons = mainLayoutView.findViewById(R.id.layoutNoticeBoard);

        TextView textView = mainLayoutView.findViewById(R.id.tvTitle);
        textView.setText(dto.getTitle());

        MaterialCardView cardView = mainLayoutView.findViewById(R.id.noticeCardView);

        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        cardView.setVisibility(View.VISIBLE);

        // Clearing first means a second call replaces the rows instead of appending duplicates.
        layoutIcons.removeAllViews();
        for(OpenLmsDashContentItem item : dto.getItems()){
            View iconView = LayoutInflater.from(context).inflate(R.layout.layout_notice_board_item, layoutIcons, false);

            TextView tvNotice = iconView.findViewById(R.id.tvNotice);
            tvNotice.setText(item.getTitle());

            // Each listener captures its own loop variable, so every row opens its own item.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickAction(item);
                }
            });

            layoutIcons.addView(iconView);
        }
    }


    /*-------------------HorizontalScroll1View------------------------------------------------------------------------*/

    public void addHScroll1View(LinearLayout layoutSectionView, String sectionId){
        // The title is cleared before the view is added, so no placeholder text ever shows.
        View mainLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_contents_horizontal, layoutSectionView, false);
        TextView textView = mainLayoutView.findViewById(R.id.tvTitle);
        textView.setText("");

        layoutSectionView.addView(mainLayoutView);

        MaterialCardView cardView = mainLayoutView.findViewById(R.id.scroll1CardView);

        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        cardView.setVisibility(View.GONE);

        new GetDashboardDataAsyncTask(mainLayoutView, sectionId).execute();
    }
    /**
     * Fills a single horizontal row with one image tile per item and turns on the scroll view's
     * touch listener only when the data arrives.
     */
    private void initHScroll1(View mainLayoutView, OpenLmsDashContent dto){
        TextView textView = mainLayoutView.findViewById(R.id.tvTitle);
        textView.setText(dto.getTitle());

        MaterialCardView cardView = mainLayoutView.findViewById(R.id.scroll1CardView);

        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        cardView.setVisibility(View.VISIBLE);


        HorizontalScrollView horizontalScrollView = mainLayoutView.findViewById(R.id.horiScrollView);
        // DisableSwipeRefreshWhileScroll receives the shared SwipeRefreshLayout. This section
        // attaches it here, while the two-row section attaches it as soon as it is inflated.
        horizontalScrollView.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));

        LinearLayout layoutIcons = mainLayoutView.findViewById(R.id.layoutHorizontal);
        layoutIcons.removeAllViews();

        for(OpenLmsDashContentItem item : dto.getItems()){
            View iconView = LayoutInflater.from(context).inflate(R.layout.layout_lms_image_item, layoutIcons, false);
            ImageView imageView = iconView.findViewById(R.id.ivImage);

            String LmsImagePath = item.getImagePath();
            // Same prefixing as the slider, but the item itself is left unchanged.
            String imagePath = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+LmsImagePath;

            UtilityService.setPictureToImageViewByURL(context, imageView, imagePath, UtilityService.DefImageType.LECTURE);
            layoutIcons.addView(iconView);

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickAction(item);
                }
            });
        }
    }

    /*-------------------HorizontalScroll2View------------------------------------------------------------------------*/

    public void addHScroll2View(LinearLayout layoutSectionView, String sectionId){
        // This section hides its title, not a card, while loading. It also attaches the scroll
        // touch listener before any data arrives.
        View mainLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_contents_horizontal_two_lines, layoutSectionView, false);


        HorizontalScrollView horizontalScrollView = mainLayoutView.findViewById(R.id.horiScrollView);
        horizontalScrollView.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));


        TextView tvTitle = mainLayoutView.findViewById(R.id.tvTitle);
        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        tvTitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);


        // The view is added only after the setup is done, and the fetch starts right after.
        layoutSectionView.addView(mainLayoutView);
        new GetDashboardDataAsyncTask(mainLayoutView, sectionId).execute();
    }
    /**
     * Lays out the items in two horizontal rows and shows the title only once data is present.
     */
    private void initHScroll2(View mainLayoutView, OpenLmsDashContent dto){
        TextView tvTitle = mainLayoutView.findViewById(R.id.tvTitle);
        ProgressBar progressBar = mainLayoutView.findViewById(R.id.progressBar);
        tvTitle.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);


        TextView textView = mainLayoutView.findViewById(R.id.tvTitle);
        textView.setText(dto.getTitle());

        LinearLayout layoutIcons1 = mainLayoutView.findViewById(R.id.layoutRow1);
        LinearLayout layoutIcons2 = mainLayoutView.findViewById(R.id.layoutRow2);

        // Both rows are cleared, so reloading does not duplicate tiles.
        layoutIcons1.removeAllViews();
        layoutIcons2.removeAllViews();

        // Items go in groups of four: two to the first row, two to the second
        int i=0;
        // Worked example with six items: i runs 0,1,2,3,0,1, so items 0, 1, 4 and 5 go to row 1
        // and items 2 and 3 go to row 2.
        for(OpenLmsDashContentItem item : dto.getItems()){
            // The chosen row is only the parent used for layout params during inflation. The add
            // below picks the row again with the same test.
            LinearLayout layout = layoutIcons1;
            if(i<2) layout = layoutIcons1;
            else layout = layoutIcons2;

            View iconView = LayoutInflater.from(context).inflate(R.layout.layout_lms_image_item, layout, false);

            ImageView imageView = iconView.findViewById(R.id.ivImage);

            String LmsImagePath = item.getImagePath();
            String imagePath = UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+LmsImagePath;

            UtilityService.setPictureToImageViewByURL(context, imageView, imagePath, UtilityService.DefImageType.LECTURE);

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickAction(item);
                }
            });

            if(i<2) layoutIcons1.addView(iconView);
            else layoutIcons2.addView(iconView);

            // i wraps from 3 back to 0, so it always stays in the range 0 to 3.
            if(i==3) i=0;
            else i++;
        }
    }

    /*---------------------------------------------------------------------------*/

    public void handleClickAction(OpenLmsDashContentItem dto){
        // Switching on an enum reads its ordinal, so a null action throws NullPointerException
        // here. Most cases check their payload first and show "Data not found" when it is null.
        switch (dto.getAction()){
            case LMS_LECTURE:{
                // The final true argument is passed unchanged to the lecture tab screen.
                if(dto.getLmsLectureDtoRest() != null) {
                    AppNavigatorLib.lmsLectureTabViewActivity(context, dto.getLmsLectureDtoRest(), true);
                } else {
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case LMS_TOPIC:{
                if(dto.getLmsLabelDtoRest() != null) {
                    // The empty string is passed as the search text together with the label.
                    AppNavigatorLib.lmsLabelSearchActivity(context, "", dto.getLmsLabelDtoRest());
                } else {
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case LMS_VIDEO:{
                if(dto.getLmsLectureVideoDto() != null) {
                    Integer videoId  = dto.getLmsLectureVideoDto().getVideoId();
                    Boolean bookmarkAdded = dto.getLmsLectureVideoDto().getBookmarkAdded();
                    Boolean isLike = dto.getLmsLectureVideoDto().getLike();
                    // With a watch limit set, the message is the watch count minus one. For
                    // example, a count of 3 gives "2 view left". With no limit it reads "Unlimited
                    // Watch". When a limit is set and the count is null, unboxing it throws
                    // NullPointerException.
                    String userWatchCountMessage = dto.getLmsLectureVideoDto().getUserWatchLimit() != null ? (dto.getLmsLectureVideoDto().getUserWatchCount()-1)+" view left" : "Unlimited Watch";

                    AppNavigatorLib.playLmsVideoActivity(context, videoId, null, true, bookmarkAdded, isLike, userWatchCountMessage);
                } else {
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Both actions open the same notice screen with the whole item passed under the "item"
            // extra.
            case NEWS_EVENTS:
            case NOTICE_VIEW:{
                Intent intent = new Intent(context, NoticeViewActivity.class);
                intent.putExtra("item", dto);
                context.startActivity(intent);
                break;
            }

            case LIVE_STREAM:{
                if(dto.getLiveStreamingDto() != null){
                    LiveStreamingDto liveStreamingDto = dto.getLiveStreamingDto();
                    // The choice goes in order. A link type containing "youtube" in any case, such
                    // as "YouTube Live", opens YouTube. Only the exact text "Zoom" opens Zoom, so
                    // "zoom" in lower case falls through to the RTMP player.
                    if (liveStreamingDto.getLinkType() != null && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")) {
                        AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);
                    } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equals("Zoom")) {
                        AppNavigatorLib.openZoomMeeting(context, liveStreamingDto);
                    } else {
                        // Unlike the two static calls above, the RTMP player is opened through a
                        // new AppNavigatorLib instance.
                        new AppNavigatorLib().openRmtpLive(context, liveStreamingDto);
                    }
                }else {
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case ONLINE_TEST:{
                // The test assignment id is passed as is, with no null check or "Data not found"
                // toast.
                testCommonService.checkAssigneAndStartTest(context, dto.getOtTestAsignId());
                break;
            }

            case DOWNLOAD_DATA:{
                if(dto.getUploadBatchDataDTO() != null){
                    UploadBatchDataDTO uploadBatchDataDTO = dto.getUploadBatchDataDTO();

                    // A null flag counts as downloadable, so only an explicit true opens the file
                    // in a viewer.
                    if(uploadBatchDataDTO.getNotDownloadable() != null && uploadBatchDataDTO.getNotDownloadable()) {
                        String instUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/";
                        String url = instUrl + uploadBatchDataDTO.getUploadPath();

                        // The check is case-insensitive on the end of the full URL. For example,
                        // "docs/a.PDF" opens in the PDF viewer, while any other ending opens in
                        // the in-app web view.
                        if (url.toLowerCase().endsWith("pdf")) {
                            AppNavigatorLib.showPdf(context, url);

                        } else {
                            AppNavigatorLib.openWebView(context, url, false, false, "");
                        }
                    } else {
                        ((DashboardActivity) context).uploadBatchDataDTO = uploadBatchDataDTO;

                        // The item is stored on the activity before the permission check, so it is
                        // set whether or not the download starts here.
                        PermissionUtility permissionUtility = new PermissionUtility(context);

                        if (permissionUtility.isWriteStorageGranted()) {
                            DownloadDataService downloadDataService = new DownloadDataService(context);
                            // The download gets the raw upload path, without the institute prefix
                            // that the viewer branch adds.
                            downloadDataService.download(uploadBatchDataDTO.getUploadPath(),
                                uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
                        }
                    }
                }else {
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SHARE_LINKS:{
                if(dto.getRecommendBlogsDTO() != null){
                    AppNavigatorLib.openRecommendedBlog(context, dto.getRecommendBlogsDTO());
                }else {
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case APP_SHARE:{
                AppNavigatorLib.shareApp(context);
                break;
            }
            case APP_SHARE_EARN:{
                // This action only shows a toast and starts nothing.
                Toast.makeText(context, "Share And Earn", Toast.LENGTH_SHORT).show();
                break;
            }

            case APP_RATE:{
                AppNavigatorLib.openPlayStoreForRateApp(context);
                break;
            }

            case BROWSER_LINK:{
                // A null or empty link does nothing. Any other text is parsed as a URI and sent to
                // an ACTION_VIEW intent.
                if(StringUtility.isNotEmpty(dto.getBrowserLink())){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getBrowserLink()));
                    context.startActivity(browserIntent);
                }
                break;
            }

            case TESTIMONIAL_LIST:{
                try {
                    // The screen class is loaded by name at runtime. Any exception, including
                    // ClassNotFoundException, is caught and ignored, so the tap then does nothing.
                    // This is the last case, so the missing break changes nothing.
                    Intent intent = new Intent(context, Class.forName("net.selsavan.eisdigital.testimonial.TestimonialListActivity"));
                    context.startActivity(intent);
                }catch (Exception e){

                }
            }
        }
    }

    /*------------------------------Courses Scroll---------------------------------------------------------*/

    public void addCoursesScrollView(LinearLayout layoutSectionView, String sectionId){
        // Builds the courses section, which does not use the generic dashboard fetch.
        View mainLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_courses_dashboard, layoutSectionView, false);
        layoutSectionView.addView(mainLayoutView);

        TextView tvTitle = mainLayoutView.findViewById(R.id.tvLmsCoursesSearch);
        // This default title stays unless the server returns a non-empty title. Tapping it opens
        // the full course list.
        tvTitle.setText("Courses Registration");
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigatorOpenLms.courses(context);
            }
        });

        showCoursesProgress(mainLayoutView);
        // showCoursesProgress runs here and again in the task's onPreExecute, so the list stays
        // hidden until the result arrives.
        new FetchLmsCoursesAsyncTask(mainLayoutView, sectionId).execute();
    }

    /**
     * Builds one course card and appends it to the section's course container inside rootView.
     */
    private void addLmsCoursesBox(Course dto, View rootView){
        // Inflating with a null parent means layout params from the XML root are not applied; the
        // card gets the container's defaults when it is added.
        View coursesView = LayoutInflater.from(context).inflate(R.layout.layout_course, null);

        ImageView imageView = coursesView.findViewById(R.id.ivLabelThumbnail);
        String logoImagePath = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getImgPath();
        // The image URL uses the same upload prefix as the sections above, with the institute logo
        // as the default image kind.
        UtilityService.setPictureToImageViewByURL(context, imageView, logoImagePath, UtilityService.DefImageType.INST_LOGO);

        TextView tvName = coursesView.findViewById(R.id.tvLabelName);
        tvName.setText(dto.getName());

        coursesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this course, so each card opens its own full view.
                AppNavigatorOpenLms.lmsCourseFullviewActivity(context, dto);
            }
        });

        LinearLayout layoutLmsCourses = rootView.findViewById(R.id.layoutLmsCourses);
        layoutLmsCourses.addView(coursesView);
    }

    /**
     * Hides the course list and shows the spinner. showCoursesList below does the reverse, and
     * both expect the courses layout ids in rootView.
     */
    private void showCoursesProgress(View rootView){
        LinearLayout linearLayout = rootView.findViewById(R.id.layoutCoursesManagement);
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        linearLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
    private void showCoursesList(View rootView){
        LinearLayout linearLayout = rootView.findViewById(R.id.layoutCoursesManagement);
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        linearLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Fetches the course list for one section from the EIS base URL and fills the section's course
     * container. It runs its own progress handling instead of the dispatcher in
     * GetDashboardDataAsyncTask.
     */
    public class FetchLmsCoursesAsyncTask extends AsyncTask<Void, Void, String> {

        View dataLayout;
        String lms_sectionId;

        public FetchLmsCoursesAsyncTask(View dataLayout, String lms_sectionId) {
            this.dataLayout = dataLayout;
            this.lms_sectionId = lms_sectionId;
        }

        @Override
        protected void onPreExecute(){
            // onPreExecute runs on the main thread before doInBackground, so touching views here
            // is allowed.
            showCoursesProgress(dataLayout);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("lms_sectionId", lms_sectionId);

            // A GET with lms_sectionId and the stored access token. This goes to the EIS base URL,
            // not the Open LMS URL used by the section fetch.
            return HttpUtil.send(context,
                UrlHelper.getEisUrl(context) + "/open_lms/getCourseListOfOpenLmsDashboard",
                "get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs first, so every outcome replaces the spinner, including an error or an
            // exception.
            showCoursesList(dataLayout);
            try {
                LinearLayout layoutLmsCourses = dataLayout.findViewById(R.id.layoutLmsCourses);
                // Clearing before filling keeps a reload from duplicating cards.
                layoutLmsCourses.removeAllViews();
                if(HttpUtil.hasError(result)){
                    // The raw error response is shown in the toast.
                    Toast.makeText(context, "Failed to load Courses: "+result, Toast.LENGTH_SHORT).show();
                }else {
                    OpenLmsDashContent data = JsonUtil.jsonToObject(result, OpenLmsDashContent.class);


                    if(data != null) {
                        if(StringUtility.isNotEmpty(data.getTitle())){
                            TextView tvTitle = dataLayout.findViewById(R.id.tvLmsCoursesSearch);
                            tvTitle.setText(data.getTitle());
                        }

                        // A null list and an empty list give the same toast, and the container is
                        // left empty.
                        if(data.getCourses() == null || data.getCourses().isEmpty()){
                            Toast.makeText(context, "Courses not available", Toast.LENGTH_SHORT).show();
                        } else {
                            for (Course dto : data.getCourses()) {
                                // Null entries are skipped, so a list of [course, null, course]
                                // gives two cards.
                                if(dto != null)
                                    addLmsCoursesBox(dto, dataLayout);
                            }

                            // The list is made visible when the result arrives, on every path, so
                            // the progress bar does not stay.
                            showCoursesList(dataLayout);
                        }

                    }else {
                        Toast.makeText(context, "Courses not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                // Any parse or view error is logged and shown. The list was already made visible
                // above.
                Log.e(LOG_TAG, e+"");
                Toast.makeText(context, "Failed to load Courses: "+e, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The shared fetch for every generic section. It sends the section id and, on success, calls
     * the init method for the returned content type on the view it was given.
     */
    public class GetDashboardDataAsyncTask extends AsyncTask<Void, Void, String>{

        String id;
        View dataLayout;

        public GetDashboardDataAsyncTask(View dataLayout, String id) {
            this.dataLayout = dataLayout;
            this.id = id;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            // The section id is the only request parameter.
            params.put("id", id);

            // The base URL comes from getOpenLmsUrl, unlike the EIS URL used for courses.
            String url = UrlHelper.getOpenLmsUrl(context);
            url += "/open_lms/getDashboardData";

            return HttpUtil.send(context, url, "GET", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if(HttpUtil.hasError(result)){
                    Toast.makeText(context, "Failed to prepare slider "+id, Toast.LENGTH_SHORT).show();
                    // The whole section view is hidden, so a failed section takes up no space.
                    dataLayout.setVisibility(View. GONE);
                }else {
                    OpenLmsDashContent data = JsonUtil.jsonToObject(result, OpenLmsDashContent.class);

                    // Non-empty items pick one of six init methods by content type. A type outside
                    // those six leaves the section as it was inflated.
                    if(data != null && data.getItems() != null && !data.getItems().isEmpty()){
                        if(data.getContentType() == ContentType.SLIDER)
                            initSlider(dataLayout, data);
                        else if(data.getContentType() == ContentType.BANNER)
                            initBanner(dataLayout, data);
                        else if(data.getContentType() == ContentType.NOTICE_BOARD)
                            initNoticeBoard(dataLayout, data);
                        else if(data.getContentType() == ContentType.H_SCROLL1)
                            initHScroll1(dataLayout, data);
                        else if(data.getContentType() == ContentType.H_SCROLL2)
                            initHScroll2(dataLayout, data);
                        else if(data.getContentType() == ContentType.TESTIMONIAL)
                            initTestimonial(dataLayout, data);
                    }
                    else if(data != null && data.getContentType() != null && data.getContentType().equals(ContentType.TESTIMONIAL)){
                        // A testimonial section still loads when its items are null or empty,
                        // since initTestimonial does not read them.
                        initTestimonial(dataLayout, data);
                    }
                    else{
                        // Reached when the parse gives null, or when the items are empty and the
                        // type is not a testimonial. The section is then hidden.
                        Log.e(LOG_TAG, "Failed to get data "+id);
                        dataLayout.setVisibility(View. GONE);
                    }
                }
            }catch (Exception e){
                // Parse or view errors are logged and hide the section, as a request error does.
                Log.e(LOG_TAG, ""+e);
                dataLayout.setVisibility(View. GONE);
            }
        }
    }


}
