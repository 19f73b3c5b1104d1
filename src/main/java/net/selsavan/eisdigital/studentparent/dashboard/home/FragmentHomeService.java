/*
 * Builds the dashboard home screen one section at a time inside LinearLayouts supplied by the
 * caller. Each add…View method inflates a section, attaches it, and shows its progress bar. It
 * then renders right away from the static cachedData map keyed by section id, or starts
 * GetDashboardDataAsyncTask, which fetches the JSON, caches it and renders it through
 * initContentData, chosen by content type. Every tapped item goes through handleClickAction, which
 * maps its ContentAction to a screen, intent or download. A fetched GRID section also replaces the
 * rows stored through DashboardContentItemDao, which addGridOptionsByLocal reads to draw a grid
 * into linLayoutContentsLocal without waiting for the network.
 */
package net.selsavan.eisdigital.studentparent.dashboard.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.openlms.act.NoticeViewActivity;
import com.selsavan.openlms.dao.DashboardContentItemDao;
import com.selsavan.openlms.dto.OpenLmsDashContent;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;
import com.selsavan.openlms.enums.ContentAction;
import com.selsavan.openlms.enums.ContentType;
import com.selsavan.openlms.service.SliderAdapter;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.google.android.material.card.MaterialCardView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.dashboard.DynamicDashboardActivity;
import net.selsavan.eisdigital.testimonial.TestimonialListActivity;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PercentUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * One instance serves one screen's containers, while the section cache is static and shared by
 * every instance for the life of the process.
 */
public class FragmentHomeService {
    /**
     * Tag for the Log.e calls in GetDashboardDataAsyncTask, both when a response yields nothing
     * usable and when an exception is thrown while rendering.
     */
    private String LOG_TAG="StudFragHomeServ";
    /**
     * Used to inflate layouts, read preferences and start activities; initSlider casts it to
     * Activity, and the download branch of handleClickAction casts it to DynamicDashboardActivity.
     */
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the grid drawn from stored rows by addGridOptionsByLocal; it is emptied when a fresh
     * GRID or item-bearing TESTIMONIAL response arrives, so the network copy replaces the stored
     * copy on screen.
     */
    LinearLayout linLayoutContentsLocal;
    /**
     * Set in initTestimonial and read by LoadCheckAsyncTask when it is constructed, so it must be
     * assigned before that task is created.
     */
    WebView testimonialWebView;
    /**
     * Keeps a reference to the most recent full-image popup opened for a non-downloadable upload.
     */
    PhotoFullPopupWindow photoFullPopupWindow;
    /**
     * Keyed by section id and filled only in GetDashboardDataAsyncTask.onPostExecute, when the
     * items are non-empty or the type is TESTIMONIAL; nothing here removes entries, so a cached
     * section is never refetched while the process lives, except the notice board, which never
     * reads this map.
     */
    public static Map<String, OpenLmsDashContent> cachedData = new HashMap<String, OpenLmsDashContent>();


    public FragmentHomeService(Context context, SwipeRefreshLayout swipeRefreshLayout, LinearLayout linLayoutContentsLocal){
        this.context=context;
        this.swipeRefreshLayout=swipeRefreshLayout;
        this.linLayoutContentsLocal=linLayoutContentsLocal;
    }


    /**
     * Unlike the other sections, the testimonial web view is made visible at once with the spinner
     * over it; initTestimonial hides the spinner, and LoadCheckAsyncTask loads the page only if
     * the URL answers.
     */
    public void addTestimonialView(LinearLayout contentLayoutDynamic, String id){
        View sliderView = LayoutInflater.from(context).inflate(R.layout.layout_testimonial_dashbaord, contentLayoutDynamic, false);
        contentLayoutDynamic.addView(sliderView);

        sliderView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        View dataView = sliderView.findViewById(R.id.testimonialView);
        dataView.setVisibility(View.VISIBLE);
        // if data available in cache
        if(FragmentHomeService.cachedData!=null && FragmentHomeService.cachedData.containsKey(id)){
            initContentData(sliderView, FragmentHomeService.cachedData.get(id));
        }else{
            // The view is already attached, so the task fills it in later or hides it on failure;
            // AsyncTask.execute runs tasks one at a time on a shared serial executor, so sections
            // load in the order they were added.
            new GetDashboardDataAsyncTask(sliderView, id).execute();
        }
    }

