/*
 * Shows the details of one LMS lecture inside LmsLectureTabViewActivity. onCreateView recovers the
 * lecture DTO, either from the constructor or from the arguments bundle; initComponents then binds
 * the views and services, and setDataToView fills them. The lecture's paid or subscribed state
 * picks which price block is shown and is written back to the host activity's
 * lectureSubscribedAndFree flag, which also controls whether the locked and unlocked counts
 * appear. Whether the rating and comments are shown comes from institute config read through
 * InstFormConfigDao, with the open-LMS or regular keys chosen by isOpenLms. Like and unlike clicks
 * run AddLikeAsyncTask, and share builds a deep link into the app.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLectureDtoRest;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.lms.service.LmsService;
import net.selsavan.eisdigital.lms.service.RatingCommentService;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Must be hosted by LmsLectureTabViewActivity: several methods cast the context or the activity to
 * that class to read or set its lectureSubscribedAndFree and isNeedRefreshPrevActivity fields and
 * to call resetData.
 */
public class FragmentLectureDesc extends Fragment {

    /**
     * Tag used when AddLikeAsyncTask logs an exception from its result handling.
     */
    final String LOG_TAG = "LectureDetails";

    Context context;
    LayoutInflater inflater;
    SwipeRefreshLayout swipeRefreshLayout;

    InstFormConfigDao instFormConfigDao;

    /**
     * Copied from lectureDto in onCreateView; while it is null, pull-to-refresh only stops the
     * spinner and the like request is sent without a lectureId.
     */
    Integer lmsLectureId;

    CustomDialogWithMsg customDialogWithMsg;

    ImageView ivLecturePhoto;
    TextView tvTitle;
    LinearLayout layoutPage;
    WebView wvLectureDesc;
    Button btnLikeLecture, btnLikedLecture;
    Button btnShareLecture;
    RatingBar rbLectureOverAllRating;

    LinearLayout layoutLectureSubscribed, layoutLectureNotSubscribed;
    LinearLayout layoutVideosCount;
    LinearLayout layoutNotesCount;
    LinearLayout layoutImagesCount;
    LinearLayout layoutTestsCount;
    LinearLayout layoutCommentList;
    LinearLayout layoutRatingAndReview;

    TextView tvSubscribedAmt, tvSubscribedCoins;
    TextView tvLectureExpiry, tvLectureExpired;
    TextView tvSubscriptionAmt, tvSubscriptionCoins;
    Button btnSubscribe;

    TextView tvVideosTime, tvNotesTime, tvTestsTime;

    TextView tv_locked_video_count, tv_unlocked_video_count;
    TextView tv_locked_notes_count, tv_unlocked_notes_count;
    TextView tv_locked_images_count, tv_unlocked_images_count;
    TextView tv_locked_test_count, tv_unlocked_test_count;

    LmsService lmsService;

    TextView tvVideosCount;
    TextView tvNotesCount;
    TextView tvImagesCount;
    TextView tvTestsCount;
    TextView tvSeeAllReviews;

    LmsLectureDtoRest lectureDto;

    RatingCommentService ratingCommentService;

    /**
     * Selects the open-LMS config keys for rating and comments and the open-LMS endpoint for
     * likes; otherwise the regular LMS keys and endpoint are used.
     */
    boolean isOpenLms = false;

    /**
     * Stores the lecture in both the fields and the arguments bundle, so the lecture is still
     * available after the system rebuilds the fragment through the no-argument constructor.
     */
    public FragmentLectureDesc(LmsLectureDtoRest lectureDto, Boolean isOpenLms) {
        this.lectureDto = lectureDto;
        this.isOpenLms = isOpenLms;
        // Kept in the arguments so that a fragment the system recreates has them too.
        Bundle args = new Bundle();
        args.putSerializable("lectureDto", lectureDto);
        args.putBoolean("isOpenLms", this.isOpenLms);
        setArguments(args);
    }

