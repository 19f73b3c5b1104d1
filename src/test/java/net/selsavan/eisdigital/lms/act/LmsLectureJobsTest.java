/*
 * Each test logs in as the student and walks from the home screen by tapping texts or view ids,
 * with follow moving onto each screen a tap started. It then checks screen text, toasts, dialogs
 * and the Store rows the app wrote, in tables such as lmsBookmarks, lmsLikes, lmsWatchLog,
 * lectureSubscriptions, coinSpends and instituteInvoices. topic, confirm, rows and playing are the
 * shared steps the tests use to reach a screen and read results. Some tests change Store rows or
 * form config first; this must come before the screen that reads them is opened or reopened.
 */
package net.selsavan.eisdigital.lms.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.exoplayer2.ui.PlayerView;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.payment.gateway.RazorpayImplActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Student LMS: bookmarks, topics, a lecture, playing an LMS video and subscribing to a paid lecture,
 * from the student's home (seed: student 106 holds lectures 1 and 2, 95 coins).
 */
@RunWith(RobolectricTestRunner.class)
public class LmsLectureJobsTest {

    /**
     * 106 is the user id the "Student" login acts as, and it is used to filter every table checked
     * below.
     */
    private static final int STUDENT = 106;

    /** The home's "My Learning" link lists the top topics; a topic lists its sub-topics and lectures. */
    private static AppDriver topic(String... path) {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        // Each name is tapped on the current screen, and follow then moves to the screen that tap
        // started. For example, topic("Core Java", "Java Basics") ends on the lecture screen of
        // Java Basics.
        for (String name : path) {
            app.click(name);
            app.follow();
        }
        return app;
    }

    private static String screen(AppDriver app) {
        // The flattened text of the current screen, as the assertions search it.
        return AppDriver.describe(app.current());
    }