    /**
     * Hides the spinner and clears the WebView cache, including its disk files, because clearCache
     * is passed true. It then checks the institute's static testimonial page before loading it.
     */
    private void initTestimonial(View sliderView, OpenLmsDashContent dto){
        ProgressBar progressBar=sliderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        testimonialWebView = sliderView.findViewById(R.id.testimonialView);
        testimonialWebView.clearCache(true);
        net.selsavan.eisdigital.base.pojo.AppPreferenceDto prefHelper= PrefHelper.get(context);
        String icode=prefHelper.getInstCode();
        // With an upload base B and institute code C, the page checked and loaded is
        // B/C/static/testimonial/index.html.
        String url=UrlHelper.getUploadAccessUrl(context)+"/"+icode+"/static/testimonial/index.html";
        // testimonialWebView was assigned just above, so the new task captures this section's
        // WebView.
        new LoadCheckAsyncTask(url, dto).execute();
    }

    /**
     * SLIDER view
     *
     * @param contentLayoutDynamic
     */
    public void addSliderView(LinearLayout contentLayoutDynamic, String id) {

        // The card stays hidden and the spinner shown until initSlider swaps them.
        View sliderView = LayoutInflater.from(context).inflate(R.layout.layout_slider_view, contentLayoutDynamic, false);
        contentLayoutDynamic.addView(sliderView);

        sliderView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        View dataView = sliderView.findViewById(R.id.cardView);
        dataView.setVisibility(View.GONE);
        // if data available in cache
        if(FragmentHomeService.cachedData!=null && FragmentHomeService.cachedData.containsKey(id)){
            initContentData(sliderView, FragmentHomeService.cachedData.get(id));
        }else{
            new GetDashboardDataAsyncTask(sliderView, id).execute();
        }
    }

