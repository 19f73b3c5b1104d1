/*
 * Builds the student/parent home dashboard out of sections whose kinds and order come from the
 * server, along with a list of the user's subscribed learning labels. onCreateView finds the views
 * and calls onSwipeRefresh. That call either rebuilds from the static contentTypes list or fetches
 * it with GetContentTypesAsyncTask, and the fetch stores the result and calls setContentTypes.
 * setContentTypes applies institute settings through prepareSettingBasedData and adds one section
 * per entry through FragmentHomeService. Applying settings can start
 * FetchSubscribedLabelsAsyncTask, which fills the subscription rows. If the form config is not yet
 * stored, settingHandler polls for it until onDestroyView clears it.
 */
package net.selsavan.eisdigital.studentparent.dashboard.home;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.selsavan.lms.dto.LmsLabelDashboardDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.enums.ContentType;
import com.selsavan.util.ParameterValueBean;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.studentparent.dashboard.DynamicDashboardActivity;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentHome extends Fragment {
	private MasterService masterService;
	private InstFormConfigDao instFormConfigDao;
	private Context context;
	private CustomDialogWithMsg customDialogWithMsg;
	final String LOG_TAG = "LmsFragmentHome";
	private FragmentHomeViewModel mViewModel;
	/**
	 * One shared Handler, so that prepareSettingBasedData and onDestroyView can cancel any polling
	 * runnable still queued.
	 */
	private final Handler settingHandler = new Handler();

	public FragmentHome() {
	}

	public static FragmentHome newInstance() {
		return new FragmentHome();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mViewModel = ViewModelProviders.of(this). get(FragmentHomeViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View rootView = inflater.inflate(R.layout.fragment_student_home, container, false);
		// Captured before initComponents, because the services, dialogs and async tasks created
		// later all use this context.
		context = getContext();

		ButterKnife.bind(rootView);
		initComponents(rootView);
		// First load passes false, so a content-type list cached by an earlier instance is reused
		// with no network call.
		onSwipeRefresh(false);
		// A failure while setting the footer is only printed, so the view is still returned.
		try {
			UtilityService.setFooterTxt(context, rootView);
		}catch (Throwable e){
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Drops queued config-polling runnables so none runs against a view that is gone.
		settingHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}


	SwipeRefreshLayout swipeRefreshLayout;
	LinearLayout linLayoutContentsLocal;
	private FragmentHomeService fragmentHomeService;


	private void initComponents(View rootView) {
		customDialogWithMsg = new CustomDialogWithMsg(context, false);
		masterService = new MasterService(context);
		instFormConfigDao = new InstFormConfigDao(context);
		linLayoutContentsLocal = rootView.findViewById(R.id.linLayoutContentsLocal);
		swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the cached list means that, if this refresh fails, a later view
				// creation fetches again instead of reusing the old list.
				contentTypes = null;
				onSwipeRefresh(true);
			}
		});
		// Built after both layouts are found, because the service is given the swipe layout and
		// the local contents layout.
		fragmentHomeService = new FragmentHomeService(context, swipeRefreshLayout,linLayoutContentsLocal);

		linLayoutContents = rootView.findViewById(R.id.linLayoutContents);
		home_fragment_scrollview = rootView.findViewById(R.id.home_fragment_scrollview);

		if (PrefHelper.isClassApps(context)){
			home_fragment_scrollview.setBackground(getResources().getDrawable(R.drawable.image_bg_dash_classapps));
		}

		hsLmsLabels = rootView.findViewById(R.id.hsLmsLabels);
		hsLmsLabels.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));

		layoutLmsSubscriptions = rootView.findViewById(R.id.layoutLmsSubscriptions);
		layoutSubscriptionProgress = rootView.findViewById(R.id.layoutSubscriptionProgress);
		layoutReloadSubscriptions = rootView.findViewById(R.id.layoutReloadSubscriptions);
		layoutLectureManagement = rootView.findViewById(R.id.layoutLectureManagement);

		btnReloadSubscription = rootView.findViewById(R.id.btnReloadSubscription);

		UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

		btnReloadSubscription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the subscription request after a failed or empty load.
				new FetchSubscribedLabelsAsyncTask().execute();
			}
		});

		tvLmsLabelSearch = rootView.findViewById(R.id.tvLmsLabelSearch);
		tvLmsLabelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens label search with the title text and no preselected label.
				AppNavigatorLib.lmsLabelSearchActivity(context, ((TextView) v).getText().toString(), null);
			}
		});


	}

	/**
	 * With a cached list and no refresh (null counts as false), the dashboard is rebuilt offline.
	 * With no cache and no refresh, local grid options are shown first and then the server is
	 * asked. A pull-to-refresh only fetches. Example: on the first launch contentTypes is null and
	 * isRefresh is false, so addGridOptionsByLocal runs and then GetContentTypesAsyncTask.
	 */
	private void onSwipeRefresh(Boolean isRefresh) {

		if (contentTypes != null && (isRefresh == null || !isRefresh)) {
			setContentTypes();
		} else {
			if (isRefresh == null || !isRefresh) {
				fragmentHomeService.addGridOptionsByLocal();
			}
			new GetContentTypesAsyncTask().execute();
		}
	}

	private void prepareSettingBasedData() {
		if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
			applySettingBaseData();
		} else {
			// Poll every 3 seconds for up to a minute until the form config is available
			final Handler handler = settingHandler;
			// Cancels any earlier polling chain, so repeated rebuilds keep only one loop running.
			handler.removeCallbacksAndMessages(null);
			final long startTimeMillis = System.currentTimeMillis();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
							applySettingBaseData();
						} else if (System.currentTimeMillis() - startTimeMillis < 60000) {
							handler.postDelayed(this, 3000);
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, "" + e);
					}
				}
			}, 3000);
		}
	}

	/**
	 * Casts context to DynamicDashboardActivity, so this fragment must be hosted by that activity
	 * or a ClassCastException is thrown here.
	 */
	private void applySettingBaseData() {
		((DynamicDashboardActivity) context).prepareLeftDrawerMenu();

		// The heading colour is kept in a field so that the subscription task can later apply it
		// to the search title.
		heading_font_color = instFormConfigDao.getConfigString(ConfigPropName.heading_font_color, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

		list_font_color = instFormConfigDao.getConfigString(ConfigPropName.list_font_color, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

		Boolean show_lms_module = instFormConfigDao.getConfigBoolean(ConfigPropName.show_lms_module, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

		// The subscription fetch runs only when the LMS module is enabled and the layout exists.
		if (show_lms_module && layoutLectureManagement != null) {
			new FetchSubscribedLabelsAsyncTask().execute();
		}

		Boolean allow_chat = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_chat, ConfigFormName.chat_setting, PrefHelper.get(context).getInstId());

		// The chat menu visibility follows the chat_setting flag on every application of settings.
		if (allow_chat){
			((DynamicDashboardActivity) context).showHideChatMenu(true);
		}else{
			((DynamicDashboardActivity) context).showHideChatMenu(false);
		}
	}

	LinearLayout linLayoutContents;
	LinearLayout layoutLectureManagement, layoutLmsSubscriptions, layoutSubscriptionProgress, layoutReloadSubscriptions;
	HorizontalScrollView hsLmsLabels;
	ScrollView home_fragment_scrollview;
	Button btnReloadSubscription;
	TextView tvLmsLabelSearch;
	private String heading_font_color, list_font_color;

	/**
	 * Each of the three show methods makes exactly one of progress, reload button or list visible
	 * and hides the other two.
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

	private void addLmsSubscriptionRow(LmsLabelDtoRest lmsLabelDtoRest) {
		// Inflated with no parent and then appended to layoutLmsSubscriptions, so rows appear in
		// the order of the server list.
		View view = getLayoutInflater().inflate(R.layout.layout_lms_label_dashboard, null);

		ImageView ivLabelThumbnail = view.findViewById(R.id.ivLabelThumbnail);

		// The thumbnail URL is the institute upload base, a slash and the label's thumbnail path.
		// The INST_LOGO image type is passed to the image loader.
		String url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + lmsLabelDtoRest.getThumbnailPath();

		UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, url, UtilityService.DefImageType.INST_LOGO);

		TextView tvLabelName = view.findViewById(R.id.tvLabelName);
		tvLabelName.setText(lmsLabelDtoRest.getLabelName());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens search with the current title and this row's label preselected.
				AppNavigatorLib.lmsLabelSearchActivity(context, tvLmsLabelSearch.getText().toString(), lmsLabelDtoRest);
			}
		});

		layoutLmsSubscriptions.addView(view);
	}


	/**
	 * Shows the progress state, sends an authorised GET for subscribed labels in the background,
	 * then on the UI thread shows either the rows or the reload button.
	 */
	public class FetchSubscribedLabelsAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showSubscriptionProgress();
		}

		@Override
		protected String doInBackground(Void... params) {
			String urlGetTdDetail = UrlHelper.getEisUrl(context) + "/rest/student/getStudSubscribedLabel";
			return HttpUtil.send(context, urlGetTdDetail, "get", null, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// Rows are cleared first, so a reload never duplicates them and a failure leaves
				// the list empty.
				layoutLmsSubscriptions.removeAllViews();
				if (HttpUtil.hasError(response)) {
					Toast.makeText(context, "Failed to load Subscriptions: " + response, Toast.LENGTH_SHORT).show();
					showSubscriptionReloadBtn();
				} else {
					LmsLabelDashboardDto lmsLabelDashboardDto = JsonUtil.jsonToObject(response, LmsLabelDashboardDto.class);
					// A null DTO, a null list or an empty list all count as having no
					// subscriptions.
					if (lmsLabelDashboardDto == null || lmsLabelDashboardDto.getLmsLabelDtoRestList() == null || lmsLabelDashboardDto.getLmsLabelDtoRestList().isEmpty()) {
						Toast.makeText(context, "Subscriptions not available", Toast.LENGTH_SHORT).show();
						showSubscriptionReloadBtn();
					} else {
						if (StringUtility.isNotEmpty(lmsLabelDashboardDto.getLmsTitle())) {
							tvLmsLabelSearch.setText(lmsLabelDashboardDto.getLmsTitle());
						}

						if (StringUtility.isNotEmpty(heading_font_color)) {
							// Only seven-character values such as "#1A2B3C" are parsed. A value of
							// another length, such as "#801A2B3C", leaves the default colour.
							if (heading_font_color.length() == 7) {
								tvLmsLabelSearch.setTextColor(Color.parseColor(heading_font_color));
							}
						}

						for (LmsLabelDtoRest data : lmsLabelDashboardDto.getLmsLabelDtoRestList()) {
							// Null entries in the list are skipped, not rendered.
							if (data != null) {
								addLmsSubscriptionRow(data);
							}
						}
						showSubscriptionList();
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "" + e);
				Toast.makeText(context, "Failed to load Subscriptions: " + e, Toast.LENGTH_SHORT).show();
				showSubscriptionReloadBtn();
			}
		}
	}

	/**
	 * Shows the refresh spinner, fetches the list of dashboard content types for the user's role,
	 * and then either rebuilds the sections or shows the error.
	 */
	public class GetContentTypesAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String serviceUrl = UrlHelper.getEisRestUrlWithRole(context);
			String url = serviceUrl + "/dashContentTypes";
			return HttpUtil.send(context, url, "GET", null, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				swipeRefreshLayout.setRefreshing(false);
				// On an error response the settings are still applied, but the views already
				// shown on the dashboard are kept.
				if (HttpUtil.hasError(response)) {
					customDialogWithMsg.showFailMessage(response, false);
					prepareSettingBasedData();
				} else {
					// Stored in the static field, so later view creations reuse it without a
					// request.
					contentTypes = JsonUtil.jsonToList(response, ParameterValueBean.class);
					setContentTypes();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "" + e);
			}
		}
	}

	/**
	 * Static, so it is shared by every FragmentHome instance and outlives the view. Null means not
	 * loaded, or dropped by a pull-to-refresh.
	 */
	public static List<ParameterValueBean> contentTypes;

	private void setContentTypes() {
		// Settings are applied again on every rebuild, so each rebuild can start another
		// subscription fetch and, if the config is missing, restart the polling loop.
		prepareSettingBasedData();
		// Old sections are removed before re-adding, so repeated rebuilds do not stack duplicates.
		linLayoutContents.removeAllViews();
		swipeRefreshLayout.setRefreshing(false);
		if (contentTypes != null && contentTypes.size() > 0) {
			for (ParameterValueBean contentTypeBean : contentTypes) {
				// Each entry's value is compared with a ContentType name, and the entry's id is
				// passed to the matching service method. The list order sets the section order,
				// and values matching no type add nothing.
				if (contentTypeBean.getValue().equals(ContentType.SLIDER.toString())) {
					fragmentHomeService.addSliderView(linLayoutContents, contentTypeBean.getId());
				} else if (contentTypeBean.getValue().equals(ContentType.BANNER.toString())) {
					fragmentHomeService.addBannerView(linLayoutContents, contentTypeBean.getId());
				} else if (contentTypeBean.getValue().equals(ContentType.NOTICE_BOARD.toString())) {
					fragmentHomeService.addNoticeBoardView(linLayoutContents, contentTypeBean.getId());
				} else if (contentTypeBean.getValue().equals(ContentType.H_SCROLL1.toString())) {
					fragmentHomeService.addHScroll1View(linLayoutContents, contentTypeBean.getId());
				} else if (contentTypeBean.getValue().equals(ContentType.H_SCROLL2.toString())) {
					fragmentHomeService.addHScroll2View(linLayoutContents, contentTypeBean.getId());
				} else if (contentTypeBean.getValue().equals(ContentType.GRID.toString())) {
					fragmentHomeService.addGridOptions(linLayoutContents, contentTypeBean.getId());
				} else if (contentTypeBean.getValue().equals(ContentType.TESTIMONIAL.toString())) {
					fragmentHomeService.addTestimonialView(linLayoutContents, contentTypeBean.getId());
				}

			}
		}
	}

}
