/*
 * Builds the student dashboard screen. It picks a content layout by project type, reads
 * per-institute settings from a local config store to show or hide navigation drawer items and
 * dashboard tiles, and routes each tile or menu tap to a navigator call. Startup runs in a fixed
 * order: inflate the content, bind views and open the DAOs, set up the drawer, then run the first
 * refresh. Refreshing starts background syncs and, when the LMS module setting is on, an AsyncTask
 * that fetches the student's subscribed labels and fills a horizontal list. If the settings are
 * not stored yet, a Handler polls for them for up to a minute and reapplies the menu rules once
 * they appear.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDashboardDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.LoginServiceNew;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.dao.BatchDao;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.ResetXmppChatAccount;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.SyncStudentBatchAsyncTask;
import net.selsavan.eisdigital.util.SyncVideoLibraryUrlAsyncTask;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Activity behind the student dashboard and its left navigation drawer; it handles its own drawer
 * item taps through the listener interface.
 */
@Deprecated
public class StudentDashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The order of calls matters: context must be set before the project-type checks, the content
     * layout must be inflated before initComponents looks up its views, and the DAOs opened in
     * initComponents must exist before the drawer setup and the first refresh read settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        context = this;
        //set rating popup
        UtilityService.setRatingPopup(this, PrefHelper.get(this).getInstId());
        decideLayoutByProjectType();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initComponents();
        initLeftDrawer(toolbar);
        onSwipeRefresh();
        studDashboardSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    /**
     * Shared by the first load and by pull-to-refresh. It starts the video library and batch sync
     * tasks, then reloads the subscribed lectures section. The batch task gets the shared dialog
     * instance.
     */
    private void onSwipeRefresh() {
        studDashboardSwipeRefreshLayout.setRefreshing(true);
        new SyncVideoLibraryUrlAsyncTask(context).execute();
        new SyncStudentBatchAsyncTask(context, customDialogWithMsg).execute();
        loadSubscriptionLectures(null);
        studDashboardSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reads the LMS settings again on every call, so a refresh picks up changed settings. The
     * fetch only runs when the module is enabled and the lecture section exists in the inflated
     * layout. Otherwise the reload, progress and lecture blocks are hidden wherever they exist.
     * The View argument is not read, and callers in this class pass null.
     */
    public void loadSubscriptionLectures(View view) {
        lmsManagementStatus = instFormConfigDao.getConfigBoolean(
                "show_lms_module", "lms_module_setting",
                PrefHelper.get(context).getInstId()
        );
        //Start: color for heading and list
        heading_font_color = instFormConfigDao.getConfigString("heading_font_color",
                "lms_module_setting", PrefHelper.get(context).getInstId());
        // These colours are kept in fields for the fetch task. The heading colour is applied only
        // when it has exactly seven characters.
        list_font_color = instFormConfigDao.getConfigString("list_font_color",
                "lms_module_setting", PrefHelper.get(context).getInstId());
        //End: color for heading and list
        if (lmsManagementStatus && layoutLectureManagement != null) {
            new FetchSubscribedLabelsAsyncTask().execute();
        } else {
            if (layoutLectureManagement != null) {
                layoutLectureManagement.setVisibility(View.GONE);
            }
            if (layoutReloadSubscriptions != null) {
                layoutReloadSubscriptions.setVisibility(View.GONE);
            }
            if (layoutSubscriptionProgress != null) {
                layoutSubscriptionProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The collaborators and view references below are assigned in initComponents. View fields stay
     * null when the inflated layout variant lacks that id.
     */
    BatchDao batchDao;
    Context context;

    LinearLayout layoutReloadSubscriptions;
    LinearLayout layoutSubscriptionProgress;
    LinearLayout layoutLectureManagement;
    LinearLayout layoutLmsSubscriptions;
    TextView tvLmsLabelSearch;
    MasterService masterService;
    CustomDialogWithMsg customDialogWithMsg;
    Menu navigationMenu;
    InstFormConfigDao instFormConfigDao;
    MasterSyncService masterSyncService;
    /**
     * Created with the activity and used by the settings poll, so onDestroy can remove every
     * pending poll callback at once.
     */
    private final Handler settingHandler = new Handler();
    /**
     * Set in initComponents and overwritten by each loadSubscriptionLectures call from the
     * show_lms_module setting.
     */
    boolean lmsManagementStatus = false;

    /**
     * Connects the toolbar hamburger toggle to the drawer and applies the menu visibility rules.
     * The menu is kept in navigationMenu so onResume can reapply them. Menu and header errors are
     * caught and logged, so a settings failure does not stop the activity from starting. The item
     * listener is still attached after such an error.
     */
    private void initLeftDrawer(Toolbar toolbar) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        try {
            navigationMenu = navigationView.getMenu();
            //Show/Hide menu item by Inst Config
            try {
                // When the institute's settings are already stored, the rules apply once.
                // Otherwise they apply now with whatever is present, and a poll waits for the
                // settings.
                boolean isFormConfigAvailable = masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId());
                if (isFormConfigAvailable) {
                    showHideMenuByInstConfig(navigationMenu);
                } else {
                    checkSettingInTimerAndShowHideMenu(navigationMenu);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "===Check Setting And Show/Hide Menu==" + e.getMessage());
            }
            View header = navigationView.getHeaderView(0);
            UtilityService.setDrawerTxt(header, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Polls for stored settings. The first check runs 3 s after the call and later checks run
     * every 3 s while no more than 60 000 ms have passed since startTime. That gives about twenty
     * checks. Once the settings appear, the menu rules are reapplied and the lecture section
     * reloads, and polling stops. If the minute runs out, polling stops without further action.
     */
    private void checkSettingInTimerAndShowHideMenu(final Menu menu) {
        showHideMenuByInstConfig(menu);
        //poll until the config is available or the wait interval has passed
        final Handler handler = settingHandler;
        final long startTime = System.currentTimeMillis();
        final long wait_interval = 1000 * 60;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isFormConfigAvailable = masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId());
                if (isFormConfigAvailable) {
                    showHideMenuByInstConfig(menu);
                    loadSubscriptionLectures(null);
                    return;
                } else {
                    //check timeOut
                    long timePassed = System.currentTimeMillis() - startTime;
                    //time not exceeded to wait-interval
                    if (timePassed <= wait_interval) {
                        // Posting the same Runnable again keeps one poll chain running rather than
                        // starting new ones.
                        long poolingInterval = 1000 * 3;
                        handler.postDelayed(this, poolingInterval);
                    }
                }
            }
        }, 3000);
    }

    /**
     * Shows or hides drawer items, and swaps some dashboard tiles, from the institute settings.
     * Each setting sets its item both ways, so calling this again from onResume or the poll gives
     * the same result for the same settings. A null menu, such as one that could not be read
     * during drawer setup, makes this a no-op.
     */
    private void showHideMenuByInstConfig(Menu menu) {
        if (menu == null) {
            return;
        }
        // Apps that are not of the EIS type always lose these items, whatever the settings say
        // later in this method, except the video library item, which the hide_video_library_in_app
        // check below sets again.
        if (!PrefHelper.isEIS(context)) {
            menu.findItem(R.id.nav_leave).setVisible(false);
            menu.findItem(R.id.my_leaves).setVisible(false);
            menu.findItem(R.id.nav_library_item).setVisible(false);
            menu.findItem(R.id.nav_store_item).setVisible(false);
            menu.findItem(R.id.nav_lib_items_availability).setVisible(false);
            menu.findItem(R.id.nav_videoLib).setVisible(false);
            menu.findItem(R.id.nav_news_event).setVisible(false);
            menu.findItem(R.id.nav_re_conf).setVisible(false);
        }
        String configProp = "live_streaming_setting_status";
        String configForm = "live_streaming_setting";
        boolean isLiveClassesEnable = instFormConfigDao.getConfigBoolean(configProp, configForm, PrefHelper.get(context).getInstId());
        // With live classes on, the Attendance tile gives way to a Live Classes tile. The swap
        // happens only when both views exist in the current layout variant.
        if (isLiveClassesEnable) {
            menu.findItem(R.id.nav_live_classes).setVisible(true);
            View optAttendance = findViewById(R.id.optAttendance);
            View optLiveClasses = findViewById(R.id.optLiveClasses);
            //switch Attendance with LiveClasses if available
            if (optAttendance != null && optLiveClasses != null) {
                optAttendance.setVisibility(View.GONE);
                optLiveClasses.setVisibility(View.VISIBLE);
            }
        } else {
            menu.findItem(R.id.nav_live_classes).setVisible(false);
        }
        String course_details_pdf_prop = "show_course_details_pdf";
        boolean show_course_details = instFormConfigDao.getConfigBoolean(course_details_pdf_prop, "common_setting", PrefHelper.get(context).getInstId());
        if (show_course_details) {
            menu.findItem(R.id.nav_course_details).setVisible(true);
        } else {
            menu.findItem(R.id.nav_course_details).setVisible(false);
        }
        String scholership_details_pdf_prop = "show_scholership_details_pdf";
        boolean show_scholership_details = instFormConfigDao.getConfigBoolean(scholership_details_pdf_prop, "common_setting", PrefHelper.get(context).getInstId());
        if (show_scholership_details) {
            menu.findItem(R.id.nav_scholership_details).setVisible(true);
        } else {
            menu.findItem(R.id.nav_scholership_details).setVisible(false);
        }
        String allow_invite_and_earn_prop = "allow_invite_and_earn";
        String coin_referral_setting_form = "coin_referral_setting";
        boolean allow_invite_and_earn = instFormConfigDao.getConfigBoolean(allow_invite_and_earn_prop, coin_referral_setting_form, PrefHelper.get(context).getInstId());
        if (allow_invite_and_earn) {
            menu.findItem(R.id.nav_rewards).setVisible(true);
            menu.findItem(R.id.nav_invite_share).setVisible(true);
        } else {
            menu.findItem(R.id.nav_rewards).setVisible(false);
            menu.findItem(R.id.nav_invite_share).setVisible(false);
        }
        String hide_payment_details_prop = "hide_payment_details";
        String student_app_setting_form = "student_app_setting";
        boolean hide_payment_details = instFormConfigDao.getConfigBoolean(hide_payment_details_prop, student_app_setting_form, PrefHelper.get(context).getInstId());
        // The fees schedule report is only considered when payment details are shown. It is then
        // hidden when show_nid_and_nia is on. Example: hide_payment_details false and
        // show_nid_and_nia true gives a Payments item with no fees schedule report.
        if (hide_payment_details) {
            menu.findItem(R.id.nav_paymentMenu).setVisible(false);
        } else {
            menu.findItem(R.id.nav_paymentMenu).setVisible(true);
            String show_nid_and_nia_prop = "show_nid_and_nia";
            String student_app_setting = "student_app_setting";
            boolean show_nid_and_nia = instFormConfigDao.getConfigBoolean(show_nid_and_nia_prop, student_app_setting, PrefHelper.get(context).getInstId());
            if (show_nid_and_nia) {
                menu.findItem(R.id.nav_fees_schedule_report).setVisible(false);
            } else {
                menu.findItem(R.id.nav_fees_schedule_report).setVisible(true);
            }
        }


        String hide_video_library_in_app_prop = "hide_video_library_in_app";
        boolean hide_video_library_in_app = instFormConfigDao.getConfigBoolean(hide_video_library_in_app_prop, student_app_setting_form, PrefHelper.get(context).getInstId());
        if (hide_video_library_in_app) {
            menu.findItem(R.id.nav_videoLib).setVisible(false);
        } else {
            menu.findItem(R.id.nav_videoLib).setVisible(true);
        }
        //Chat setting
        boolean isChatEnable = instFormConfigDao.getConfigBoolean(
                ConfigPropName.allow_chat, ConfigFormName.chat_setting, PrefHelper.get(context).getInstId()
        );
        // Chat and Inbox share one dashboard slot: chat enabled shows the chat tile and hides the
        // inbox, and disabled does the reverse. Both views must exist for the swap.
        if (isChatEnable) {
            menu.findItem(R.id.nav_chat).setVisible(true);
            View inbox_box = findViewById(R.id.layoutInbox);
            View chatView = findViewById(R.id.layoutChat);
            //switch Inbox with chatView if available
            if (inbox_box != null && chatView != null) {
                inbox_box.setVisibility(View.GONE);
                chatView.setVisibility(View.VISIBLE);
            }
        } else {
            menu.findItem(R.id.nav_chat).setVisible(false);
            View inbox_box = findViewById(R.id.layoutInbox);
            View chatView = findViewById(R.id.layoutChat);
            //switch chatView with Inbox if available
            if (inbox_box != null && chatView != null) {
                inbox_box.setVisibility(View.VISIBLE);
                chatView.setVisibility(View.GONE);
            }
        }
        //LMS Bookmark List
        boolean lmsManagement = instFormConfigDao.getConfigBoolean(
                "show_lms_module", "lms_module_setting",
                PrefHelper.get(context).getInstId()
        );
        if (lmsManagement) {
            menu.findItem(R.id.nav_bookmark_list).setVisible(true);
        } else {
            menu.findItem(R.id.nav_bookmark_list).setVisible(false);
        }
        //Offline Assignment
        boolean isOfflineEnable = instFormConfigDao.getConfigBoolean(
                ConfigPropName.show_offline_assignment, ConfigFormName.extra_module_setting,
                PrefHelper.get(context).getInstId()
        );
        // A non-empty assignment_label setting renames the assignments item. An empty or missing
        // value keeps the title from the menu resource.
        if (isOfflineEnable) {
            menu.findItem(R.id.nav_assignments).setVisible(true);
            //set name from settings
            String val = instFormConfigDao.getConfigString(ConfigPropName.assignment_label,
                    ConfigFormName.default_setting, PrefHelper.get(context).getInstId());
            if (StringUtility.isNotEmpty(val)) {
                menu.findItem(R.id.nav_assignments).setTitle(val);
            }
        } else {
            menu.findItem(R.id.nav_assignments).setVisible(false);
        }
        //Hide Apply Leave In App Setting
        boolean isLeaveHideInApp = instFormConfigDao.getConfigBoolean(
                ConfigPropName.hide_apply_leave_in_app, ConfigFormName.student_app_setting,
                PrefHelper.get(context).getInstId()
        );
        // This check only hides the items. When the setting is off, the leave items keep the
        // visibility set earlier, so non-EIS apps still have them hidden.
        if (isLeaveHideInApp) {
            menu.findItem(R.id.nav_leave).setVisible(false);
            menu.findItem(R.id.my_leaves).setVisible(false);
        }
    }

    /**
     * Inflates one of three dashboard contents into the holder by project type. If none of the
     * three types matches, nothing is added, and the later view lookups return null. Inflating
     * with attachToRoot false and then calling addView gives the child the holder's layout params.
     * Only the class-apps variant also changes the holder background.
     */
    private void decideLayoutByProjectType() {
        LinearLayout layoutStudentDashboardContentHolder = findViewById(R.id.layoutStudentDashboardContentHolder);

        if (PrefHelper.isEIS(context)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewEis = inflater.inflate(R.layout.content_student_dashboard, layoutStudentDashboardContentHolder, false);
            layoutStudentDashboardContentHolder.addView(viewEis);
        } else if (PrefHelper.isClassApps(context)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewClasssApps = inflater.inflate(R.layout.content_student_dashboard_classapps, layoutStudentDashboardContentHolder, false);
            layoutStudentDashboardContentHolder.setBackground(ContextCompat.getDrawable(context, R.drawable.image_bg_dash_classapps));
            layoutStudentDashboardContentHolder.addView(viewClasssApps);
        } else if (PrefHelper.isSchool(context)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewSchools21 = inflater.inflate(R.layout.content_student_dashboard_schools21, layoutStudentDashboardContentHolder, false);
            layoutStudentDashboardContentHolder.addView(viewSchools21);
        }
    }

    /**
     * Binds the views from the inflated content, creates the helpers and opens both DAOs, which
     * the settings reads in this class depend on. The swipe layout must be found before the scroll
     * touch listener is built, because that listener takes it as an argument.
     */
    private void initComponents() {
        layoutReloadSubscriptions = findViewById(R.id.layoutReloadSubscriptions);
        layoutSubscriptionProgress = findViewById(R.id.layoutSubscriptionProgress);
        layoutLectureManagement = findViewById(R.id.layoutLectureManagement);
        layoutLmsSubscriptions = findViewById(R.id.layoutLmsSubscriptions);
        tvLmsLabelSearch = findViewById(R.id.tvLmsLabelSearch);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        batchDao = new BatchDao(context);
        instFormConfigDao = new InstFormConfigDao(context);
        instFormConfigDao.open();
        masterService = new MasterService(context);
        masterService.open();
        lmsManagementStatus = instFormConfigDao.getConfigBoolean(
                "show_lms_module", "lms_module_setting",
                PrefHelper.get(context).getInstId()
        );
        masterSyncService = new MasterSyncService(context, false);
        studDashboardSwipeRefreshLayout = findViewById(R.id.studDashboardSwipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, studDashboardSwipeRefreshLayout);
        hsLmsLabels = findViewById(R.id.hsLmsLabels);
        if (hsLmsLabels != null) {
            // Horizontal drags on the labels strip would otherwise reach the refresh layout and
            // trigger a refresh while scrolling.
            hsLmsLabels.setOnTouchListener(new DisableSwipeRefreshWhileScroll(studDashboardSwipeRefreshLayout));
        }
        //gradient view
        View viewSeparator = findViewById(R.id.viewSeparator);
        if (viewSeparator != null) {
            Drawable drableHeaderGradient = getResources().getDrawable(R.drawable.dashboard_institute_name);
            viewSeparator.setBackgroundDrawable(drableHeaderGradient);
        }
        try {
            // Errors while setting the footer are printed and do not stop startup.
            UtilityService.setFooterTxt(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The click handlers below take an unused View and forward to navigator calls. The drawer and
     * toolbar handlers call them with null.
     */
    public void openInbox(View view) {
        AppNavigator.inbox(context);
    }

    public void openBatchSchedules(View view) {
        AppNavigator.studBatchSchedule(context);
    }

    public void openAssignTestList(View view) {
        AppNavigator.stud.assignedTestList(context, null, "");
    }

    public void openTestResultList(View view) {
        AppNavigator.stud.openTestResultList(context);
    }

    public void openDownloads(View view) {
        AppNavigator.stud.openDownloads(context, null, null);
    }

    public void openStudFeedback(View view) {
        AppNavigator.openStudentFeedbackActivity(context);
    }

    public void openStudyActivity(View view) {
        AppNavigatorLib.stud.study(context, null);
    }

    /**
     * The hide_payment_details setting is read again at tap time, so a change synced since the
     * menu was built still blocks the screen, with a toast instead.
     */
    public void openPaymentDetails(View view) {
        boolean hide_payment_details = instFormConfigDao.getConfigBoolean("hide_payment_details", "student_app_setting", PrefHelper.get(context).getInstId());
        if (hide_payment_details) {
            Toast.makeText(context, "No payment details", Toast.LENGTH_SHORT).show();
        } else {
            AppNavigatorLib.stud.paymentInfo(context);
        }
    }

    public void openChat(View view) {
        LoginService.addXmppAccount(context, 0);
    }

    /**
     * Reapplies the menu rules each time the screen returns, so settings changed on another
     * screen, for example by a re-configure sync, take effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showHideMenuByInstConfig(navigationMenu);
    }

    @Override
    protected void onDestroy() {
        // Drops pending settings-poll callbacks so none runs after the activity is gone.
        settingHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.student_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The notification action opens the inbox. Other items go to the default handling.
        if (id == R.id.action_notification) {
            openInbox(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps drawer item ids to screens or actions. It returns true for every id, including ids not
     * listed, so each tap counts as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_download_center) {
            openDownloads(null);
        } else if (id == R.id.nav_payment) {
            openPaymentDetails(null);
        } else if (id == R.id.nav_attendance) {
            openStudAttendance(null);
        } else if (id == R.id.nav_study) {
            openStudyActivity(null);
        } else if (id == R.id.nav_profile) {
            AppNavigatorLib.stud.selfProfileView(context);
        } else if (id == R.id.nav_inbox) {
            openInbox(null);
        } else if (id == R.id.nav_myCourses) {
            AppNavigatorLib.stud.myCoursesSubs(context);
        } else if (id == R.id.nav_share) {
            AppNavigatorLib.shareApp(context);
        } else if (id == R.id.nav_leave) {
            AppNavigator.leave(context);
        } else if (id == R.id.my_leaves) {
            AppNavigator.myLeaves(context);
        } else if (id == R.id.nav_videoLib) {
            AppNavigator.videoLibrary(context, null);
        } else if (id == R.id.nav_db) {
            AppNavigator.dbManagerSampleActivity(context);
        } else if (id == R.id.nav_stdTodaysBatches) {
            openBatchSchedules(null);
        } else if (id == R.id.nav_re_conf) {
            reConfigureSettings();
        } else if (id == R.id.nav_about) {
            AppNavigatorLib.aboutEIS(context, true, true);
        } else if (id == R.id.nav_logout_student) {
            // Logout is handed to a new LoginServiceNew instance, with no state kept here.
            LoginServiceNew loginServiceNew = new LoginServiceNew();
            loginServiceNew.logoutFromApp(context);
        } else if (id == R.id.nav_change_pwd) {
            AppNavigator.openChangePwdActivity(context);
        } else if (id == R.id.nav_library_item) {
            AppNavigator.issuedLibraryItems(context);
        } else if (id == R.id.nav_store_item) {
            AppNavigator.issuedStoreItems(context);
        } else if (id == R.id.nav_lib_items_availability) {
            AppNavigator.libraryItemsAvailability(context);
        } else if (id == R.id.nav_feedback) {
            openStudFeedback(null);
        } else if (id == R.id.nav_feedback_list) {
            AppNavigator.feedbackList(context, null, null);
        } else if (id == R.id.nav_fees_schedule_report) {
            // The fees schedule screen opens with a new, default parameter object.
            GetFeesScheduleParam param = new GetFeesScheduleParam();
            AppNavigator.feesSchedule(context, param, null);
        } else if (id == R.id.nav_news_event) {
            openNewsEventActivity();
        } else if (id == R.id.nav_attend_exam) {
            openAssignTestList(null);
        } else if (id == R.id.nav_result) {
            openTestResultList(null);
        } else if (id == R.id.nav_rate_us) {
            //open playStore to Rate Application
            AppNavigatorLib.openPlayStoreForRateApp(context);
        } else if (id == R.id.nav_course_details) {
            //Course Details
            String course_details_filepath = "course_details_filepath";
            // The stored file path opens only when it is non-empty and ends in "pdf", in any case.
            // Example: "docs/course.PDF" becomes the upload base URL + "/docs/course.PDF". Any
            // other value makes the tap do nothing.
            String common_setting = "common_setting";
            String url = instFormConfigDao.getConfigString(course_details_filepath, common_setting, PrefHelper.get(context).getInstId());
            if (StringUtility.isNotEmpty(url) && (url.toLowerCase()).endsWith("pdf")) {
                url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + url;
                AppNavigator.stud.showPdf(context, url);
            }
        } else if (id == R.id.nav_scholership_details) {
            //Scholership Details
            String course_details_filepath = "scholership_details_filepath";
            // Same rule as the course details item, but for the scholarship file path setting.
            String common_setting = "common_setting";
            String url = instFormConfigDao.getConfigString(course_details_filepath, common_setting, PrefHelper.get(context).getInstId());
            if (StringUtility.isNotEmpty(url) && (url.toLowerCase()).endsWith("pdf")) {
                url = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + url;
                AppNavigator.stud.showPdf(context, url);
            }
        } else if (id == R.id.nav_rewards) {
            AppNavigatorLib.stud.openRewards(context);
        } else if (id == R.id.nav_invite_share) {
            // Invite-and-earn is an instance method, so a navigator is built for this call.
            AppNavigator navigator = new AppNavigator(context);
            navigator.inviteShareAndEarn(context);
        } else if (id == R.id.nav_live_classes) {
            openLiveClasses(null);
        } else if (id == R.id.nav_chat) {
            openChat(null);
        } else if (id == R.id.nav_bookmark_list) {
            AppNavigatorLib.stud.bookmarkListActivity(context);
        } else if (id == R.id.nav_assignments) {
            AppNavigator.assignmentList(context, false);
        }

        return true;
    }

    /**
     * Set to true when re-configuring starts. No code in this class reads it.
     */
    Boolean reconf = false;

    /**
     * Shows a loading dialog and restarts the syncs: video library URLs, student batches (with the
     * same dialog instance), the institute settings, room titles and chat accounts. Each call uses
     * the current institute, role and access token from preferences. The refreshed settings reach
     * the menu through onResume or the next showHideMenuByInstConfig call.
     */
    public void reConfigureSettings() {
        reconf = true;
        customDialogWithMsg.showLoading("Re-Configuring settings");
        new SyncVideoLibraryUrlAsyncTask(context).execute();
        new SyncStudentBatchAsyncTask(context, customDialogWithMsg).execute();
        //sync InstFormConfigProps
        masterSyncService.syncInstFormConfigProps(PrefHelper.get(context).getInstId(),
                PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken()
        );
        masterSyncService.syncRoomsTitle(PrefHelper.get(context).getInstId(),
                PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken()
        );
        //sync chat accounts
        new ResetXmppChatAccount(context).execute();
    }

    private void openNewsEventActivity() {
        AppNavigator.stud.newsEvent(context);
    }

    HorizontalScrollView hsLmsLabels;

    /**
     * Tag for the log calls in this class.
     */
    final String LOG_TAG = "EISDig_StudDashAct";
    /**
     * Colour strings from the LMS settings, filled by loadSubscriptionLectures before the fetch
     * task runs. The empty defaults mean no colour is applied.
     */
    String heading_font_color = "";
    String list_font_color = "";

    /**
     * Adds one label row to the subscriptions strip. It builds the thumbnail URL from the upload
     * base URL plus the label's stored path. A tap opens label search with the header text as read
     * at tap time and with this label. The row is inflated without a parent, so the container's
     * defaults apply when it is added.
     */
    private void addLmsSubscriptionRow(final LmsLabelDtoRest dto) {
        LayoutInflater inflater = getLayoutInflater();
        View childLayout = inflater.inflate(R.layout.layout_lms_label_dashboard, null);
        ImageView ivLabelThumbnail = childLayout.findViewById(R.id.ivLabelThumbnail);
        String thumbnailUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context,
                ivLabelThumbnail, thumbnailUrl, UtilityService.DefImageType.CIRCLE);
        TextView tvLabelName = childLayout.findViewById(R.id.tvLabelName);
        tvLabelName.setText(dto.getLabelName());
        childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigatorLib.lmsLabelSearchActivity(
                        context, tvLmsLabelSearch.getText().toString(), dto
                );
            }
        });
        //add row
        layoutLmsSubscriptions.addView(childLayout);
    }

    /**
     * Opens label search from the header with no label chosen, unlike row taps, which pass their
     * label.
     */
    public void goToLmsLabelSearchAct(View view) {
        AppNavigatorLib.lmsLabelSearchActivity(
                context, tvLmsLabelSearch.getText().toString(), null
        );
    }

    /**
     * Loads the LMS labels the student is subscribed to and shows them on the dashboard.
     */
    public class FetchSubscribedLabelsAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Built from the current EIS base URL when the task object is created, so each refresh
         * uses a fresh URL.
         */
        private final String URL = UrlHelper.getEisUrl(context) + "/rest/student/getStudSubscribedLabel";

        /**
         * Runs on the UI thread before the request, showing the progress block and hiding the list
         * and reload block.
         */
        @Override
        protected void onPreExecute() {
            showSubscriptionProgress();
        }

        /**
         * GET request authorised with the stored access token. The raw response string, or
         * whatever HttpUtil returns on failure, goes straight to onPostExecute.
         */
        @Override
        protected String doInBackground(Void... params) {
            String response = HttpUtil.send(context,
                    URL, "get", null,
                    PrefHelper.get(context).getAccessToken()
            );
            return response;
        }

        /**
         * Clears old rows first, so repeated refreshes do not stack duplicates. It then ends in
         * one of two states: an error, a missing or empty label list, or any exception shows the
         * reload button with a toast; otherwise the rows are built and the list is shown.
         */
        @Override
        protected void onPostExecute(String response) {
            try {
                layoutLmsSubscriptions.removeAllViews();
                if (HttpUtil.hasError(response)) {
                    Toast.makeText(context, "Failed to load Subscriptions: " + response, Toast.LENGTH_SHORT).show();
                    showSubscriptionReloadBtn();
                } else {
                    //Parse JSON
                    LmsLabelDashboardDto dto = JsonUtil.jsonToObject(response, LmsLabelDashboardDto.class);
                    if (dto == null || dto.getLmsLabelDtoRestList() == null
                            || dto.getLmsLabelDtoRestList().isEmpty()) {
                        Toast.makeText(context, "Subscriptions not available", Toast.LENGTH_SHORT).show();
                        showSubscriptionReloadBtn();
                        return;
                    }
                    //set lmsTitle
                    if (StringUtility.isNotEmpty(dto.getLmsTitle())) {
                        tvLmsLabelSearch.setText(dto.getLmsTitle());
                    }
                    //Header txt color
                    if (StringUtility.isNotEmpty(heading_font_color) && heading_font_color.length() == 7) {
                        tvLmsLabelSearch.setTextColor(Color.parseColor(heading_font_color));
                    }
                    // Iterates over a copy of the DTO's list and skips null entries, so one bad
                    // element does not stop the rest.
                    ArrayList<LmsLabelDtoRest> lmsLabelDtoList = new ArrayList<>(dto.getLmsLabelDtoRestList());
                    for (LmsLabelDtoRest dtoLabel : lmsLabelDtoList) {
                        if (dtoLabel != null) {
                            addLmsSubscriptionRow(dtoLabel);
                        }
                    }
                    showSubscriptionList();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Failed to load Subscriptions: " + e, Toast.LENGTH_SHORT).show();
                showSubscriptionReloadBtn();
            }
        }
    }

    public void openStudAttendance(View view) {
        AppNavigator.openAttSummary(context, null);
    }

    public void openLiveClasses(View view) {
        AppNavigator.stud.openLiveStreamList(context);
    }

    /**
     * These three helpers switch the section between mutually exclusive states: reload button
     * only, label list only, or progress only. They do not check for null and assume the lecture
     * layouts were found, which the fetch path ensures only for layoutLectureManagement.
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

    /**
     * Assigned in initComponents and used by the refresh path and the scroll listener. onCreate
     * relies on it being non-null once initComponents returns.
     */
    SwipeRefreshLayout studDashboardSwipeRefreshLayout;
}
