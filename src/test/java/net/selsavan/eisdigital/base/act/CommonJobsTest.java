/*
 * Drives the app end to end under Robolectric through an AppDriver, with a stub server whose Store
 * holds the server-side records. The tests cover the about page, re-syncing courses from settings,
 * opening or downloading a lecture video from an inbox message, and the inbox itself. Every test
 * builds its own AppDriver, then either logs in or walks from the splash screen. It checks
 * screens, dialogs and toasts against the Store and the local data read through MasterService. Two
 * tests stop the server or leave an enquiry unsynced to show that local courses stay as they were
 * when a sync cannot run.
 */
package net.selsavan.eisdigital.base.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.selsavan.mobile.domain.Course;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.OfflineVideoDao;
import net.selsavan.eisdigital.base.dao.PushNotificationHandlerService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.SchedulerJobTest;
import net.selsavan.eisdigital.dashboard.act.AdminDashboardActivity;
import net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity1;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.ExoplayerVideoDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, master re-sync, the notification director (with a video download) and the inbox. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {

    /**
     * Clicks the positive button of the most recent dialog, which must be an AlertDialog or the
     * cast fails, then calls settle before the caller checks what the click led to.
     */
    private static void positive(AppDriver app) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /**
     * Collects the names of the local courses that findAllCourses returns for 1, the same value
     * the inserted test course uses as its instituteId; tests compare these lists before and after
     * a sync.
     */
    private static List<String> courseNames(MasterService masterService) {
        List<String> names = new ArrayList<>();
        for (Course course : masterService.findAllCourses(1)) {
            names.add(course.getName());
        }
        return names;
    }

    /** An unbranded build shows its own about page; contact (branded builds) and login (logged in) are hidden. */
    @Test
    public void aboutShowsTheAppsOwnPage() throws Exception {
        AppDriver app = new AppDriver();
        app.startAndLogin("Admin");
        // menu returns the activity the menu entry opened, so the cast fails if a different screen
        // appears.
        AboutEISActivity about = (AboutEISActivity) app.menu("about");
        WebView page = about.findViewById(R.id.webViewAboutEIS);
        assertEquals("file:///android_asset/aboutus_eis.html", shadowOf(page).getLastLoadedUrl());
        // Checks that the asset really exists and is non-empty, not only that its URL was
        // requested.
        assertTrue(about.getAssets().open("aboutus_eis.html").available() > 0);
        // A RoboMenu lets the options menu be inflated directly so item visibility can be read
        // without a toolbar.
        Menu menu = new RoboMenu(about);
        about.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.contactus).isVisible());
        assertFalse(menu.findItem(R.id.login).isVisible());
    }

    /**
     * About in a branded build (README, qualifier mcc001: DEMO): from the terms a new user reaches About, whose
     * Contact Us lists the institute's courses from its widget script and sends the enquiry.
     */
    @Test
    @Config(qualifiers = "mcc001")
    public void aBrandedAppsContactFormSendsAnEnquiry() {
        AppDriver app = new AppDriver();
        // No one is logged in here, so the path runs splash, launcher, terms and then About
        // instead of using startAndLogin.
        app.open(SplashActivity.class, null);
        app.followTo(EISLauncherActivity.class);
        app.click("Start");
        app.followTo(TermsAndConditionsActivity.class);
        app.clickInDialog("Approve");
        app.menuItem(app.followTo(AboutEISActivity.class), R.id.contactus);
        ContactUsActivity contact = app.followTo(ContactUsActivity.class);
        AppDriver.type(contact, R.id.etName, "Meera Joshi");
        AppDriver.type(contact, R.id.etMobile, "9812345670");
        // The first Send has no course chosen; the null lookup after it shows that no enquiry
        // reached the Store.
        app.click("Send");
        assertNull(Store.get().first("enquiries", r -> "Meera Joshi".equals(Store.text(r, "name"))));
        AppDriver.select(contact, R.id.spCourse, "Data Science");
        app.click("Send");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Thank you for your enquiry."));
        ObjectNode enquiry = Store.get().first("enquiries", r -> "Meera Joshi".equals(Store.text(r, "name")));
        // The enquiry stores the chosen course by id, and the stub data gives Data Science the id
        // 2.
        assertEquals(2, enquiry.get("courseIds").get(0).asInt());
    }

    /** "Sync Courses" replaces the local courses with the server's. */
    @Test
    public void settingsResyncCoursesFromTheServer() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        // The course exists only on the server side, so finding its name locally afterwards proves
        // the sync pulled it in.
        ObjectNode course = Store.obj();
        course.put("name", "Data Analytics");
        course.put("instituteId", 1);
        course.put("status", "Active");
        course.put("fees", 18000.0);
        Store.get().insert("courses", "courseId", course);

        app.menu("setting");
        app.click("Sync Courses");
        assertEquals("Courses - Sync successful", AppDriver.lastToast());
        // This MasterService reads the local database on the home screen's context, independent of
        // the UI.
        MasterService masterService = new MasterService(home);
        masterService.open();
        assertTrue(courseNames(masterService).toString(), courseNames(masterService).contains("Data Analytics"));

        // with the server out of reach the sync fails, and the local courses stay
        List<String> before = courseNames(masterService);
        // The finally block restarts the default server even if the assertion fails, so later
        // tests still have a server.
        StubServer.stop();
        try {
            app.click("Sync Courses");
            assertTrue(AppDriver.lastToast(), AppDriver.lastToast().startsWith("ERROR"));
        } finally {
            StubServer.startDefault();
        }
        // The local list must match the one taken before the failed sync.
        assertEquals(before, courseNames(masterService));
    }

    /** Re-sync guard: the enquiry masters are not replaced while enquiries wait for the cloud. */
    @Test
    public void resyncWaitsForUnsyncedEnquiries() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        // Leaves an enquiry stored locally but not sent; this pending enquiry is what makes the
        // app refuse the course sync.
        SchedulerJobTest.keepEnquiryOffline(home, "Ravi Offline");
        MasterService masterService = new MasterService(home);
        masterService.open();
        List<String> before = courseNames(masterService);

        app.menu("setting");
        app.click("Sync Courses");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Cannot Sync Courses"));
        assertTrue(AppDriver.lastDialog().contains("Before this you need to sync all Enquiries to cloud."));
        assertEquals(before, courseNames(masterService));
    }

    /**
     * A lecture-data message opens the video after the limited-view confirmation; no views left, no video.
     * A video download on the way: "download" hands the video to ExoplayerVideoDownloadService (no transfer runs here).
     */
    @Test
    public void aLectureDataMessageOpensTheVideoToWatchOrDownload() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Student");
        PushNotificationHandlerService messages = new PushNotificationHandlerService(home);
        messages.open();
        // The JSON payload carries videoId 1, which the director passes on to the player, as the
        // check on its intent extra shows.
        messages.savePushMessage("New video", "Introduction to Java", "ACT_LECTURE_DATA", "{\"videoId\":\"1\"}",
                System.currentTimeMillis(), PrefHelper.get(home).getInstId());

        app.menu("inbox");
        app.click("New video");
        app.followTo(ActivityDirector.class);
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("This Video has limited view."));
        // Accepting the limited-view confirmation lets the director open the player.
        positive(app);
        assertEquals(1, app.followTo(PlayLmsVideoActivity1.class).getIntent().getIntExtra("videoId", 0));
        // Drains the services started so far, so the next started service read after the click is
        // the one the download button started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the player starts the download service as it opens
        }
        app.click(R.id.iv_download);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExoplayerVideoDownloadService.class.getName(), download.getComponent().getClassName());
        // ADD_DOWNLOAD and KEY_DOWNLOAD_REQUEST follow the intent contract of ExoPlayer's
        // DownloadService.
        assertEquals("com.google.android.exoplayer.downloadService.action.ADD_DOWNLOAD", download.getAction());
        DownloadRequest request = download.getParcelableExtra(DownloadService.KEY_DOWNLOAD_REQUEST);
        assertEquals("http://127.0.0.1:18080/vidlib/videos/1/java-intro.mp4", request.uri.toString());
        // not yet recorded as downloaded: that waits for the download to complete
        assertFalse(new OfflineVideoDao(home).checkVideoIdOffline(1));

        // Three watch-log rows for video 1 on the server side use up the video's views, so
        // reopening the message is refused.
        for (int i = 0; i < 3; i++) {
            ObjectNode watched = Store.obj();
            watched.put("userId", 106);
            watched.put("videoId", 1);
            Store.get().insert("lmsWatchLog", null, watched);
        }
        app.open(InboxActivity.class, null);
        app.click("New video");
        ActivityDirector director = app.followTo(ActivityDirector.class);
        assertEquals("Watch count limit exceeded", AppDriver.lastToast());
        // Instead of opening the player, the director finishes itself.
        assertTrue(director.isFinishing());
    }

    /** The inbox lists the stored messages (not the attendance ones) with their tag; Delete All empties it. */
    @Test
    public void theInboxListsAndDeletesMessages() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Admin");
        PushNotificationHandlerService messages = new PushNotificationHandlerService(home);
        messages.open();
        long now = System.currentTimeMillis();
        // The fee message's tag is shown as "FEE DUE"; the attendance message, action
        // ACT_ATTN_BO_NOTIF, must not appear in the inbox.
        messages.savePushMessage("Fees due", "Pay by Friday", "ACT_STU_PAYMENT_REMINDER", "{\"tag\":\"MSG_FEE_DUE\"}", now, 1);
        messages.savePushMessage("Absent today", "Batch JFS-Morning", "ACT_ATTN_BO_NOTIF", "{}", now, 1);

        InboxActivity inbox = (InboxActivity) app.menu("inbox");
        // describe renders the screen's views as text, so the checks below search that text.
        String shown = AppDriver.describe(inbox);
        assertTrue(shown, shown.contains("Fees due") && shown.contains("Pay by Friday") && shown.contains("FEE DUE"));
        assertFalse(shown, shown.contains("Absent today"));

        // Triggers Delete All straight through the menu; positive then confirms its dialog.
        shadowOf(inbox).clickMenuItem(R.id.action_del_all);
        positive(app);
        assertTrue(AppDriver.describe(inbox), AppDriver.describe(inbox).contains("You don't have any notification"));
        // Back from the emptied inbox must return to the admin dashboard, as followTo then checks.
        inbox.onBackPressed();
        app.settle();
        app.followTo(AdminDashboardActivity.class);
    }
}