    /**
     * Turns relative image paths into absolute URLs in place, builds the slider adapter, starts
     * auto-cycling, shows the card, and sizes the slider from the screen width.
     */
    private void initSlider(View sliderView, OpenLmsDashContent dto){
        for (OpenLmsDashContentItem item:dto.getItems()){
            // The items belong to the cached dto, so the rewrite persists; as long as the base URL
            // begins with http, a later render from the cache skips these items rather than
            // prefixing them twice.
            if(item.getImagePath()!=null && !item.getImagePath().startsWith("http")){
                // Paths under default_dashboard_icon/ are shared icons served from the base
                // without the institute code, while every other path is resolved under the
                // institute's own folder.
                if(item.getImagePath().contains("default_dashboard_icon/")){
                    String imageUrl=UrlHelper.getUploadAccessUrl(context)+"/"+item.getImagePath();
                    item.setImagePath(imageUrl);
                }else{
                    String imageUrl=UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+item.getImagePath();
                    item.setImagePath(imageUrl);
                }
            }
        }

        // The listener reads the item from the tapped view's tag, so the adapter must tag each
        // slide with its OpenLmsDashContentItem or the cast fails.
        SliderAdapter adapter = new SliderAdapter(context, dto.getItems(), swipeRefreshLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenLmsDashContentItem tag = (OpenLmsDashContentItem) view.getTag();
                handleClickAction(tag, view);
            }
        });
        SliderView sliderViewWidget = sliderView.findViewById(R.id.imageSlider);

        sliderViewWidget.setSliderAdapter(adapter);

        sliderViewWidget.setIndicatorAnimation(IndicatorAnimations.SCALE_DOWN);
        sliderViewWidget.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderViewWidget.setAutoCycleDirection(2);
        sliderViewWidget.setIndicatorSelectedColor(Color.WHITE);
        sliderViewWidget.setIndicatorUnselectedColor(Color.GRAY);
        sliderViewWidget.setScrollTimeInSec(5); //set scroll delay in seconds :
        sliderViewWidget.startAutoCycle();
        sliderViewWidget.onStartTemporaryDetach();

        sliderView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        CardView imageView = sliderView.findViewById(R.id.cardView);
        imageView.setVisibility(View.VISIBLE);

        // The same listener goes on all three layers so a horizontal swipe on any of them does not
        // start a pull-to-refresh.
        sliderView.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));
        imageView.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));
        sliderViewWidget.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));

        //*******************************************
        // set height
        //*******************************************
        Activity activity=(Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getWidth returns a primitive int, so after boxing the null check never fails; only a
        // zero or negative width skips the resize.
        Integer itemWidth =display.getWidth();
        if(itemWidth!=null && itemWidth>0){
            // 56.25 percent is 9/16, which gives a 16:9 slider; for a width of 1080 pixels that is
            // 607.5, and intValue truncates it to 607.
            Float widthPercentage=56.25f;
            Integer newImageheight=PercentUtil.calcPercentageOfAmount((float)itemWidth, widthPercentage).intValue();
            ViewGroup.LayoutParams params = sliderViewWidget.getLayoutParams();
            params.height=newImageheight;
        }

    }

    /**
     * Banner
     *
     * @param contentLayoutDynamic
     */
    public void addBannerView(LinearLayout contentLayoutDynamic, String id) {

        // The banner card is hidden and the spinner shown until initBanner swaps them.
        View sliderView = LayoutInflater.from(context).inflate(R.layout.layout_banner_view, contentLayoutDynamic, false);
        contentLayoutDynamic.addView(sliderView);

        MaterialCardView cardView = sliderView.findViewById(R.id.bannerCardView);
        ProgressBar progressBar = sliderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
        // if data available in cache
        if(FragmentHomeService.cachedData!=null && FragmentHomeService.cachedData.containsKey(id)){
            initContentData(sliderView, FragmentHomeService.cachedData.get(id));
        }else{
            new GetDashboardDataAsyncTask(sliderView, id).execute();
        }
    }

    /**
     * Uses only the first item, and always puts the institute upload base before its path. It
     * relies on at least one item, which the fetch guarantees for every type except TESTIMONIAL.
     */
    private void initBanner(View sliderView, OpenLmsDashContent dto){
        // banner view work
        ImageView ivBanner = sliderView.findViewById(R.id.ivBanner);
        String bannerImagePath = dto.getItems().get(0).getImagePath();
        String bannerImageUrl=UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+bannerImagePath;
        UtilityService.setPictureToImageViewByURL(context, ivBanner, bannerImageUrl, UtilityService.DefImageType.VIDEO);
        MaterialCardView cardView = sliderView.findViewById(R.id.bannerCardView);
        ProgressBar progressBar = sliderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);

        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first item is read again when the tap happens, from the same dto the banner
                // was drawn from.
                OpenLmsDashContentItem item = dto.getItems().get(0);
                handleClickAction(item, v);
            }
        });
    }



    /**
     * NOTICE BOARD
     *
     * @param contentLayout
     */
    public void addNoticeBoardView(LinearLayout contentLayout, String id) {
        // The only section that skips the cache lookup, so each call fetches again, although the
        // result is still written to cachedData.
        View sliderView = LayoutInflater.from(context).inflate(R.layout.layout_notice_board, contentLayout, false);
        contentLayout.addView(sliderView);

        TextView textViewTitle = sliderView.findViewById(R.id.tvTitle);
        textViewTitle.setText("");
        MaterialCardView cardView = sliderView.findViewById(R.id.noticeCardView);
        ProgressBar progressBar = sliderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
        new GetDashboardDataAsyncTask(sliderView, id).execute();
    }

    /**
     * Clears the list before adding rows, so a second render replaces the earlier rows instead of
     * adding to them; each row shows an item's title and sends taps to handleClickAction.
     */
    private void initNoticeBoard(View sliderView, OpenLmsDashContent dto){
        LinearLayout layoutNoticeBoard = sliderView.findViewById(R.id.layoutNoticeBoard);
         TextView textViewTitle = sliderView.findViewById(R.id.tvTitle);
        textViewTitle.setText(dto.getTitle());
        MaterialCardView cardView = sliderView.findViewById(R.id.noticeCardView);
        ProgressBar progressBar = sliderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        layoutNoticeBoard.removeAllViews();
        for(OpenLmsDashContentItem item: dto.getItems()){
            View noticeItemView =
                    LayoutInflater.from(context)
                            .inflate(R.layout.layout_notice_board_item,
                                    layoutNoticeBoard,
                                    false);
            TextView tvNotice = noticeItemView.findViewById(R.id.tvNotice);
            tvNotice.setText(item.getTitle());
            noticeItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickAction(item, v);
                }
            });
            layoutNoticeBoard.addView(noticeItemView);
        }
    }


    /**
     * Horizontal Scroll 1
     *
     * @param contentLayoutDynamic
     */
    public void addHScroll1View(LinearLayout contentLayoutDynamic, String id) {
        // The title is blanked so the placeholder text from the layout does not show while the
        // data loads.
        View sliderView = LayoutInflater.from(context).inflate(R.layout.layout_contents_horizontal, contentLayoutDynamic, false);
        TextView textView = sliderView.findViewById(R.id.tvTitle);
        textView.setText("");
        contentLayoutDynamic.addView(sliderView);
        MaterialCardView cardView = sliderView.findViewById(R.id.scroll1CardView);
        ProgressBar progressBar = sliderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
        // if data available in cache
        if(FragmentHomeService.cachedData!=null && FragmentHomeService.cachedData.containsKey(id)){
            initContentData(sliderView, FragmentHomeService.cachedData.get(id));
        }else{
            new GetDashboardDataAsyncTask(sliderView, id).execute();
        }
    }

    /**
     * Shows one image tile per item in a single horizontal row, clearing old tiles first so a
     * render from the cache does not duplicate them.
     */
    private void initHScroll1(View sliderView, OpenLmsDashContent dto){
        TextView textView = sliderView.findViewById(R.id.tvTitle);
        textView.setText(dto.getTitle());
        MaterialCardView cardView = sliderView.findViewById(R.id.scroll1CardView);
        ProgressBar progressBar = sliderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);

        HorizontalScrollView scrollView = sliderView.findViewById(R.id.horiScrollView);
        // Stops a sideways drag of the strip from starting a pull-to-refresh.
        scrollView.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));

        LinearLayout layoutLinear = sliderView.findViewById(R.id.layoutHorizontal);
        layoutLinear.removeAllViews();
        for(OpenLmsDashContentItem item : dto.getItems()){
            View itemView =
                    LayoutInflater.from(context)
                            .inflate(R.layout.layout_lms_image_item,
                                    layoutLinear,
                                    false);
            ImageView ivImage = itemView.findViewById(R.id.ivImage);
            String imagePath = item.getImagePath();
            // No http check here, unlike initSlider, so the institute upload base is always put
            // before each path.
            String imageUrl=UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+imagePath;
            UtilityService.setPictureToImageViewByURL(context, ivImage, imageUrl, UtilityService.DefImageType.LECTURE);
            layoutLinear.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickAction(item, v);
                }
            });
        }
    }

    /**
     * Horizontal Scroll 2
     *
     * @param contentLayoutDynamic
     */
    public void addHScroll2View(LinearLayout contentLayoutDynamic, String id) {
        // Sets up the scroll and touch handling before the view is attached; the title stays
        // hidden until the data arrives, and there is no card to toggle.
        View sliderView = LayoutInflater.from(context).inflate(R.layout.layout_contents_horizontal_two_lines, contentLayoutDynamic, false);

        HorizontalScrollView scrollView = sliderView.findViewById(R.id.horiScrollView);
        scrollView.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));

        TextView textView = sliderView.findViewById(R.id.tvTitle);
        ProgressBar progressBar = sliderView.findViewById(R.id.progressBar);
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayoutDynamic.addView(sliderView);

        // if data available in cache
        if(FragmentHomeService.cachedData!=null && FragmentHomeService.cachedData.containsKey(id)){
            initContentData(sliderView, FragmentHomeService.cachedData.get(id));
        }else{
            new GetDashboardDataAsyncTask(sliderView, id).execute();
        }
    }

    /**
     * Splits items between two horizontal rows inside one scroll view, so the tiles form
     * two-by-two blocks.
     */
    private void initHScroll2(View sliderView, OpenLmsDashContent dto){
        TextView textView = sliderView.findViewById(R.id.tvTitle);
        ProgressBar progressBar = sliderView.findViewById(R.id.progressBar);
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        textView.setText(dto.getTitle());
        LinearLayout rowTop = sliderView.findViewById(R.id.layoutRow1);
        LinearLayout rowBottom = sliderView.findViewById(R.id.layoutRow2);
        rowTop.removeAllViews();
        rowBottom.removeAllViews();

        // items go in groups of four: two on the top row, then two on the bottom row
        int count=0;
        for(OpenLmsDashContentItem item : dto.getItems()){
            View itemView =
                    LayoutInflater.from(context)
                            .inflate(R.layout.layout_lms_image_item,
                                    count<2?rowTop:rowBottom,
                                    false);
            ImageView ivImage = itemView.findViewById(R.id.ivImage);
            String imagePath = item.getImagePath();
            String imageUrl=UrlHelper.getUploadAccessUrlWithIcode(context)+"/"+imagePath;
            UtilityService.setPictureToImageViewByURL(context, ivImage, imageUrl, UtilityService.DefImageType.LECTURE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickAction(item, v);
                }
            });
            if(count<2){
                rowTop.addView(itemView);
            }else{
                rowBottom.addView(itemView);
            }
            // count cycles 0, 1, 2, 3; with six items, the top row gets items 0, 1, 4 and 5 and
            // the bottom row gets 2 and 3.
            if(count==3){
                count=0;
            }else{
                count+=1;
            }
        }
    }


    /**
     * GRID
     */
    public void addGridOptionsByLocal() {
        // Draws the grid from the rows saved by the last successful GRID fetch. It does nothing
        // when none are stored, so it needs no network and can fill linLayoutContentsLocal first.
        DashboardContentItemDao itemDao = new DashboardContentItemDao(context);
        List<OpenLmsDashContentItem> dataList = itemDao.findAll();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        View gridView = LayoutInflater.from(context).inflate(R.layout.layout_student_dashboard_grid_options, linLayoutContentsLocal, false);
        linLayoutContentsLocal.addView(gridView);
        initGridOptions(gridView, dataList);
    }

    /**
     * Same cache-or-fetch path as the other sections; the fetch also saves the items for
     * addGridOptionsByLocal to use next time.
     */
    public void addGridOptions(LinearLayout contentLayout, String id) {
        View gridView = LayoutInflater.from(context).inflate(R.layout.layout_student_dashboard_grid_options, contentLayout, false);
        contentLayout.addView(gridView);
        // if data available in cache
        if(FragmentHomeService.cachedData!=null && FragmentHomeService.cachedData.containsKey(id)){
            initContentData(gridView, FragmentHomeService.cachedData.get(id));
        }else{
            new GetDashboardDataAsyncTask(gridView, id).execute();
        }
    }

    /**
     * Uses four columns, or two in class-apps mode, and sets the grid's height to cover every row
     * so all the tiles show at full height.
     */
    private void initGridOptions(View gridView, List<OpenLmsDashContentItem> dataList){
        final GridView gridViewViewWidget = gridView.findViewById(R.id.gridView);
        int columnSize = 4;
        boolean isClassApps=PrefHelper.isClassApps(context);
        if (isClassApps) {
            columnSize = 2;
        }
        final int finalColumnSize=columnSize;
        gridViewViewWidget.setNumColumns(columnSize);
        GridOptionsAdapter adapter = new GridOptionsAdapter(dataList);
        gridViewViewWidget.setAdapter(adapter);

        setGridViewHeightBasedOnChildren(gridViewViewWidget, columnSize);
        // recalculate the height again after a delay
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setGridViewHeightBasedOnChildren(gridViewViewWidget, finalColumnSize);
            }
        }, 3000);
    }

    /**
     * Inner class so it can use the outer context; it is also the adapter type that
     * setGridViewHeightBasedOnChildren casts to.
     */
    class GridOptionsAdapter extends BaseAdapter {
        List<OpenLmsDashContentItem> items;
        LayoutInflater layoutInflater;

        public GridOptionsAdapter(List<OpenLmsDashContentItem> items) {
            layoutInflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a new tile; this also lets the height
            // routine measure fresh, detached tiles.
            View view = layoutInflater.inflate(R.layout.layout_student_grid_option_item_eis, null, false);

            if (PrefHelper.isClassApps(context)) {
                view = layoutInflater.inflate(R.layout.layout_student_grid_option_item_classapps, null, false);
            }

            view.setDrawingCacheEnabled(true);

            final OpenLmsDashContentItem item = items.get(position);

            ImageView imageView = view.findViewById(R.id.imageView);
            String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + item.getImagePath();
            // Items flagged as default icons load from the base without the institute code, the
            // same rule initSlider applies through the path prefix.
            if(item.getIsDefaultIcon()!=null && item.getIsDefaultIcon()){
                imageUrl = UrlHelper.getUploadAccessUrl(context)+ "/" + item.getImagePath();
            }
            UtilityService.setPictureToImageViewByURL(context, imageView, imageUrl, UtilityService.DefImageType.CIRCLE);
            TextView textView = view.findViewById(R.id.tvTitle);
            textView.setText(item.getTitle());

            // The tile and its image both send taps to the same action, so a tap lands whether or
            // not the image takes the touch.
            view.setOnClickListener(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickAction(item, view);
                }
            });
            imageView.setOnClickListener(null);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickAction(item, view);
                }
            });

            return view;
        }
    }


    /**
     * Adds up row heights, each the tallest tile in that row, and sets the result as the grid's
     * height. The grid's adapter must be a GridOptionsAdapter; with no adapter or no items the
     * height is left unchanged.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        GridOptionsAdapter listAdapter = (GridOptionsAdapter) gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        if (items == 0) {
            return;
        }

        int maxHeight = 0;
        for (int i = 0; i < items; i++) {
            // measure(0, 0) passes unspecified specs, so each fresh tile reports its natural
            // height with no width limit.
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            int measuredHeight = listItem.getMeasuredHeight();
            boolean isClassApps = PrefHelper.isClassApps(context);
            // Both branches add 3, so every tile gains 3 pixels whichever mode is set.
            measuredHeight += isClassApps ? 3 : 3;

            // find maxHeight of single item
            if (maxHeight < measuredHeight) {
                maxHeight = measuredHeight;
            }

            // increment rows height if total coloum reached
            if (i != 0 && (i + 1) % columns == 0) {
                totalHeight += maxHeight;
                // reset maxHeight after one row
                maxHeight = 0;
            }
        }

        // add if pending components exist
        if (items % columns != 0) {
            totalHeight += maxHeight;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.requestLayout();
    }

    /**
     * @param item
     * @param view : optional
     */


    public void handleClickAction(OpenLmsDashContentItem item, View view) {
        // Resolves the action from the typed field first, or else parses the contentAction string
        // with valueOf. A null or unknown string makes valueOf throw, and the catch returns
        // without doing anything. Actions the switch does not list also do nothing. view is used
        // only by the full-image popup.
        ContentAction action = item.getAction();
        if (action == null) {
            try {
                action = ContentAction.valueOf(item.getContentAction());
                if (action == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
        switch (action) {
            case LMS_TOPIC:
                if(item.getLmsLabelDtoRest()!=null){
                    AppNavigatorLib.lmsLabelSearchActivity(context, "",item.getLmsLabelDtoRest());
                }else{
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case LMS_VIDEO:
                if(item.getLmsLectureVideoDto()!=null){
                    Integer videoId = item.getLmsLectureVideoDto().getVideoId();
                    Boolean isBookmarkAdded = item.getLmsLectureVideoDto().getBookmarkAdded();
                    Boolean isAppreciatedVideo = item.getLmsLectureVideoDto().getLike();

                    // With no watch limit the label reads Unlimited Watch; with a limit it is
                    // built from the watch count minus one, so a count of 3 gives "2 view left".
                    String userWatchLimit="Unlimited Watch";
                    if(item.getLmsLectureVideoDto().getUserWatchLimit()!=null){
                        Integer totalWatchCount = item.getLmsLectureVideoDto().getUserWatchCount();
                        Integer totalRemaningWatch = totalWatchCount-1;
                        userWatchLimit = ""+totalRemaningWatch+" view left";
                    }
                    AppNavigatorLib.playLmsVideoActivity(context, videoId, null, true, isBookmarkAdded, isAppreciatedVideo, userWatchLimit);
                }else{
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case LMS_LECTURE:
                if(item.getLmsLectureDtoRest()!=null){
                    AppNavigatorLib.lmsLectureTabViewActivity(context, item.getLmsLectureDtoRest(), PrefHelper.get(context).getPublicUser());
                }else{
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case APP_SHARE:
                // share app
                AppNavigatorLib.shareApp(context);
                break;
            case APP_RATE:
                // rate app
                AppNavigatorLib.openPlayStoreForRateApp(context);
                break;
            // Both the banner-style and grid-style share-and-earn actions open the same invite
            // flow.
            case APP_SHARE_EARN:
            case GRID_APP_SHARE_EARN:
                // share & earn
                AppNavigator nav=new AppNavigator(context);
                nav.inviteShareAndEarn(context);
                break;
            case NOTICE_VIEW:
            case NEWS_EVENTS:
                // NEWS & EVENT
                Intent intent = new Intent(context, NoticeViewActivity.class);
                // The whole item is passed as the extra named item for NoticeViewActivity to read.
                intent.putExtra("item", item);
                context.startActivity(intent);
                break;

            case BROWSER_LINK:
                // An empty or missing link does nothing, and no message is shown.
                if(StringUtility.isNotEmpty(item.getBrowserLink())){
                    Intent intentBrowse = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getBrowserLink()));
                    context.startActivity(intentBrowse);
                }
                break;

            case LIVE_STREAM:
                if(item.getLiveStreamingDto()!=null){
                    LiveStreamingDto liveStreamingDto = item.getLiveStreamingDto();
                    // YouTube is matched as a case-insensitive substring, but Zoom only by the
                    // exact text Zoom; any other type, including null, goes to openRmtpLive.
                    if(liveStreamingDto.getLinkType()!=null && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")){
                        AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);
                    }else if(StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equals("Zoom")){
                        AppNavigatorLib.openZoomMeeting(context, liveStreamingDto);
                    }else{
                        AppNavigatorLib libnav = new AppNavigatorLib();
                        libnav.openRmtpLive(context, liveStreamingDto);
                    }
                }else{
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case ONLINE_TEST:
                Toast.makeText(context, "Sorry! Development in progress, Online Test", Toast.LENGTH_SHORT).show();
                break;
            case DOWNLOAD_DATA:
                if(item.getUploadBatchDataDTO()!=null){
                    UploadBatchDataDTO uploadBatchDataDTO=item.getUploadBatchDataDTO();
                    // Uploads marked not downloadable open in the app instead: a path ending in
                    // pdf in any letter case, such as X.PDF, opens in the PDF viewer, and anything
                    // else opens in a full-image popup anchored to the tapped view.
                    if(uploadBatchDataDTO.getNotDownloadable()!=null && uploadBatchDataDTO.getNotDownloadable()){
                        String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + uploadBatchDataDTO.getUploadPath();
                        if (imageUrl.toLowerCase().endsWith("pdf")) {
                            AppNavigator.stud.showPdf(context, imageUrl);
                        } else {
                            photoFullPopupWindow = new PhotoFullPopupWindow(context, view, imageUrl, null, null);
                        }

                        return;
                    }
                    // download
                    if(new PermissionUtility(context).isWriteStorageGranted()){
                        DownloadDataService downloadDataService = new DownloadDataService(context);
                        downloadDataService.download(uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
                    }else{
                        DynamicDashboardActivity activity = (DynamicDashboardActivity) context;
                        activity.uploadBatchDataDTO=uploadBatchDataDTO;
                    }
                }else{
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case SHARE_LINKS:
                if(item.getRecommendBlogsDTO()!=null){
                    AppNavigatorLib.openRecommendedBlog(context, item.getRecommendBlogsDTO());
                }else{
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }
                break;
            // This case and every grid case below open a fixed screen and read no field of the
            // item.
            case TESTIMONIAL_LIST:
                Intent tIntent = new Intent(context,TestimonialListActivity.class);
                context.startActivity(tIntent);
                break;

                //////////// ---------------GRID BELOW -----------------


            case GRID_ATTENDANCE:
                /**
                 * attendance
                 */
                AppNavigator.openAttSummary(context, null);
                break;
            case GRID_LIVE_STREAM_LIST:
                /**
                 * live streaming
                 */
                AppNavigator.stud.openLiveStreamList(context);

                break;
            case GRID_INBOX:
                /**
                 * open inbox
                 */
                AppNavigator.inbox(context);
                break;
            case GRID_VIDEO_LIBRARY:
                /**
                 * VIDEO library
                 */
                AppNavigator.videoLibrary(context, null);
                break;
            case GRID_FEEDBACK:
                /**
                 * student feedback
                 */
                AppNavigator.openStudentFeedbackActivity(context);
                break;
            case GRID_STUDY_MATERIAL:
                AppNavigator.stud.openDownloads(context, null, null);
                break;
            case GRID_PAYMENT:
                /**
                 * payment
                 */
                AppNavigatorLib.stud.paymentInfo(context);
                break;
            case GRID_RESULT:
                /**
                 * result
                 */
                AppNavigator.stud.openTestResultList(context);
                break;
            case GRID_EXAM:
                /**
                 * exam/assigned tests
                 */
                AppNavigator.stud.assignedTestList(context, null, null);
                break;
            case GRID_BATCH_SCHEDULE:
                /**
                 * schedule
                 */
                AppNavigator.studBatchSchedule(context);
                break;
            case GRID_SHARE_LINKS:
                /**
                 * share Links
                 */
                AppNavigatorLib.stud.study(context,null);
                break;
            case GRID_LIBRARY:
                /**
                 * Library
                 */
                AppNavigator.libraryItemsAvailability(context);
                break;

            case GRID_LMS:
                /**
                 * LMS label search activity
                 */
                AppNavigatorLib.lmsLabelSearchActivity(context, null,null);
                break;
        }
    }

    /**
     * Chooses the renderer by content type with reference comparison on the enum. A null or
     * unlisted type renders nothing and leaves that section's spinner showing. GRID passes only
     * the item list.
     */
    private void initContentData(View sliderView, OpenLmsDashContent dto){
        if(dto.getContentType() ==ContentType.SLIDER){
            initSlider(sliderView, dto);
        }else if(dto.getContentType() ==ContentType.BANNER){
            initBanner(sliderView, dto);
        }else if(dto.getContentType() ==ContentType.NOTICE_BOARD){
            initNoticeBoard(sliderView, dto);
        }else if(dto.getContentType() ==ContentType.H_SCROLL1){
            initHScroll1(sliderView, dto);
        }else if(dto.getContentType() ==ContentType.H_SCROLL2){
            initHScroll2(sliderView, dto);
        }else if(dto.getContentType() ==ContentType.GRID){
            initGridOptions(sliderView, dto.getItems());
        }else if (dto.getContentType() ==ContentType.TESTIMONIAL){
            initTestimonial(sliderView, dto);
        }
    }

    /**
     * Fetches one section's content by id on a background thread, then caches, renders and, for a
     * grid, stores it on the UI thread.
     */
    public class GetDashboardDataAsyncTask extends AsyncTask<Void,Void,String>{
        View dataLayout;
        String id;
        public GetDashboardDataAsyncTask(View dataLayout, String id){
            this.dataLayout=dataLayout;
            this.id=id;
        }
        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params =new HashMap<>();
            params.put("id",id);
            String url=UrlHelper.getEisRestUrlWithRole(context)+"/getDashboardData";
            // Sends a GET to the role-specific getDashboardData endpoint with the id as a
            // parameter and the saved access token.
            return HttpUtil.send(context, url, "GET", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A failed request shows a toast with the section id and removes the section from
                // the layout.
                if(HttpUtil.hasError(response)){
                    Toast.makeText(context, "Failed to prepare slider "+id, Toast.LENGTH_SHORT).show();
                    dataLayout.setVisibility(View.GONE);
                }else{
                    OpenLmsDashContent dto = JsonUtil.jsonToObject(response, OpenLmsDashContent.class);
                    // Items must be non-empty for the result to be cached and rendered; every type
                    // except TESTIMONIAL is otherwise treated as a failure below.
                    if(dto!=null && dto.getItems()!=null && !dto.getItems().isEmpty()){
                        // add to memory
                        FragmentHomeService.cachedData.put(id, dto);
                        // add to view
                        initContentData(dataLayout, dto);
                        // store
                        if(dto.getContentType()==ContentType.GRID){
                            DashboardContentItemDao itemDao = new DashboardContentItemDao(context);
                            // The stored grid rows are replaced, not merged, and numbered in
                            // response order from 0, so addGridOptionsByLocal draws this exact
                            // list next time.
                            itemDao.deleteAll();
                            // The grid drawn from stored rows is removed because the fresh one was
                            // just rendered in its own section.
                            linLayoutContentsLocal.removeAllViews();
                            int sequenceNo=0;
                            for(OpenLmsDashContentItem item: dto.getItems()){
                                itemDao.save(item, sequenceNo);
                                sequenceNo+=1;
                            }
                        }
                    }else if (dto != null && dto.getContentType() != null && dto.getContentType().equals(ContentType.TESTIMONIAL)){
                        // add to memory
                        FragmentHomeService.cachedData.put(id, dto);
                        // add to view
                        initContentData(dataLayout, dto);
                        // Testimonials reach here without items, so the stored grid rows are
                        // kept; only a result with items would overwrite them.
                        if(dto.getContentType()==ContentType.TESTIMONIAL && dto.getItems()!=null && !dto.getItems().isEmpty()){
                            DashboardContentItemDao itemDao = new DashboardContentItemDao(context);
                            itemDao.deleteAll();
                            linLayoutContentsLocal.removeAllViews();
                            int sequenceNo=0;
                            for(OpenLmsDashContentItem item: dto.getItems()){
                                itemDao.save(item, sequenceNo);
                                sequenceNo+=1;
                            }
                        }
                    }
                    else{
                        // Reached for a null dto, or for a non-testimonial dto with no items; the
                        // section is hidden and nothing is cached, so a later call fetches again.
                        Log.e(LOG_TAG,"Failed to get data "+id);
                        dataLayout.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                // Parsing errors and errors thrown by any renderer, such as the Activity cast in
                // initSlider, both end here and hide the section.
                Log.e(LOG_TAG,""+e);
                dataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks that the testimonial URL responds before loading it into the web view captured
     * when the task was created. If the check fails, the WebView is left unchanged.
     */
    public class LoadCheckAsyncTask extends AsyncTask<Void,Void,String>{
        String url;
        OpenLmsDashContent dto;
        List<OpenLmsDashContentItem> item;
        /**
         * A field initializer, so it reads testimonialWebView when the task is created; if a later
         * testimonial section reassigns the field, a task already running still loads into its own
         * WebView.
         */
        WebView webView = testimonialWebView;
        public LoadCheckAsyncTask(String url, OpenLmsDashContent dto){
            this.url=url;
            this.dto=dto;
            // Reading the items here requires dto to be non-null when the task is created.
            item= dto.getItems();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Only checks the page with a GET; the response body is not shown, and the WebView
            // loads the URL itself if the check passes.
            return HttpUtil.getUrlResponseMessage(context, url, "get", null, null);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onPostExecute(String response) {
            // An empty response or one flagged as an error leaves the WebView untouched and the
            // spinner already hidden.
            if(!StringUtility.isEmpty(response) && !HttpUtil.hasError(response)){
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Together with the earlier clearCache, this makes every load fetch the page from
                // the server.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                // Mixed-content settings only exist from API 21, so older devices skip this and
                // keep their default behaviour.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }

                webView.setVisibility(View.VISIBLE);
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl(url);

                if(item!=null && !item.isEmpty()){
                    OpenLmsDashContentItem itemFirst=item.get(0);
                }
            }

        }
    }
}
