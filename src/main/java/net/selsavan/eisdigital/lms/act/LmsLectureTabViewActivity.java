package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsavan.lms.dto.LmsLectureDtoRest;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.RequestCode;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * One LMS lecture in two tabs: its description (likes, share, ratings and comments, subscription)
 * and its contents (counts of videos, notes and tests), with buttons that open the lecture's
 * videos, notes, tests and all its data. Opened with the lecture ("lectureDto") or, from a push
 * message, with only its id ("lmsLectureId"), in which case the lecture is fetched first.
 * Result NEED_REFRESH tells the calling screen to refresh (after a like, a payment or a refresh below).
 */
public class LmsLectureTabViewActivity extends AppCompatActivity {

    final String LOG_TAG = "LectureTabView";

    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    ViewPager viewPager;
    TabLayout tabs;
    Button btnLectureVideos, btnLectureNotes, btnLectureTests, btnLectureData;

    LmsLectureDtoRest lectureDto;
    Integer lmsLectureId;
    boolean isOpenLms = false;

    /** Written by the tab fragments from the lecture's paid/subscribed state. */
    public boolean lectureSubscribedAndFree = false;
    /** Set when something changed that the calling screen should reload. */
    public boolean isNeedRefreshPrevActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_tab_view);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

        // a shared lecture link: the id comes encrypted in its "id"; logged out, login opens instead
        if (getIntent().getData() != null) {
            lmsLectureId = UtilityService.getIntentFilterParam_int(context, "id");
            if (isFinishing()) {
                return;
            }
        }
        isOpenLms = getIntent().getBooleanExtra("isOpenLms", PrefHelper.get(context).getPublicUser());
        lectureDto = (LmsLectureDtoRest) getIntent().getSerializableExtra("lectureDto");
        if (lectureDto != null) {
            lmsLectureId = lectureDto.getLmsLectureId();
        } else if (getIntent().getIntExtra("lmsLectureId", 0) != 0) {
            lmsLectureId = getIntent().getIntExtra("lmsLectureId", 0);
        }

        initComponents();

        if (lectureDto != null) {
            showLecture();
        } else if (lmsLectureId != null) {
            new GetLectureDetailsAsyncTask(null).execute();
        } else {
            customDialogWithMsg.showFailMessage("Lecture not found", false);
            customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
        btnLectureVideos = findViewById(R.id.btnLectureVideos);
        btnLectureNotes = findViewById(R.id.btnLectureNotes);
        btnLectureTests = findViewById(R.id.btnLectureTests);
        btnLectureData = findViewById(R.id.btnLectureData);

        btnLectureVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.lmsLectureVideosActivity(context, lmsLectureId, lectureDto.getLectureName(),
                        lectureSubscribedAndFree, isOpenLms);
            }
        });
        btnLectureNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.lmsLectureNotesActivity(context, lmsLectureId, lectureDto.getLectureName(),
                        lectureSubscribedAndFree, isOpenLms);
            }
        });
        btnLectureTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.lmsLectureTestsActivity(context, lmsLectureId, lectureDto.getLectureName(),
                        lectureSubscribedAndFree, isOpenLms);
            }
        });
        btnLectureData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.lmsLectureDataListActivity(context, lmsLectureId, lectureDto.getLectureName(),
                        lectureSubscribedAndFree, isOpenLms);
            }
        });
    }

    /** Builds the two tabs for lectureDto; the buttons show only for contents the lecture has. */
    private void showLecture() {
        setTitle(lectureDto.getLectureName());
        viewPager.setAdapter(new LectureTabsAdapter(getSupportFragmentManager(), lectureDto, isOpenLms));
        tabs.setupWithViewPager(viewPager);

        btnLectureVideos.setVisibility(hasAny(lectureDto.getVideoCount()) ? View.VISIBLE : View.GONE);
        btnLectureNotes.setVisibility(hasAny(lectureDto.getNotesCount()) ? View.VISIBLE : View.GONE);
        btnLectureTests.setVisibility(hasAny(lectureDto.getTestCount()) ? View.VISIBLE : View.GONE);
    }

    private static boolean hasAny(Integer count) {
        return count != null && count > 0;
    }

    /** Fetches the lecture again and rebuilds the tabs; stops swipeRefreshLayout's spinner when done. */
    public void resetData(SwipeRefreshLayout swipeRefreshLayout) {
        new GetLectureDetailsAsyncTask(swipeRefreshLayout).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 with paymentDone: the lecture was bought; NEED_REFRESH: a child screen changed something
        if ((resultCode == 100 && data != null && data.getBooleanExtra("paymentDone", false)) || resultCode == RequestCode.NEED_REFRESH) {
            isNeedRefreshPrevActivity = true;
            resetData(null);
        }
    }

    @Override
    public void onBackPressed() {
        if (isNeedRefreshPrevActivity) {
            setResult(RequestCode.NEED_REFRESH, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static class LectureTabsAdapter extends FragmentPagerAdapter {
        private final LmsLectureDtoRest lectureDto;
        private final boolean isOpenLms;

        LectureTabsAdapter(FragmentManager fm, LmsLectureDtoRest lectureDto, boolean isOpenLms) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.lectureDto = lectureDto;
            this.isOpenLms = isOpenLms;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new FragmentLectureDesc(lectureDto, isOpenLms);
            }
            return new FragmentLectureData(lectureDto, isOpenLms);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Overview" : "Contents";
        }

        @Override
        public long getItemId(int position) {
            // a new lecture object gets new fragments (FragmentPagerAdapter reuses fragments by id)
            return System.identityHashCode(lectureDto) * 2L + position;
        }
    }

    /** GET S/getLectureDetails (O/open_lms/getLectureDetails) lmsLectureId -> LmsLectureDtoRest. */
    class GetLectureDetailsAsyncTask extends AsyncTask<Void, Void, String> {
        SwipeRefreshLayout swipeRefreshLayout;

        GetLectureDetailsAsyncTask(SwipeRefreshLayout swipeRefreshLayout) {
            this.swipeRefreshLayout = swipeRefreshLayout;
        }

        @Override
        protected void onPreExecute() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            } else {
                customDialogWithMsg.showLoading("Please wait...");
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("lmsLectureId", lmsLectureId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/getLectureDetails";
            if (isOpenLms) {
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureDetails";
            }
            return HttpUtil.send(context, url, "get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showFailMessage(result, false);
                    closeWhenNothingShown();
                    return;
                }
                LmsLectureDtoRest dto = JsonUtil.jsonToObject(result, LmsLectureDtoRest.class);
                if (dto == null) {
                    customDialogWithMsg.showFailMessage("Lecture not found", false);
                    closeWhenNothingShown();
                    return;
                }
                customDialogWithMsg.dismiss();
                lectureDto = dto;
                lmsLectureId = dto.getLmsLectureId();
                showLecture();
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to load lecture: " + e.getMessage(), false);
            }
        }

        /** Opened from a push with no lecture to show: the screen closes with the message. */
        private void closeWhenNothingShown() {
            if (lectureDto == null) {
                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }
}