    /**
     * Used by the system when it recreates the fragment; the lecture is then read from the
     * arguments in onCreateView.
     */
    public FragmentLectureDesc() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lecture_desc, container, false);
        context = getContext();
        // Fields are still null only when the system rebuilt the fragment, so the values are
        // restored from the bundle; a fragment built with a DTO keeps its fields.
        if (lectureDto == null && getArguments() != null) {
            lectureDto = (LmsLectureDtoRest) getArguments().getSerializable("lectureDto");
            isOpenLms = getArguments().getBoolean("isOpenLms");
        }

        if (lectureDto != null) {
            this.lmsLectureId = lectureDto.getLmsLectureId();
        }

        // Turns on the up arrow in the host's action bar when the host has one.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Without a lecture there is nothing to show, so the host activity is finished and the
        // bare inflated view is returned before initComponents runs; every view field stays null
        // in that case.
        if (lectureDto == null) {
            Toast.makeText(context, "Details not found", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return view;
        }

        // initComponents must run first, because setDataToView uses the views it finds plus
        // instFormConfigDao and ratingCommentService, which it creates.
        initComponents(view);

        setDataToView();

        // Refresh is handed to the host activity's resetData, which receives the layout so it can
        // stop the spinner itself.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (lmsLectureId != null) {
                    ((LmsLectureTabViewActivity) context).resetData(swipeRefreshLayout);
                } else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The page is made visible only after setDataToView has filled it.
        layoutPage.setVisibility(View.VISIBLE);

        this.inflater = inflater;

        // Applies the utility's recording and screenshot protection to the host window.
        UtilityService.secureToRecordAndScreenshot(context, getActivity().getWindow());

        return view;
    }

    private void initComponents(View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);
        // Dialog that AddLikeAsyncTask uses to report failures.
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        instFormConfigDao = new InstFormConfigDao(context);

        PrefHelper.get(context).getVidLibUrl();

        // LmsService receives the host's lectureSubscribedAndFree value as it is at this moment,
        // before setDataToView recomputes it from this lecture.
        lmsService = new LmsService(context, lectureDto.getLmsLectureId(),
                ((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree);

        layoutPage = view.findViewById(R.id.layoutPage);

        layoutLectureSubscribed = view.findViewById(R.id.layoutLectureSubscribed);
        tvSubscribedAmt = view.findViewById(R.id.tvSubscribedAmt);
        tvSubscribedCoins = view.findViewById(R.id.tvSubscribedCoins);
        tvLectureExpiry = view.findViewById(R.id.tvLectureExpiry);
        tvLectureExpired = view.findViewById(R.id.tvLectureExpired);

        layoutLectureNotSubscribed = view.findViewById(R.id.layoutLectureNotSubscribed);
        tvSubscriptionAmt = view.findViewById(R.id.tvSubscriptionAmt);
        tvSubscriptionCoins = view.findViewById(R.id.tvSubscriptionCoins);
        btnSubscribe = view.findViewById(R.id.btnSubscribe);

        // Subscribing opens the payment flow for this lecture's id.
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lmsService.openLecturePayment(lmsLectureId);
            }
        });

        ivLecturePhoto = view.findViewById(R.id.ivLecturePhoto);
        tvTitle = view.findViewById(R.id.tvTitle);
        wvLectureDesc = view.findViewById(R.id.wvLectureDesc);
        btnLikeLecture = view.findViewById(R.id.btnLikeLecture);
        btnLikedLecture = view.findViewById(R.id.btnLikedLecture);
        btnShareLecture = view.findViewById(R.id.btnShareLecture);
        rbLectureOverAllRating = view.findViewById(R.id.rbLectureOverAllRating);

        layoutVideosCount = view.findViewById(R.id.layoutVideosCount);
        tvVideosCount = view.findViewById(R.id.tvVideosCount);
        tv_locked_video_count = view.findViewById(R.id.tv_locked_video_count);
        tv_unlocked_video_count = view.findViewById(R.id.tv_unlocked_video_count);
        tvVideosTime = view.findViewById(R.id.tv_video_time);

        layoutNotesCount = view.findViewById(R.id.layoutNotesCount);
        tvNotesCount = view.findViewById(R.id.tvNotesCount);
        tv_locked_notes_count = view.findViewById(R.id.tv_locked_notes_count);
        tv_unlocked_notes_count = view.findViewById(R.id.tv_unlocked_notes_count);
        tvNotesTime = view.findViewById(R.id.tv_notes_time);

        layoutImagesCount = view.findViewById(R.id.layoutImagesCount);
        tvImagesCount = view.findViewById(R.id.tvImagesCount);
        tv_locked_images_count = view.findViewById(R.id.tv_locked_images_count);
        tv_unlocked_images_count = view.findViewById(R.id.tv_unlocked_images_count);

        layoutTestsCount = view.findViewById(R.id.layoutTestsCount);
        tvTestsCount = view.findViewById(R.id.tvTestsCount);
        tv_locked_test_count = view.findViewById(R.id.tv_locked_test_count);
        tv_unlocked_test_count = view.findViewById(R.id.tv_unlocked_test_count);
        tvTestsTime = view.findViewById(R.id.tv_test_time);

        // Both this arrow and tvSeeAllReviews open the full comment screen; see
        // regActionRatingAndReview.
        ivArrowMoreComment = view.findViewById(R.id.ivArrowMoreComment);
        layoutCommentList = view.findViewById(R.id.layoutCommentList);

        tvSeeAllReviews = view.findViewById(R.id.tvSeeAllReviews);

        layoutRatingAndReview = view.findViewById(R.id.layoutRatingAndReview);

        // RatingCommentService is given the comment list and the rating-and-review container, and
        // setDataToView later asks it to fill them.
        ratingCommentService = new RatingCommentService(context, isOpenLms, layoutCommentList, layoutRatingAndReview);

        regActionRatingAndReview();
    }

    /**
     * Fills every view from lectureDto: the rating, photo, price or subscription block, content
     * counts, like state and HTML description, then the comment list if config allows it. It also
     * sets the host's lectureSubscribedAndFree flag, which the locked and unlocked count
     * visibility depends on.
     */
    private void setDataToView() {
        tvTitle.setText(lectureDto.getLectureName());
        if (lectureDto.getLectureOverAllRating() != null) {
            // Both settings are read per institute id, and the open-LMS variants are used when
            // isOpenLms is set.
            Boolean showRatingConfig = null;
            Float minRatingLimitConfig = null;
            if (isOpenLms) {
                showRatingConfig = instFormConfigDao.getConfigBoolean(ConfigPropName.show_rating_in_open_lms_lecture,
                        ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

                minRatingLimitConfig = instFormConfigDao.getConfigFloat(ConfigPropName.display_minimum_rating_in_open_lms,
                        ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
            } else {
                showRatingConfig = instFormConfigDao.getConfigBoolean(ConfigPropName.show_rating_in_lms_lecture,
                        ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

                minRatingLimitConfig = instFormConfigDao.getConfigFloat(ConfigPropName.display_minimum_rating_in_lms,
                        ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
            }

            // The rating needs the show setting to be exactly true. For example, with a minimum of
            // 3.5, a rating of 4.0 is shown, while 3.0 leaves the bar at its layout default. A
            // missing minimum shows any rating.
            if (showRatingConfig != null && showRatingConfig) {
                // the rating is shown only when it reaches the configured minimum
                if (minRatingLimitConfig == null || minRatingLimitConfig <= lectureDto.getLectureOverAllRating()) {
                    rbLectureOverAllRating.setRating(lectureDto.getLectureOverAllRating().floatValue());
                    rbLectureOverAllRating.setVisibility(View.VISIBLE);
                }
            }
        }

        // The photo URL is the upload base URL, a slash and the stored relative path; without a
        // path, the image view keeps its layout image.
        if (StringUtility.isNotEmpty(lectureDto.getPhotoPath())) {
            String photoUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + lectureDto.getPhotoPath();
            UtilityService.setPictureToImageViewByURL(context, ivLecturePhoto, photoUrl, UtilityService.DefImageType.LECTURE);
        }

        // There are three states: paid (price block shown, access granted), subscribed without
        // payment (both blocks hidden, access granted) and neither (subscription offer shown, no
        // access).
        if (lectureDto.getIsPaid() != null && lectureDto.getIsPaid()) {
            // Paid amount takes precedence over coins. If the amount is 0 or null but the coins
            // are 20, only "20" is shown; if both are missing, neither view is hidden.
            if (lectureDto.getPaidAmount() != null && lectureDto.getPaidAmount() > 0) {
                tvSubscribedAmt.setText(AmountFormatter.roundOff(lectureDto.getPaidAmount()));
                tvSubscribedCoins.setVisibility(View.GONE);

            } else if (lectureDto.getPaidCoins() != null && lectureDto.getPaidCoins() > 0) {
                tvSubscribedCoins.setText("" + lectureDto.getPaidCoins());
                tvSubscribedAmt.setVisibility(View.GONE);
            }

            layoutLectureSubscribed.setVisibility(View.VISIBLE);
            ((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree = true;
            layoutLectureNotSubscribed.setVisibility(View.GONE);

            if (StringUtility.isNotEmpty(lectureDto.getSubscriptionExpiryDate())) {
                tvLectureExpiry.setText("Expire On " + lectureDto.getSubscriptionExpiryDate());
                tvLectureExpiry.setVisibility(View.VISIBLE);
            }

        } else if (lectureDto.getIsSubscribed() != null && lectureDto.getIsSubscribed()) {
            layoutLectureNotSubscribed.setVisibility(View.GONE);
            layoutLectureSubscribed.setVisibility(View.GONE);
            ((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree = true;

        } else {
            // Charges and coins are each shown only when positive. For example, charges 0 and
            // coins 50 hide the amount and show "50" coins next to the subscribe button.
            if (lectureDto.getCharges() != null && lectureDto.getCharges() > 0) {
                tvSubscriptionAmt.setText(AmountFormatter.roundOff(lectureDto.getCharges()));
            } else {
                tvSubscriptionAmt.setVisibility(View.GONE);
            }
            if (lectureDto.getCoins() != null && lectureDto.getCoins() > 0) {
                tvSubscriptionCoins.setText("" + lectureDto.getCoins());
            } else {
                tvSubscriptionCoins.setVisibility(View.GONE);
            }
            layoutLectureNotSubscribed.setVisibility(View.VISIBLE);
            layoutLectureSubscribed.setVisibility(View.GONE);
            ((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree = false;

            // Expiry is detected by the status text, compared case-insensitively.
            if (StringUtility.isNotEmpty(lectureDto.getStatus()) && lectureDto.getStatus().equalsIgnoreCase("Expired")) {
                tvLectureExpired.setText("Expired " + lectureDto.getSubscriptionExpiryDate());
                tvLectureExpired.setVisibility(View.VISIBLE);
            }
        }
        // Passes the negated access flag, so the locked and unlocked counts are visible only for
        // lectures the user cannot yet open fully.
        hideShowPaidFreeData(!((LmsLectureTabViewActivity) getContext()).lectureSubscribedAndFree);

        tvTitle.setText(lectureDto.getLectureName());

        // Each content type shows its total, paid and free counts, and its time with a "min"
        // suffix. For example, 5 videos, 3 paid, 2 free and 40 minutes give "5 Videos", "3", "2"
        // and "40min". A count of zero or null hides the whole row.
        if (lectureDto.getVideoCount() != null && lectureDto.getVideoCount() > 0) {
            tvVideosCount.setText(lectureDto.getVideoCount() + " Videos");
            tv_locked_video_count.setText("" + lectureDto.getVideoCountPaid());
            tv_unlocked_video_count.setText("" + lectureDto.getVideoCountFree());

            tvVideosTime.setText(lectureDto.getTotTimeToWatchVideo() != null ? (lectureDto.getTotTimeToWatchVideo()) + "min" : "");

        } else {
            layoutVideosCount.setVisibility(View.GONE);
        }

        if (lectureDto.getNotesCount() != null && lectureDto.getNotesCount() > 0) {
            tvNotesCount.setText(lectureDto.getNotesCount() + " Notes");
            tv_locked_notes_count.setText("" + lectureDto.getNotesCountPaid());
            tv_unlocked_notes_count.setText("" + lectureDto.getNotesCountFree());

            tvNotesTime.setText(lectureDto.getTotTimeToWatchNotes() != null ? (lectureDto.getTotTimeToWatchNotes()) + "min" : "");

        } else {
            layoutNotesCount.setVisibility(View.GONE);
        }

        // The image row is always hidden here, although hideShowPaidFreeData still toggles its
        // count views.
        layoutImagesCount.setVisibility(View.GONE);

        if (lectureDto.getTestCount() != null && lectureDto.getTestCount() > 0) {
            tvTestsCount.setText(lectureDto.getTestCount() + " Tests");
            tv_locked_test_count.setText(lectureDto.getTestCountPaid() + "");
            tv_unlocked_test_count.setText(lectureDto.getTestCountFree() + "");

            tvTestsTime.setText(lectureDto.getTotTimeToWatchTest() != null ? (lectureDto.getTotTimeToWatchTest()) + "min" : "");
        } else {
            layoutTestsCount.setVisibility(View.GONE);
        }

        // The two buttons stand for the current like state, and exactly one of them is visible;
        // AddLikeAsyncTask swaps them the same way after a successful request.
        if (lectureDto.getLike() != null && lectureDto.getLike()) {
            btnLikedLecture.setVisibility(View.VISIBLE);
            btnLikeLecture.setVisibility(View.GONE);

        } else {
            btnLikedLecture.setVisibility(View.GONE);
            btnLikeLecture.setVisibility(View.VISIBLE);
        }

        setActionOnclickLike();
        setActionOnclickShare();

        // Plain newlines are turned into <br> so that line breaks survive when the text is
        // rendered as HTML in the WebView.
        String descHtml = lectureDto.getDescription();

        if (StringUtility.isNotEmpty(descHtml)) {
            descHtml = descHtml.replace("\n", "<br>");
        }

        UtilityService.setHtmlToWebView(getContext(), descHtml, wvLectureDesc);
        UtilityService.disableLongClickOnWebView(wvLectureDesc);

        // Comments are loaded and the review section shown only when the config is exactly true; a
        // missing setting hides the section.
        Boolean isShowComment = null;
        if (isOpenLms) {
            isShowComment = instFormConfigDao.getConfigBoolean(ConfigPropName.show_comment_open_lms_lecture,
                    ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
        } else {
            isShowComment = instFormConfigDao.getConfigBoolean(ConfigPropName.show_comment_lms_lecture,
                    ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
        }
        if (isShowComment != null && isShowComment) {
            ratingCommentService.prepareCommentList(lmsLectureId,
                    null, 0, 3);
            layoutRatingAndReview.setVisibility(View.VISIBLE);
        } else {
            layoutRatingAndReview.setVisibility(View.GONE);
        }
    }

    /**
     * True shows all eight locked and unlocked count views and false hides them; there is no
     * per-type choice.
     */
    private void hideShowPaidFreeData(boolean isCompletelyVisible) {
        if (isCompletelyVisible) {
            tv_locked_images_count.setVisibility(View.VISIBLE);
            tv_locked_notes_count.setVisibility(View.VISIBLE);
            tv_locked_test_count.setVisibility(View.VISIBLE);
            tv_locked_video_count.setVisibility(View.VISIBLE);
            tv_unlocked_images_count.setVisibility(View.VISIBLE);
            tv_unlocked_notes_count.setVisibility(View.VISIBLE);
            tv_unlocked_test_count.setVisibility(View.VISIBLE);
            tv_unlocked_video_count.setVisibility(View.VISIBLE);
        } else {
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

    /**
     * Liking sends like=true and unliking sends like=false. A new task is created for each click,
     * because an AsyncTask instance can be executed only once.
     */
    public void setActionOnclickLike() {

        btnLikeLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLikeAsyncTask addLikeAsyncTask = new AddLikeAsyncTask(true);
                addLikeAsyncTask.execute();
            }
        });

        btnLikedLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLikeAsyncTask addLikeAsyncTask = new AddLikeAsyncTask(false);
                addLikeAsyncTask.execute();
            }
        });
    }

    public void setActionOnclickShare() {
        btnShareLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String uniqueId = UtilityService.encryptIntentUrlId(context, lectureDto.getLmsLectureId() + "");

                // Sharing is abandoned with a toast when the lecture id cannot be encrypted into a
                // link id.
                if (StringUtility.isEmpty(uniqueId)) {
                    Toast.makeText(context, "Failed to share", Toast.LENGTH_SHORT).show();
                    return;
                }

                String shareMsgGivenByUser = instFormConfigDao.getConfigString(ConfigPropName.lecture_share_msg_text,
                        ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

                if (StringUtility.isEmpty(shareMsgGivenByUser)) {
                    shareMsgGivenByUser = "Hi there, check this awesome lecture \n" + "{LECTURE_LINK}";
                }

                // The package name goes into the link as app_id, next to the encrypted id.
                String appId = context.getApplicationContext().getPackageName();

                shareMsgGivenByUser = shareMsgGivenByUser.replace("{LECTURE_LINK}",
                        getResources().getString(R.string.intent_filter_url_scheme) + "://" +
                                getResources().getString(R.string.intent_filter_url_host) +
                                getResources().getString(R.string.intent_filter_url_prefix_lecture) +
                                "?app_id=" + appId + "&id=" + uniqueId
                );

                AppNavigatorLib.shareByIntent(context, shareMsgGivenByUser, "See this lecture");
            }
        });
    }

    /**
     * Shows a short toast with the given text.
     */
    public void showTaostBookmarkMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Assigned in initComponents and used by regActionRatingAndReview.
     */
    ImageView ivArrowMoreComment;


    /**
     * Both the "see all" text and the arrow open the same comment screen, with the same open-LMS
     * flag and lecture id.
     */
    public void regActionRatingAndReview() {
        tvSeeAllReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.openLmsCommentActivity(context, isOpenLms, lmsLectureId, null);
            }
        });

        ivArrowMoreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.openLmsCommentActivity(context, isOpenLms, lmsLectureId, null);
            }
        });
    }

    /**
     * Sends the like or unlike request off the main thread in doInBackground, then updates the
     * buttons and the host flag in onPostExecute on the main thread.
     */
    public class AddLikeAsyncTask extends AsyncTask<Void, Void, String> {
        Boolean isLike;

        public AddLikeAsyncTask(boolean isLike) {
            this.isLike = isLike;
        }

        @Override
        protected String doInBackground(Void... arg) {
            Map<String, Object> params = new HashMap<>();
            // Parameters that are null are left out of the request rather than sent empty.
            if (lmsLectureId != null) {
                params.put("lectureId", lmsLectureId);
            }
            if (isLike != null) {
                params.put("like", isLike); // true for like, otherwise false
            }
            // Regular LMS uses the EIS student endpoint, and open LMS switches to its own base URL
            // and path.
            String url = UrlHelper.getEisUrl(context) + "/rest/student/addUpdateLikeLms";

            if (isOpenLms) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/addUpdateLikeLms";
            }

            // Sent as a "get" request with the stored access token; the raw response text is
            // handed to onPostExecute.
            return HttpUtil.send(context, url, "get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String ret) {
            try {
                // An error response is shown as it is in the failure dialog. Otherwise the request
                // counts as successful only if the response contains "SUCCESS:", and any other
                // response changes nothing.
                if (HttpUtil.hasError(ret)) {
                    customDialogWithMsg.showFailMessage(ret, false);
                    return;
                } else {
                    if (ret != null && ret.contains("SUCCESS:")) {
                        ((LmsLectureTabViewActivity) context).isNeedRefreshPrevActivity = true;
                        // Unboxing is safe here because the constructor always stores a primitive
                        // boolean.
                        if (isLike) {
                            Toast.makeText(context, "Liked", Toast.LENGTH_SHORT).show();
                            btnLikedLecture.setVisibility(View.VISIBLE);
                            btnLikeLecture.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(context, "Unlike", Toast.LENGTH_SHORT).show();
                            btnLikedLecture.setVisibility(View.GONE);
                            btnLikeLecture.setVisibility(View.VISIBLE);
                        }

                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e + "");
                customDialogWithMsg.showFailMessage("Failed to add like: " + e.getMessage(), false);
                return;
            }
        }
    }
}
