/*
 * Shows one lecture's summary page: its photo, title, payment or subscription state, and how many
 * videos, notes and tests it holds, split into locked and unlocked counts. The lecture DTO and
 * flag come in through the constructor. onCreateView then binds every view in initComponents
 * before setDataToView fills them, so that order must be kept. The host must be
 * LmsLectureTabViewActivity, because its public lectureSubscribedAndFree field is shared:
 * initComponents reads it to build the LmsService, setDataToView overwrites it, and
 * pull-to-refresh hands off to the activity's resetData.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLectureDtoRest;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentLectureData extends Fragment {

	final String LOG_TAG = "LectureDetails";
	Context context;

	LmsService lmsService;
	LmsLectureDtoRest lectureDto;
	/**
	 * Copied from the DTO in onCreateView; while it stays null, a refresh stops the spinner
	 * instead of asking the activity to reload.
	 */
	Integer lmsLectureId;

	CustomDialogWithMsg customDialogWithMsg;
	boolean isOpenLms=false;
	
	LayoutInflater inflater;

	SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Container layouts: layoutPage wraps the whole page, and each count layout is hidden in
	 * setDataToView when its count is null or zero.
	 */
	LinearLayout layoutPage, layoutLectureSubscribed, layoutLectureNotSubscribed, layoutVideosCount, layoutNotesCount, layoutImagesCount, layoutTestsCount;
	TextView tvImagesCount, tvVideosCount, tvVideosTime, tvNotesCount, tvNotesTime, tvTestsCount, tvTestsTime, tvTitle, tvSubscribedAmt, tvSubscribedCoins, tvSubscriptionAmt, tvSubscriptionCoins;
	/**
	 * Per-type counters for locked and unlocked items; hideShowPaidFreeData shows or hides all
	 * eight together.
	 */
	TextView tv_locked_images_count, tv_locked_notes_count, tv_locked_test_count, tv_locked_video_count,
			tv_unlocked_images_count, tv_unlocked_notes_count, tv_unlocked_test_count, tv_unlocked_video_count;
	ImageView ivLecturePhoto;
	Button btnSubscribe;
	

	public FragmentLectureData() {
	}

	public FragmentLectureData(LmsLectureDtoRest lectureDto, Boolean isOpenLms) {
		this.lectureDto = lectureDto;
		this.isOpenLms = isOpenLms;
		// Kept in the arguments so that a fragment the system recreates has them too.
		Bundle args = new Bundle();
		args.putSerializable("lectureDto", lectureDto);
		args.putBoolean("isOpenLms", this.isOpenLms);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lecture_data, container, false);

		context = getContext();
		if (lectureDto == null && getArguments() != null) {
			lectureDto = (LmsLectureDtoRest) getArguments().getSerializable("lectureDto");
			isOpenLms = getArguments().getBoolean("isOpenLms");
		}
		// Passes the host activity's window to UtilityService.secureToRecordAndScreenshot before
		// any content is shown.
		UtilityService.secureToRecordAndScreenshot(context, getActivity().getWindow());

		if (lectureDto != null) {
			lmsLectureId = lectureDto.getLmsLectureId();
		}
		// With no DTO, the fragment shows a toast, finishes the host activity and returns the bare
		// inflated view, so initComponents, setDataToView and the refresh listener are all
		// skipped.
		if (lectureDto == null) {
			Toast.makeText(context, "Details not found", Toast.LENGTH_LONG).show();
			getActivity().finish();
			return view;
		}

		initComponents(view);
		setDataToView();

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passes the layout to the activity so resetData can end the refresh animation
				// itself.
				if (lmsLectureId != null) {
					((LmsLectureTabViewActivity) context).resetData(swipeRefreshLayout);
				} else {
					// Without an id there is nothing to reload, so the spinner is stopped here;
					// otherwise it would keep spinning.
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});

		// Shown only after every view has been bound and filled.
		layoutPage.setVisibility(View.VISIBLE);

        this.inflater=inflater;

		return view;
	}

	private void initComponents(View v) {
		
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
		UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
		
		customDialogWithMsg = new CustomDialogWithMsg(context, false);

		// Reads lectureSubscribedAndFree before setDataToView runs below, so the service gets
		// whatever value the activity held when this fragment was built, not the value this DTO
		// will set.
		lmsService = new LmsService(context, lectureDto.getLmsLectureId(), ((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree);

		layoutPage = (LinearLayout) v.findViewById(R.id.layoutPage);
		layoutLectureSubscribed = (LinearLayout) v.findViewById(R.id.layoutLectureSubscribed);
		tvSubscribedAmt = (TextView) v.findViewById(R.id.tvSubscribedAmt);
		tvSubscribedCoins = (TextView) v.findViewById(R.id.tvSubscribedCoins);
		layoutLectureNotSubscribed = (LinearLayout) v.findViewById(R.id.layoutLectureNotSubscribed);
		tvSubscriptionAmt = (TextView) v.findViewById(R.id.tvSubscriptionAmt);
		tvSubscriptionCoins = (TextView) v.findViewById(R.id.tvSubscriptionCoins);
		btnSubscribe = (Button) v.findViewById(R.id.btnSubscribe);
		btnSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the id captured in onCreateView, which is the same value the service was
				// built with.
				lmsService.openLecturePayment(lmsLectureId);
			}
		});
		ivLecturePhoto = (ImageView) v.findViewById(R.id.ivLecturePhoto);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		layoutVideosCount = (LinearLayout) v.findViewById(R.id.layoutVideosCount);
		tvVideosCount = (TextView) v.findViewById(R.id.tvVideosCount);
		tv_locked_video_count = (TextView) v.findViewById(R.id.tv_locked_video_count);
		tv_unlocked_video_count = (TextView) v.findViewById(R.id.tv_unlocked_video_count);
		tvVideosTime = (TextView) v.findViewById(R.id.tv_video_time);
		layoutNotesCount = (LinearLayout) v.findViewById(R.id.layoutNotesCount);
		tvNotesCount = (TextView) v.findViewById(R.id.tvNotesCount);
		tv_locked_notes_count = (TextView) v.findViewById(R.id.tv_locked_notes_count);
		tv_unlocked_notes_count = (TextView) v.findViewById(R.id.tv_unlocked_notes_count);
		tvNotesTime = (TextView) v.findViewById(R.id.tv_notes_time);
		layoutImagesCount = (LinearLayout) v.findViewById(R.id.layoutImagesCount);
		tvImagesCount = (TextView) v.findViewById(R.id.tvImagesCount);
		tv_locked_images_count = (TextView) v.findViewById(R.id.tv_locked_images_count);
		tv_unlocked_images_count = (TextView) v.findViewById(R.id.tv_unlocked_images_count);
		layoutTestsCount = (LinearLayout) v.findViewById(R.id.layoutTestsCount);
		tvTestsCount = (TextView) v.findViewById(R.id.tvTestsCount);
		tv_locked_test_count = (TextView) v.findViewById(R.id.tv_locked_test_count);
		tv_unlocked_test_count = (TextView) v.findViewById(R.id.tv_unlocked_test_count);
		tvTestsTime = (TextView) v.findViewById(R.id.tv_test_time);
	}

	/**
	 * Picks one of three states in order. Paid takes priority over subscribed, and anything else
	 * counts as not subscribed. Each branch sets which block is visible and writes the shared
	 * lectureSubscribedAndFree flag.
	 */
	public void setDataToView() {

		// Image View set
		if (StringUtility.isNotEmpty(lectureDto.getPhotoPath())) {
			String imageUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + lectureDto.getPhotoPath();
			UtilityService.setPictureToImageViewByURL(context, ivLecturePhoto, imageUrl, UtilityService.DefImageType.LECTURE);
		}

		if (lectureDto.getIsPaid() != null && lectureDto.getIsPaid()) {
			// Amount wins over coins. For example, paidAmount 0 with paidCoins 50 hides the amount
			// and shows "50". If both are null or zero, neither text is changed or hidden.
			if (lectureDto.getPaidAmount() != null && lectureDto.getPaidAmount() > 0) {
				tvSubscribedAmt.setText(AmountFormatter.roundOff(lectureDto.getPaidAmount()));
				tvSubscribedCoins.setVisibility(View.GONE);
			} else if (lectureDto.getPaidCoins() != null && lectureDto.getPaidCoins() > 0) {
				tvSubscribedCoins.setText(lectureDto.getPaidCoins()+"");
				tvSubscribedAmt.setVisibility(View.GONE);
			}
			layoutLectureSubscribed.setVisibility(View.VISIBLE);
			((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree = true;
			layoutLectureNotSubscribed.setVisibility(View.GONE);
		} else if (lectureDto.getIsSubscribed() != null && lectureDto.getIsSubscribed()) {
			layoutLectureNotSubscribed.setVisibility(View.GONE);
			layoutLectureSubscribed.setVisibility(View.GONE);
			hideShowPaidFreeData(false);
			((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree = true;
		} else {
			// Charges and coins are checked separately, so a lecture priced in both shows both; a
			// null or zero value hides only its own text.
			if (lectureDto.getCharges() != null && lectureDto.getCharges() > 0) {
				tvSubscriptionAmt.setText(AmountFormatter.roundOff(lectureDto.getCharges()));
			} else {
				tvSubscriptionAmt.setVisibility(View.GONE);
			}
			if (lectureDto.getCoins() != null && lectureDto.getCoins() > 0) {
				tvSubscriptionCoins.setText(""+lectureDto.getCoins());
			} else {
				tvSubscriptionCoins.setVisibility(View.GONE);
			}
			layoutLectureNotSubscribed.setVisibility(View.VISIBLE);
			hideShowPaidFreeData(true);
			layoutLectureSubscribed.setVisibility(View.GONE);
			((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree = false;
		}
		// Re-applies counter visibility from the flag just written, so the final state is always
		// visible when not subscribed and hidden when paid or subscribed, whatever the branch
		// above did.
		hideShowPaidFreeData(((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree ? false : true);


		tvTitle.setText(lectureDto.getLectureName());

		// A count of null or zero hides the whole section. The paid and free counts are written as
		// they are, without any check.
		if (lectureDto.getVideoCount() != null && lectureDto.getVideoCount() > 0) {
			tvVideosCount.setText(lectureDto.getVideoCount() + " Videos");
			tv_locked_video_count.setText(lectureDto.getVideoCountPaid() + "");
			tv_unlocked_video_count.setText(lectureDto.getVideoCountFree() + "");
			// Minutes are suffixed directly, for example 45 becomes "45min"; a null time leaves
			// the text empty.
			tvVideosTime.setText(lectureDto.getTotTimeToWatchVideo() !=null ? lectureDto.getTotTimeToWatchVideo() + "min" : "");
		} else
			layoutVideosCount.setVisibility(View.GONE);

		if (lectureDto.getNotesCount() != null && lectureDto.getNotesCount() > 0) {
			tvNotesCount.setText(lectureDto.getNotesCount() + " Notes");
			tv_locked_notes_count.setText(lectureDto.getNotesCountPaid() + "");
			tv_unlocked_notes_count.setText(lectureDto.getNotesCountFree() + "");
			tvNotesTime.setText(lectureDto.getTotTimeToWatchNotes() !=null ? (lectureDto.getTotTimeToWatchNotes()) + "min" : "");
		} else
			layoutNotesCount.setVisibility(View.GONE);

		// The images section is always hidden, whatever counts the DTO carries, although its
		// counters are still toggled by hideShowPaidFreeData.
		layoutImagesCount.setVisibility(View.GONE);

		if (lectureDto.getTestCount() != null && lectureDto.getTestCount() > 0) {
			tvTestsCount.setText(lectureDto.getTestCount() + " Tests");
			tv_locked_test_count.setText(lectureDto.getTestCountPaid() + "");
			tv_unlocked_test_count.setText(lectureDto.getTestCountFree() + "");
			tvTestsTime.setText(lectureDto.getTotTimeToWatchTest() !=null ? (lectureDto.getTotTimeToWatchTest()) + "min" : "");
		} else
			layoutTestsCount.setVisibility(View.GONE);
	}

	/**
	 * true sets all eight counters to VISIBLE and false sets them to GONE; there is no per-type
	 * control.
	 */
	private void hideShowPaidFreeData(boolean show){
		if(show){
			tv_locked_images_count.setVisibility(View.VISIBLE);
			tv_locked_notes_count.setVisibility(View.VISIBLE);
			tv_locked_test_count.setVisibility(View.VISIBLE);
			tv_locked_video_count.setVisibility(View.VISIBLE);
			tv_unlocked_images_count.setVisibility(View.VISIBLE);
			tv_unlocked_notes_count.setVisibility(View.VISIBLE);
			tv_unlocked_test_count.setVisibility(View.VISIBLE);
			tv_unlocked_video_count.setVisibility(View.VISIBLE);
		}
		else {
			tv_locked_images_count.setVisibility(View.GONE);
			tv_locked_notes_count.setVisibility(View.GONE);
			tv_locked_test_count.setVisibility(View.GONE);
			tv_locked_video_count.setVisibility(View.GONE);
			tv_unlocked_images_count.setVisibility(View.GONE);
			tv_unlocked_notes_count.setVisibility(View.GONE);
			tv_unlocked_test_count.setVisibility(View.GONE);
			tv_unlocked_video_count.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar home/up item acts like the back button on the host activity; every other
		// item goes to the default handling.
		if (id == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Uses the context saved in onCreateView, so it is meant to be called once the view exists.
	 */
	public void showTaostBookmarkMsg(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}


}
