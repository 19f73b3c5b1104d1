/*
 * Builds the dashboard home screen from two server responses: a list of content types that decides
 * which blocks FragmentHomeService draws, and the student's subscribed labels, drawn as clickable
 * rows. onSwipeRefresh either fetches content types with GetContentTypesAsyncTask or redraws the
 * cached static list. Both paths then schedule checkSettingLoadLmsSubscription on the main-thread
 * settingHandler. That check polls until the institute's form config is available, reads the
 * module settings into fields, and only then may start FetchSubscribedLabelsAsyncTask. The label
 * task's result switches between the progress, reload-button and list panels. The host activity
 * must be a DashboardActivity, because the check casts context to it.
 */
package com.selsavan.openlms.dashboard.home;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDashboardDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.R;
import com.selsavan.openlms.dashboard.DashboardActivity;
import com.selsavan.openlms.enums.ContentType;
import com.selsavan.openlms.service.OpenLmsCommonService;
import com.selsavan.util.ParameterValueBean;

import java.util.List;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentHome extends Fragment {
    /**
     * Static, so the last fetched list outlives this fragment instance and lets a new instance
     * redraw the blocks without a network call until a forced refresh.
     */
    public static List<ParameterValueBean> contentTypes;
    final String LOG_TAG = "LmsFragmentHome";
    Context context;
    InstFormConfigDao instFormConfigDao;
    CustomDialogWithMsg customDialogWithMsg;
    FragmentHomeService fragmentHomeService;
    /**
     * reconfCalled limits openLmsReconfigure to one call per fragment instance.
     * hide_choose_goal_subscription starts true, so subscriptions are not fetched until the stored
     * config turns it off.
     */
    boolean reconfCalled = false, allow_open_lms = false, hide_choose_goal_subscription = true;
    String heading_font_color = "", list_font_color = ""; //#RRGGBB
    LinearLayout linLayoutContents, layoutLectureManagement, layoutLmsSubscriptions,
            layoutSubscriptionProgress, layoutReloadSubscriptions;
    HorizontalScrollView hsLmsLabels;
    public SwipeRefreshLayout swipeRefreshLayout;
    TextView tvLmsLabelSearch;
    Button btnReloadSubscription;
    MasterService masterService;
    /**
     * Bound to the main looper so the settings check runs on the UI thread, where it may touch
     * views and the activity menu.
     */
    private final Handler settingHandler = new Handler(Looper.getMainLooper());

    public FragmentHome() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context is taken from the activity here and shared by every helper and task below, so
        // initComponents must run after this assignment.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();

        initComponents(view);
        try {
            UtilityService.setFooterTxt(context, view);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending or re-posted settings check so it cannot run against views that no
        // longer exist.
        settingHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initComponents(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The service receives the swipe layout so the blocks it adds can work with the same
        // refresh indicator.
        fragmentHomeService = new FragmentHomeService(this.context, swipeRefreshLayout);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        masterService = new MasterService(context);

        linLayoutContents = view.findViewById(R.id.linLayoutContents);
        tvLmsLabelSearch = view.findViewById(R.id.tvLmsLabelSearch);
        hsLmsLabels = view.findViewById(R.id.hsLmsLabels);
        hsLmsLabels.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));

        layoutLmsSubscriptions = view.findViewById(R.id.layoutLmsSubscriptions);
        layoutSubscriptionProgress = view.findViewById(R.id.layoutSubscriptionProgress);
        layoutReloadSubscriptions = view.findViewById(R.id.layoutReloadSubscriptions);
        layoutLectureManagement = view.findViewById(R.id.layoutLectureManagement);
        btnReloadSubscription = view.findViewById(R.id.btnReloadSubscription);

        instFormConfigDao = new InstFormConfigDao(context);

        // Video-library details are fetched only when no URL is stored yet, so this request
        // normally happens once per install.
        if (StringUtility.isEmpty(PrefHelper.get(context).getVidLibUrl())) {
            OpenLmsCommonService lmsCommonService = new OpenLmsCommonService(context, false);
            lmsCommonService.fetchVidLibDetails();
        }
        UtilityService.setRatingPopup(context, PrefHelper.get(context).getInstId());

        // The first load is unforced: it reuses the static contentTypes when present and fetches
        // only when the list is still null.
        onSwipeRefresh(false);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh(true);
            }
        });
        btnReloadSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload retries only the subscription list and leaves the content blocks as they
                // are.
                new FragmentHome.FetchSubscribedLabelsAsyncTask().execute();
            }
        });
        tvLmsLabelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the current heading text and no label, unlike a row
                // click, which also passes its label.
                AppNavigatorLib.lmsLabelSearchActivity(context,
                        ((TextView) v).getText().toString(), null);
            }
        });
    }

    /**
     * A null or false forced value takes the cached path when a list exists. Either branch ends in
     * a settings check, because GetContentTypesAsyncTask also calls
     * checkSettingLoadLmsSubscription after it finishes.
     */
    private void onSwipeRefresh(Boolean forced) {
        if (contentTypes == null || (forced != null && forced)) {
            // fetch new and set
            new GetContentTypesAsyncTask().execute();
        } else {
            setContentTypes();
            checkSettingLoadLmsSubscription();
        }
    }

    ///////// Lecture Management
    private void checkSettingLoadLmsSubscription() {
        // startTime is fixed when scheduling, so the retry window is measured from this call and
        // not from each attempt.
        final long startTime = System.currentTimeMillis();
        final Handler handler = settingHandler;
        // Clearing pending callbacks restarts the schedule, so repeated refreshes leave a single
        // polling chain running.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
                        ((DashboardActivity) context).prepareMenu();

                        allow_open_lms = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_open_lms,
                                ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
                        hide_choose_goal_subscription = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_choose_goal_subscription,
                                ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
                        heading_font_color = instFormConfigDao.getConfigString(ConfigPropName.heading_font_color,
                                ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
                        list_font_color = instFormConfigDao.getConfigString(ConfigPropName.list_font_color,
                                ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
                        // Subscriptions load only when open LMS is allowed and goal subscription
                        // is not hidden. With the defaults false/true, nothing is fetched unless
                        // both settings say otherwise.
                        if (allow_open_lms && !hide_choose_goal_subscription && layoutLectureManagement != null) {
                            new FragmentHome.FetchSubscribedLabelsAsyncTask().execute();
                        }
                        boolean allow_chat = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_chat, ConfigFormName.chat_setting,
                                PrefHelper.get(context).getInstId());
                        ((DashboardActivity) context).showHideChatMenu(allow_chat);
                    } else {
                        if (!reconfCalled) {
                            reconfCalled = true; // to avoid looping
                            OpenLmsCommonService lmsCommonService = new OpenLmsCommonService(context, false);
                            // Reconfiguration runs in the background while this runnable keeps
                            // polling for the config it should store.
                            lmsCommonService.openLmsReconfigure(false);
                        }
                        if ((System.currentTimeMillis() - startTime) <= 60000) { // Up to 1 minute
                            // First check at 3 s, then every 3 s; once more than 60000 ms have
                            // passed since scheduling, no further check is posted and the settings
                            // stay at their defaults.
                            handler.postDelayed(this, 3000);
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends polling for this call, because the re-post happens only
                    // inside the try.
                    Log.e(LOG_TAG, "" + e.getMessage());
                }
            }
        }, 3000);
    }

    /**
     * The three helpers below each leave exactly one of the progress, reload and list panels
     * visible.
     */
    private void showSubscriptionReloadBtn() {
        layoutSubscriptionProgress.setVisibility(View.GONE);
        layoutReloadSubscriptions.setVisibility(View.VISIBLE);
        layoutLectureManagement.setVisibility(View.GONE);
    }

    private void showSubscriptionList() {
        layoutSubscriptionProgress.setVisibility(View.GONE);
        layoutReloadSubscriptions.setVisibility(View.GONE);
        layoutLectureManagement.setVisibility(View.VISIBLE);
    }

    private void showSubscriptionProgress() {
        layoutSubscriptionProgress.setVisibility(View.VISIBLE);
        layoutReloadSubscriptions.setVisibility(View.GONE);
        layoutLectureManagement.setVisibility(View.GONE);
    }

    private void addLmsSubscriptionRow(LmsLabelDtoRest dto) {
        // A task finishing after the fragment has detached has no activity to inflate with, so the
        // row is skipped.
        if (getActivity() == null) return;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View viewRow = inflater.inflate(R.layout.layout_lms_label_dashboard, null);

        ImageView ivLabelThumbnail = viewRow.findViewById(R.id.ivLabelThumbnail);
        // The thumbnail path is joined to the upload base with a slash; for example, base ".../up"
        // and path "a/b.png" give ".../up/a/b.png".
        String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, imageUrl,
                UtilityService.DefImageType.INST_LOGO);

        TextView tvLabelName = viewRow.findViewById(R.id.tvLabelName);
        tvLabelName.setText(dto.getLabelName());

        viewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heading text is read at click time, so a title set later by the subscription
                // response is the one passed on.
                AppNavigatorLib.lmsLabelSearchActivity(context,
                        tvLmsLabelSearch.getText().toString(), dto);
            }
        });
        layoutLmsSubscriptions.addView(viewRow);
    }

    /**
     * Webservice GET API call in "background" thread in Android
     */
    public class FetchSubscribedLabelsAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Runs on the UI thread before the request, hiding the list and reload button until a
         * result arrives.
         */
        protected void onPreExecute() {
            showSubscriptionProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            String urlString;
            urlString = UrlHelper.getOpenLmsUrl(context);
            urlString += "/open_lms/getStudSubscribedLabel";

            // The response body or an error string is returned as-is; onPostExecute decides which
            // it is with HttpUtil.hasError.
            return HttpUtil.send(context, urlString, "GET", null,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                swipeRefreshLayout.setRefreshing(false);
                // Old rows are cleared first so a reload never appends duplicates, including when
                // the request fails.
                layoutLmsSubscriptions.removeAllViews();

                if (HttpUtil.hasError(result)) {
                    Toast.makeText(context, "Failed to load Subscriptions: " + result,
                            Toast.LENGTH_SHORT).show();
                    showSubscriptionReloadBtn();
                } else {
                    LmsLabelDashboardDto dashboardDto = JsonUtil.jsonToObject(result,
                            LmsLabelDashboardDto.class);
                    // A missing body, a missing list or an empty list is treated like an error and
                    // shows the reload button.
                    if (dashboardDto == null || dashboardDto.getLmsLabelDtoRestList() == null
                            || dashboardDto.getLmsLabelDtoRestList().isEmpty()) {
                        Toast.makeText(context, "Subscriptions not available",
                                Toast.LENGTH_SHORT).show();
                        showSubscriptionReloadBtn();
                    } else {
                        if (StringUtility.isNotEmpty(dashboardDto.getLmsTitle())) {
                            tvLmsLabelSearch.setText(dashboardDto.getLmsTitle());
                        }
                        // Only a seven-character value, such as "#1A2B3C", is applied; an
                        // eight-digit "#AARRGGBB" string is nine characters and is ignored.
                        if (StringUtility.isNotEmpty(heading_font_color)
                                && heading_font_color.length() == 7) {
                            tvLmsLabelSearch.setTextColor(Color.parseColor(heading_font_color));
                        }
                        // Rows are added in the order the server lists them.
                        for (LmsLabelDtoRest labelDto : dashboardDto.getLmsLabelDtoRestList()) {
                            addLmsSubscriptionRow(labelDto);
                        }
                        showSubscriptionList();
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                // Parse or view errors end in the same reload state as a failed request, so the
                // user can retry.
                Toast.makeText(context, "Failed to load Subscriptions: " + e,
                        Toast.LENGTH_SHORT).show();
                showSubscriptionReloadBtn();
            }
        }
    }
    //////// Content Management

    //get json string from url using get method
    public class GetContentTypesAsyncTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            // The spinner is shown even when the fetch was not started by a swipe, for example on
            // the first load.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Same base URL and access token as the subscription task, with a different endpoint.
            String urlString = UrlHelper.getOpenLmsUrl(context);
            urlString += "/open_lms/dashContentTypes";

            return HttpUtil.send(context, urlString, "GET", null,
                    PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The settings check is scheduled before the result is inspected, so it runs
                // whether the fetch succeeded or failed.
                checkSettingLoadLmsSubscription();
                swipeRefreshLayout.setRefreshing(false);

                if (HttpUtil.hasError(result)) {
                    // On failure contentTypes and the blocks shown keep their previous values,
                    // so the next unforced refresh redraws the old list.
                    customDialogWithMsg.showFailMessage(result, false);
                } else {
                    // The fetched list replaces the static cache, so later unforced refreshes and
                    // new fragment instances reuse it.
                    contentTypes = (List<ParameterValueBean>) JsonUtil.jsonToList(result, ParameterValueBean.class);
                    setContentTypes();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
            }
        }
    }

    private void setContentTypes() {
        // All blocks are removed and rebuilt, so repeated calls do not stack duplicate sections.
        linLayoutContents.removeAllViews();
        swipeRefreshLayout.setRefreshing(false);

        // Blocks appear in the order of contentTypes; a value matching no ContentType adds
        // nothing, and a null or empty list leaves the area blank.
        if (contentTypes != null && contentTypes.size() > 0) {
            for (ParameterValueBean paramBean : contentTypes) {
                // Set slider
                if (paramBean.getValue().equals(ContentType.SLIDER.toString())) {
                    // Each block gets the entry's id, which the service uses for that block's
                    // content.
                    fragmentHomeService.addSliderView(linLayoutContents, paramBean.getId());
                }
                // Set Banner
                else if (paramBean.getValue().equals(ContentType.BANNER.toString())) {
                    fragmentHomeService.addBannerView(linLayoutContents, paramBean.getId());
                }
                // Set Notice Board
                else if (paramBean.getValue().equals(ContentType.NOTICE_BOARD.toString())) {
                    fragmentHomeService.addNoticeBoardView(linLayoutContents, paramBean.getId());
                }
                // Set H_Scroll1
                else if (paramBean.getValue().equals(ContentType.H_SCROLL1.toString())) {
                    fragmentHomeService.addHScroll1View(linLayoutContents, paramBean.getId());
                }
                // Set H_Scroll2
                else if (paramBean.getValue().equals(ContentType.H_SCROLL2.toString())) {
                    fragmentHomeService.addHScroll2View(linLayoutContents, paramBean.getId());
                }
                // Set Testimonial
                else if (paramBean.getValue().equals(ContentType.TESTIMONIAL.toString())) {
                    fragmentHomeService.addTestimonialView(linLayoutContents, paramBean.getId());
                }
                // Set Courses Scroll
                else if (paramBean.getValue().equals(ContentType.COURSES.toString())) {
                    fragmentHomeService.addCoursesScrollView(linLayoutContents, paramBean.getId());
                }
            }
        }
    }
}