    /** Taps the positive button of the confirmation dialog shown last. */
    static void confirm(AppDriver app) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle lets the request behind the confirmation finish before toasts or rows are
        // checked.
        app.settle();
    }

    static List<ObjectNode> rows(String table, int userId) {
        // Every row of the table that belongs to the given user, in table order.
        return Store.get().find(table, r -> Store.is(r, "userId", userId));
    }

    /** The address the screen's ExoPlayer was given. */
    static Uri playing(Activity player) {
        PlayerView view = player.findViewById(R.id.exoPlayerSurfaceView);
        // No null checks are made, so the screen must already have given its player a media item.
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri;
    }

    @Test
    public void aLectureBookmarkedInTopicsIsListedInBookmarks() {
        AppDriver app = topic("Core Java");
        app.click(R.id.iv_bookmark_plus);
        confirm(app);
        assertEquals("Bookmark added.", AppDriver.lastToast());
        // The first bookmark of the student points at lecture 1, Java Basics.
        assertTrue(rows("lmsBookmarks", STUDENT).toString(), Store.is(rows("lmsBookmarks", STUDENT).get(0), "lectureId", 1));

        // menu returns the screen it opened; the bookmark list then shows the lecture by its name.
        assertTrue(app.menu("bookmarkList") instanceof BookmarkListActivity);
        assertTrue(screen(app), screen(app).contains("Java Basics"));
    }

    @Test
    public void topicsListSubTopicsAndLecturesAndFindByText() {
        AppDriver app = topic("My Learning");
        assertTrue(screen(app), screen(app).contains("Core Java") && screen(app).contains("Spring Boot") && screen(app).contains("Python"));
        app.click("Core Java");
        app.follow();
        // A topic opens as LmsLabelSearchActivity. It lists its sub-topic Collections and its own
        // lecture, but not Java Generics, which sits under Collections.
        assertTrue(app.current() instanceof LmsLabelSearchActivity);
        assertTrue(screen(app), screen(app).contains("Collections") && screen(app).contains("Java Basics"));
        assertFalse(screen(app), screen(app).contains("Java Generics"));

        EditText search = app.current().findViewById(R.id.etSearch);
        search.setText("generics");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertTrue(screen(app), screen(app).contains("Java Generics"));
        // The search for "generics" finds the lecture under the sub-topic and leaves out Java
        // Basics.
        assertFalse(screen(app), screen(app).contains("Java Basics"));
    }

    @Test
    public void aLectureShowsItsContentsTakesALikeAndListsItsReviews() {
        AppDriver app = topic("Core Java", "Java Basics");
        assertTrue(app.current() instanceof LmsLectureTabViewActivity);
        // The lecture screen counts its contents, here one note and one test.
        assertTrue(screen(app), screen(app).contains("1 Notes") && screen(app).contains("1 Tests"));

        app.click("Like Lecture");
        assertEquals("Liked", AppDriver.lastToast());
        ObjectNode like = Store.get().first("lmsLikes", r -> Store.is(r, "userId", STUDENT) && Store.is(r, "lectureId", 1));
        // The like is stored as a row for this student and lecture 1, with like set to true.
        assertTrue(String.valueOf(like), like != null && Store.bool(like, "like"));

        // The lecture screen is kept so that it can be reopened from its own intent after the
        // reviews screen has become current.
        Activity lecture = app.current();
        app.click("See All Reviews");
        app.follow();
        assertTrue(app.current() instanceof LmsCommentListActivity);
        assertTrue(screen(app), screen(app).contains("Clear explanations") && screen(app).contains("Good start"));

        // opening a note counts a view and hands the PDF to the viewer (no PDF renderer runs here)
        app.open(LmsLectureTabViewActivity.class, lecture.getIntent());
        app.click(R.id.btnLectureNotes);
        app.follow();
        assertTrue(screen(app), app.current() instanceof LmsLectureNotesActivity && screen(app).contains("Java cheat sheet"));
        app.click("Java cheat sheet");
        // Tapping the note records exactly one watch row for lecture data 3 before the PDF screen
        // is started.
        assertEquals(1, Store.get().count("lmsWatchLog", r -> Store.is(r, "userId", STUDENT) && Store.is(r, "lectureDataId", 3)));
        Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF screen receives the note's upload address; only its path suffix is checked.
        assertTrue(pdf.getStringExtra("url"), pdf.getStringExtra("url").endsWith("/uploads/DEMO/lms/notes/1.pdf"));
    }

    @Test
    public void aLectureWithCommentsSwitchedOffOffersNoComments() {
        AppDriver app = new AppDriver();
        // The flag is stored as the string "false", and it is changed before login so that the
        // lecture screen reads it.
        Store.get().first("formConfig", r -> "show_comment_lms_lecture".equals(Store.text(r, "propName"))).put("propValue", "false");
        app.startAndLogin("Student");
        app.click("Core Java");
        app.follow();
        app.click("Java Basics");
        assertTrue(app.follow() instanceof LmsLectureTabViewActivity);
        assertTrue(screen(app), screen(app).contains("1 Notes"));
        // With the flag off, neither the comments section nor the reviews link appears.
        assertFalse(screen(app), screen(app).contains("Comments") || screen(app).contains("See All Reviews"));

        // turned sideways, the screen is made anew and still shows the lecture
        app.turn("land");
        // The recreated screen shows no "Details not found" toast, so it loaded the lecture again.
        assertNotEquals("Details not found", AppDriver.lastToast());
    }

    @Test
    public void theWordBookmarkUnderAVideoBookmarksItAndOpensNoPlayer() {
        AppDriver app = topic("Core Java", "Collections", "Java Generics");
        app.click(R.id.btnLectureVideos);
        app.follow();
        // The word "Bookmark" in the video's row adds a bookmark for lecture data 5 and relabels
        // the row "Bookmarked".
        app.click("Bookmark");
        confirm(app);
        assertEquals("Bookmark added.", AppDriver.lastToast());
        assertTrue(Store.is(rows("lmsBookmarks", STUDENT).get(0), "lectureDataId", 5));
        assertTrue(screen(app), screen(app).contains("Bookmarked"));
        assertNull(app.follow());
        // No player screen starts and no watch row is written, so bookmarking does not count as a
        // view.
        assertEquals(0, Store.get().count("lmsWatchLog", r -> Store.is(r, "userId", STUDENT) && Store.is(r, "lectureDataId", 5)));
    }

    @Test
    public void anItemOverItsWatchLimitDoesNotOpen() {
        AppDriver app = topic("Core Java", "Collections", "Java Generics");
        // lecture data 5 ("Generic classes") may be watched twice
        for (int i = 0; i < 2; i++) {
            // The two rows are added before the videos screen opens, so it reads them: 2 allowed
            // minus 2 watched leaves "0 view left".
            Store.get().table("lmsWatchLog").add(Store.obj().put("userId", STUDENT).put("lectureDataId", 5).put("videoId", 3));
        }
        app.click(R.id.btnLectureVideos);
        app.follow();
        assertTrue(screen(app), screen(app).contains("0 view left"));
        app.click("Generic classes");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Watch count limit exceeded"));
        // Over the limit, the tap shows only the dialog and starts no screen.
        assertEquals(null, app.follow());
    }

    @Test
    public void anLmsVideoPlaysFromTheVideoServer() {
        AppDriver app = topic("Core Java", "Collections", "Java Generics");
        app.click(R.id.btnLectureVideos);
        app.follow();
        assertTrue(app.current() instanceof LmsLectureVideosActivity);
        app.click("Generic classes");
        app.follow();
        assertTrue(screen(app), app.current() instanceof PlayLmsVideoActivity1);
        // Opening the video records a view, so 2 allowed minus 1 watched shows "1 view left".
        assertTrue(screen(app), screen(app).contains("Generic classes") && screen(app).contains("1 view left"));
        // the lecture's videos are listed under the player
        assertNotNull(AppDriver.find(app.current().findViewById(R.id.layoutBelowList), "Generic classes"));
        // the view is counted, and the player is given the file of the video server (no real video plays here)
        assertEquals(1, Store.get().count("lmsWatchLog", r -> Store.is(r, "userId", STUDENT) && Store.is(r, "lectureDataId", 5)));
        // The player is given the video server's file address for video 3.
        assertEquals("http://127.0.0.1:18080/vidlib/videos/3/generics.mp4", playing(app.current()).toString());

        // bookmarked from the player, the video is listed in bookmarks with the views it has left
        app.click(R.id.iv_bookmark_plus);
        confirm(app);
        // A bookmark made from the player stores the video id, 3.
        assertTrue(Store.is(rows("lmsBookmarks", STUDENT).get(0), "videoId", 3));
        app.menu("bookmarkList");
        // The bookmark list shows the same remaining views as the player.
        assertTrue(screen(app), screen(app).contains("Generic classes") && screen(app).contains("1 view left"));

        // removed from the bookmark list, whose row sends its lecture data id
        app.click(R.id.iv_bookmark_check);
        // Tapping the check icon asks to change the bookmark; confirming removes it.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Change your bookmark for this video?"));
        confirm(app);
        assertEquals("Bookmark removed.", AppDriver.lastToast());
        app.menu("bookmarkList");
        assertFalse(screen(app), screen(app).contains("Generic classes"));
    }

    @Test
    public void aPaidLectureIsBoughtWithCoins() {
        AppDriver app = topic("My Learning", "Python", "Python for Data Science");
        Activity lecture = app.current();
        app.click(R.id.btnSubscribe);
        // The coin dialog shows the student's balance of 95 coins.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Available Coins 95"));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_redeem_coins).performClick();
        app.settle();

        assertEquals("Lecture Subscribed", AppDriver.lastToast());
        // A successful coin purchase shows its toast and finishes the lecture screen.
        assertTrue(lecture.isFinishing());
        ObjectNode sub = Store.get().first("lectureSubscriptions", r -> Store.is(r, "userId", STUDENT) && Store.is(r, "lmsLectureId", 3));
        assertNotNull(sub);
        // The lecture costs 30 coins, and the subscription records that amount.
        assertEquals(30, (int) Store.intOf(sub, "paidCoins"));
        // The sum covers every coinSpends row of the student, so the 60 includes the 30 just
        // spent.
        assertEquals(60, Store.get().sum("coinSpends", "coins", r -> Store.is(r, "userId", STUDENT)), 0.001);

        // opened again from the topic, the bought lecture shows the 30 coins paid and is not offered for sale again
        app.open(LmsLabelSearchActivity.class, app.screens().get(app.screens().size() - 2).getIntent());
        app.click("Python for Data Science");
        assertTrue(app.follow() instanceof LmsLectureTabViewActivity);
        assertTrue(screen(app), screen(app).contains("30"));
        // find returns null because the bought lecture offers no Subscribe button.
        assertNull(screen(app), AppDriver.find(app.current().getWindow().getDecorView(), "Subscribe"));
    }

    @Test
    public void aPaidLectureGoesToTheGatewayAndTooFewCoinsAreRefused() {
        AppDriver app = topic("My Learning", "Python", "Python for Data Science");
        Activity lecture = app.current();
        // not bought: the price shows, and Subscribe offers it for 299
        assertTrue(screen(app), screen(app).contains("299"));
        app.click("Subscribe");
        // The subscription dialog shows the 299 price, and Pay leads to the gateway screen.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("299"));
        app.clickInDialog("Pay");
        RazorpayImplActivity gateway = app.followTo(RazorpayImplActivity.class);
        assertTrue(screen(app), screen(app).contains("Lecture: Python for Data Science") && screen(app).contains("299.0"));
        // Paying asks for an order before Checkout opens, and its invoice row stays UNPAID until a
        // payment is reported.
        app.click(R.id.btnPay);
        // the gateway (Razorpay Checkout) opens with the server's order; the payment is not made here
        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // The order id shows up in Checkout's OPTIONS extra.
        assertTrue(String.valueOf(checkout.getExtras().get("OPTIONS")), String.valueOf(checkout.getExtras().get("OPTIONS")).contains("order_stub1"));
        ObjectNode invoice = Store.get().first("instituteInvoices", r -> Store.is(r, "lmsLectureId", 3));
        assertEquals("UNPAID", Store.text(invoice, "invoiceStatus"));
        gateway.onBackPressed();

        // with 95 coins gone but 20, the 30 coins of the lecture are not enough
        Store.get().table("coinSpends").add(Store.obj().put("userId", STUDENT).put("coins", 75));
        // The extra spend is added before the lecture is reopened, so the new screen sees the
        // balance of 95 minus 75, which is 20.
        app.open(LmsLectureTabViewActivity.class, lecture.getIntent());
        app.click(R.id.btnSubscribe);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_redeem_coins).performClick();
        app.settle();
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have enough Coins to get this Lecture"));
        // The refused purchase writes no subscription row.
        assertEquals(null, Store.get().first("lectureSubscriptions", r -> Store.is(r, "userId", STUDENT) && Store.is(r, "lmsLectureId", 3)));
    }
}
