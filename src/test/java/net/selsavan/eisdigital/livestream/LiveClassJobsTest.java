/*
 * Each test builds its own AppDriver, logs in as one role and walks the live-class screens by
 * tapping views, menu items and dialog buttons. It then checks two things: the text of the current
 * screen through AppDriver.describe, and the rows the app wrote to Store tables such as
 * liveStreams, liveDoubts and liveStreamJoins. Some tests first change Store rows or Robolectric
 * shadow state, such as media durations, granted permissions or the employee's menu config. They
 * do this before the screen that reads that state opens, because that screen reads it when it
 * loads. The private helpers at the end read results back for the assertions: a doubt row, the
 * address given to the player, a child screen's result, or a view found by its text.
 */
package net.selsavan.eisdigital.livestream;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import androidx.test.platform.app.InstrumentationRegistry;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.base.service.MultiBatchSearchAndSelectActivity;
import net.selsavan.eisdigital.livestream.relay.RtmpRelayActivity;
import net.selsavan.eisdigital.livestream.relay.RtmpRelayMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live classes (list, scheduling, answering doubts, relaying the camera) and the student's side (a
 * student joins a live class and asks a doubt), from the app's start against the server stand-in.
 * Streams can't play here: the tests stop where the address is handed to ExoPlayer, the YouTube
 * IFrame player or the device's RTMP streaming app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LiveClassJobsTest {

    @Test
    public void facultyListsTodaysAndOldClasses() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        app.menu("LiveClasses");
        // describe flattens the screen's text, so both of today's seeded classes must appear and
        // the recording must not.
        String today = AppDriver.describe(app.current());
        assertTrue(today, today.contains("Java Streams Live") && today.contains("Collections Q and A"));
        assertFalse(today, today.contains("Intro to Java (recording)"));

        // The second assertion checks inclusion and exclusion, so the old-classes button replaces
        // today's list rather than adding to it.
        app.click(R.id.btnOldClasses);
        String old = AppDriver.describe(app.current());
        assertTrue(old, old.contains("Intro to Java (recording)") && !old.contains("Java Streams Live"));

        // a search after "load more" lists its results from the first
        app.click(R.id.eis_btnLoadMore);
        // The search is an options-menu item of the current activity, so it is fired through the
        // shadow's clickMenuItem, and its dialog is the latest one shown.
        shadowOf(app.current()).clickMenuItem(R.id.menu_search);
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etFreeText)).setText("Python");
        search.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // settle lets the search request finish before the screen is read.
        app.settle();
        String found = AppDriver.describe(app.current());
        // The recording that was listed before is gone and only the empty message shows, so the
        // search results start from the first page and are not appended after the rows that "load
        // more" added.
        assertTrue(found, found.contains("Records not available") && !found.contains("Intro to Java (recording)"));
    }

    @Test
    public void facultySchedulesALiveClass() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        // menu returns the screen it opened; a new live class starts with the YouTube link type
        // preselected.
        AddLiveStreamActivity form = (AddLiveStreamActivity) app.menu("addLiveStream");
        assertEquals("YouTube", ((TextView) form.findViewById(R.id.itemName)).getText().toString());

        app.click(R.id.etBatch);
        MultiBatchSearchAndSelectActivity batches = app.followTo(MultiBatchSearchAndSelectActivity.class);
        app.click("JFS-Morning");
        app.click(R.id.btnSave);
        // Without delivering the batch screen's result, the form never learns the choice and
        // etBatch stays empty.
        returnResult(app, form, batches);
        assertEquals("JFS-Morning", ((EditText) form.findViewById(R.id.etBatch)).getText().toString());

        AppDriver.type(form, R.id.etTopic, "Lambdas revision");
        AppDriver.type(form, R.id.etDescription, "Doubt clearing before the test");
        // The start date is set through the date picker that the field's click opens, while the
        // times and end date are typed directly.
        form.findViewById(R.id.etStartDate).performClick();
        app.pickDate(LocalDate.of(2030, 12, 20));
        assertEquals("a later day can be picked", "20/12/2030", AppDriver.text(form, R.id.etStartDate));
        AppDriver.type(form, R.id.etStartTime, "10:00 AM");
        AppDriver.type(form, R.id.etEndDate, "20/12/2030");
        AppDriver.type(form, R.id.etEndTime, "11:30 AM");
        AppDriver.type(form, R.id.etStreamUrl, "https://youtube.example.test/live/lambdaRev01");
        // Save is found by its text anywhere in the window, because clickText walks the decor
        // view.
        clickText(form.getWindow().getDecorView(), "Save");
        app.settle();
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Live class saved successfully."));
        // A successful save shows the confirmation dialog and finishes the form.
        assertTrue(form.isFinishing());

        ObjectNode saved = Store.get().first("liveStreams", r -> "Lambdas revision".equals(Store.text(r, "topicName")));
        assertNotNull(saved);
        // batchIds is stored as a JSON array, so the single chosen batch JFS-Morning is serialised
        // as "[1]".
        assertEquals("[1]", saved.path("batchIds").toString());
        assertEquals("YouTube", Store.text(saved, "linkType"));
        // The date shown as 20/12/2030 is stored in ISO form, 2030-12-20.
        assertEquals("2030-12-20", Store.text(saved, "startDate"));
        assertEquals("11:30 AM", Store.text(saved, "endTime"));
        assertEquals("https://youtube.example.test/live/lambdaRev01", Store.text(saved, "url"));
        // enterByUserId is the logged-in faculty's user id, 105, the same id the relay test finds
        // in liveStreamJoins.
        assertEquals(105, Store.intOf(saved, "enterByUserId").intValue());
    }

    @Test
    public void staffWithoutThePermissionCannotScheduleAClass() {
        AppDriver app = new AppDriver();
        // the institute gave the employee no app menus: his drawer offers the default ones
        ((ObjectNode) Store.get().config("modules")).putArray("Employee");
        app.startAndLogin("Employee");
        app.menu("addLiveStream");
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("You don't have permission for Add Live Classes"));
        // Dismissing the refusal dialog is what finishes the add screen; the settle lets that run
        // before the check.
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void facultyAnswersAStudentsDoubt() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        // a voice doubt of 3 seconds
        String voice = "doubts/1/voice.mp3";
        // The data source must equal the URL the doubt list builds from the upload address and the
        // doubt's stored path. MediaInfo(3000, 0) gives a 3000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlHelper.getUploadAccessUrlWithIcode(app.current()) + "/" + voice),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The doubt is inserted as an Audio doubt in Pending status, so it appears with its play
        // control among the open questions.
        Store.get().insert("liveDoubts", "liveStreamingDoubtId", Store.obj().put("liveStreamingId", 1).put("studentId", 1)
                .put("userId", 106).put("studentName", "Voice Student").put("doubtTxt", voice).put("status", "Pending")
                .put("isDoubt", true).put("doubtFormat", "Audio").put("doubtDate", LocalDate.now().toString()).put("doubtTime", "10:06 AM"));
        app.menu("LiveClasses");
        app.click("Java Streams Live");
        // Tapping a class as faculty shows a choice dialog; QUESTIONS leads to the doubt list.
        app.clickInDialog("QUESTIONS");
        BODoubtListActivity doubts = app.followTo(BODoubtListActivity.class);
        // it plays to its end, and one tap plays it again
        View voiceRow = AppDriver.rowWith(doubts.findViewById(R.id.recyclerViewDoubts), "Voice Student").findViewById(R.id.layoutDoubtAudio);
        View play = voiceRow.findViewById(R.id.ivPlay);
        TextView playText = voiceRow.findViewById(R.id.tvPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals("Pause", playText.getText().toString());
        // settle advances the clock past the 3000 ms length, so completion turns the label back to
        // "Play".
        app.settle();
        assertEquals("Play", playText.getText().toString());
        play.performClick();
        assertEquals("Pause", playText.getText().toString());
        // This third tap toggles the replay back before the text doubt is tapped.
        play.performClick();
        app.click("What is a terminal operation?");
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the give-answer item, which opens the
        // reply dialog.
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.menu_give_answer));
        Dialog reply = ShadowDialog.getLatestDialog();
        EditText answer = reply.findViewById(R.id.etAnswerText);

        reply.findViewById(R.id.btnReplyDone).performClick();
        // An empty answer is refused with "Required".
        assertEquals("Required", String.valueOf(answer.getError()));
        answer.setText("Use collect() <here>");
        reply.findViewById(R.id.btnReplyDone).performClick();
        assertEquals("Special Symbol not allowed", String.valueOf(answer.getError()));
        // Neither refused answer changes the stored doubt: the angle brackets trigger the symbol
        // check, and the status stays Pending.
        assertEquals("Pending", Store.text(doubt(1), "status"));

        answer.setText("It ends the pipeline, e.g. collect or forEach");
        reply.findViewById(R.id.btnReplyDone).performClick();
        // settle lets the save request finish before the row and the dialog are checked.
        app.settle();
        assertEquals("Resolved", Store.text(doubt(1), "status"));
        assertEquals("It ends the pipeline, e.g. collect or forEach", Store.text(doubt(1), "ansTxt"));
        assertFalse(reply.isShowing());
        // it leaves the open questions and shows under Resolved with its answer
        assertFalse(AppDriver.describe(doubts).contains("What is a terminal operation?"));
        // The Resolved button switches the same list to answered doubts, which show the answer
        // text.
        app.click(R.id.btnResolved);
        String resolved = AppDriver.describe(doubts);
        assertTrue(resolved, resolved.contains("What is a terminal operation?") && resolved.contains("It ends the pipeline, e.g. collect or forEach"));
    }

    @Test
    public void facultyRelaysTheCameraToTheClassStream() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Faculty");
        app.menu("LiveClasses");
        app.click("Java Streams Live");
        // HOST in the class's choice dialog opens the relay start screen.
        app.clickInDialog("HOST");
        app.followTo(RtmpRelayMainActivity.class);

        app.click(R.id.btnOpenStreamingPage);
        // Without the three runtime permissions, the button only shows this toast and opens
        // nothing.
        assertEquals("You need permissions before", AppDriver.lastToast());
        // Permissions are granted on the application's shadow, so the second tap passes the check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click(R.id.btnOpenStreamingPage);
        RtmpRelayActivity relay = app.followTo(RtmpRelayActivity.class);
        String shown = AppDriver.describe(relay);
        assertTrue(shown, shown.contains("rtmp://stream.example.test/hls/javastream") && shown.contains("What is a terminal operation?"));
        // Opening the relay records exactly one join for class 1 and faculty user 105.
        assertEquals(1, Store.get().count("liveStreamJoins", r -> Store.is(r, "liveStreamingId", 1) && Store.is(r, "userId", 105)));

        app.click(R.id.btnGoLive);
        // Go Live starts a chooser; the actual view intent is inside its EXTRA_INTENT and carries
        // the rtmp address shown on the screen.
        Intent chooser = shadowOf(relay).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("rtmp://stream.example.test/hls/javastream", view.getDataString());
    }

    @Test
    public void studentJoinsALiveClassAndAsksADoubt() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        app.menu("LiveClasses");
        app.click("Java Streams Live");
        // As a student, tapping the class opens the player directly, with no choice dialog.
        RtmpPlayLiveActivity player = app.followTo(RtmpPlayLiveActivity.class);
        // The student's player gets an HLS playlist address on https, not the rtmp address the
        // host relays to.
        assertEquals("https://stream.example.test/hls/javastream/index.m3u8", addressGivenToExoPlayer(player));
        assertEquals(1, Store.get().count("liveStreamJoins", r -> Store.is(r, "liveStreamingId", 1) && Store.is(r, "userId", 106)));
        assertTrue(AppDriver.describe(player).contains("What is a terminal operation?"));

        app.click(R.id.btnAddDoubt);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText doubt = ask.findViewById(R.id.etDoubtText);
        // The positive button validates first: an empty text gives "Required".
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("Required", String.valueOf(doubt.getError()));
        doubt.setText("Is forEach terminal?");
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The student's check words its error "Symbols", with an s that the faculty's answer check
        // does not have. The table still holds only its one seeded doubt.
        assertEquals("Special Symbols not allowed", String.valueOf(doubt.getError()));
        assertEquals(1, Store.get().table("liveDoubts").size());

        doubt.setText("Is forEach a terminal operation");
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.settle();
        // The new doubt is id 2, after the seeded doubt 1; it is saved with the student's
        // studentId 1 and then listed on the player screen.
        ObjectNode saved = doubt(2);
        assertEquals("Is forEach a terminal operation", Store.text(saved, "doubtTxt"));
        assertEquals(1, Store.intOf(saved, "studentId").intValue());
        assertTrue(AppDriver.describe(player).contains("Is forEach a terminal operation"));
    }

    @Test
    public void studentJoinsAYouTubeClassInTheIFramePlayer() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        app.menu("LiveClasses");
        app.click("Collections Q and A");
        YoutubeLivePlayActivity player = app.followTo(YoutubeLivePlayActivity.class);
        // the player page waits for a network; then the page reports the IFrame API and the player ready
        WebView page = app.readyYouTubePlayer(player.youTubePlayerIFrameView);
        // Once the player is ready, the page is told to load the class's video id through a
        // javascript: URL.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:loadVideo('abcDEF12345'"));
        assertEquals(1, Store.get().count("liveStreamJoins", r -> Store.is(r, "liveStreamingId", 2) && Store.is(r, "userId", 106)));

        // playing when the app goes to the background, the class pauses; back in the app, it plays on
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        // sendStateChange reports the player as playing, so the pause on leaving has something to
        // pause.
        bridge.sendStateChange("PLAYING");
        app.settle();
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause and stop are called in lifecycle order through Instrumentation, and the last
        // script sent to the page is pauseVideo().
        device.callActivityOnPause(player);
        device.callActivityOnStop(player);
        app.settle();
        assertEquals("javascript:pauseVideo()", shadowOf(page).getLastLoadedUrl());
        // Restart, start and resume are called in lifecycle order, after which playVideo() is the
        // last script sent.
        device.callActivityOnRestart(player);
        device.callActivityOnStart(player);
        device.callActivityOnResume(player);
        app.settle();
        assertEquals("javascript:playVideo()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anEndedClassIsRefusedAndItsVimeoRecordingLookedUp() {
        AppDriver app = new AppDriver();
        app.startAndLogin("Student");
        app.menu("LiveClasses");
        app.click(R.id.btnOldClasses);
        app.click("Intro to Java (recording)");
        // An ended class shows only a dialog; the list stays current and follow finds no new
        // screen, so it returns null.
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Live Streaming Session ended"));
        assertTrue(app.current() instanceof LiveStreamingListActivity);
        assertEquals(null, app.follow());

        // a Vimeo recording is looked up from its page link, on opening and on refresh
        Store.get().byId("liveStreams", "liveStreamingId", 3).put("recordingLinkType", "Vimeo").put("mp4Url", "https://vimeo.example.test/76979871");
        app.click(R.id.btnOldClasses);
        app.click("Intro to Java (recording)");
        app.followTo(RtmpPlayLiveActivity.class);
        assertEquals("Failed to fetch Vimeo details", AppDriver.lastToast());
        // Clearing toasts makes the second check prove that the refresh ran the lookup again,
        // rather than reading the earlier toast.
        ShadowToast.reset();
        app.click(R.id.ibRefreshAct);
        assertEquals("Failed to fetch Vimeo details", AppDriver.lastToast());
    }

    // ------------------------------------------------------------------ helpers

    private static ObjectNode doubt(int id) {
        // The row is read from Store at call time, so each call sees the app's latest writes to
        // it.
        return Store.get().byId("liveDoubts", "liveStreamingDoubtId", id);
    }

    /**
     * The stream address the player screen gave ExoPlayer: the player's media item, or, when this
     * build's ExoPlayer has no module for the stream type, the address in ExoplayerUtil's error log.
     */
    private static String addressGivenToExoPlayer(Activity player) {
        PlayerView view = player.findViewById(R.id.exoPlayerSurfaceView);
        assertNotNull("no player on the view", view.getPlayer());
        // getCurrentMediaItem is null when the player was never given an item; in that case the
        // address is recovered from the log.
        MediaItem item = view.getPlayer().getCurrentMediaItem();
        if (item != null) {
            return item.playbackProperties.uri.toString();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ExoplayerUtil");
        // The most recent ExoplayerUtil message is used; with no log the result is "", so the
        // caller's equality check fails rather than throwing.
        String msg = logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
        return msg.replace("Player not started: ", "");
    }

    /** Gives the caller the result the child screen finished with, as the system does. */
    private static void returnResult(AppDriver app, Activity caller, Activity child) {
        // The child's result code and intent are only final once it has finished, so an unfinished
        // child fails here.
        assertTrue(child.isFinishing());
        // The child's own starting intent is passed as the request, so Robolectric can match it to
        // the caller's pending request and call its onActivityResult.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.settle();
    }

    private static void clickText(View root, String text) {
        for (TextView v : texts(root)) {
            // contentEquals compares the whole text, including styled CharSequence text, so only
            // an exact match counts. Buttons are TextViews too, which is how "Save" is found.
            if (text.contentEquals(v.getText())) {
                v.performClick();
                return;
            }
        }
        // If no TextView under root carries the text, the test fails here with that text in its
        // message.
        throw new AssertionError("no \"" + text + "\"");
    }

    private static List<TextView> texts(View view) {
        List<TextView> out = new java.util.ArrayList<>();
        // A TextView is collected without looking inside it, because a TextView is not a
        // ViewGroup.
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so clickText taps the first match
            // in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
