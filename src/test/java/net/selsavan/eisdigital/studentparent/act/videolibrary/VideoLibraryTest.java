package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.view.View;
import android.webkit.WebView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's video library (the video-library server of the stand-in, /vidlib). */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {

    @Test
    public void theLibraryListsTheVideosOfTheStudentsBatchesAndPlaysOne() {
        AppDriver app = new AppDriver();
        Store.get().byId("videoLibrary", "videoId", 5).put("uploadType", "Youtube").put("videoPath", "https://youtube.example.test/embed/bounded00005");
        app.startAndLogin("Student");
        assertTrue(app.menu("videoLibrary") instanceof VideoLibListActivity);
        String list = AppDriver.describe(app.current());
        assertTrue(list, list.contains("Introduction to Java") && list.contains("Variables and Types") && list.contains("Bounded types"));
        assertFalse("a video of another batch", list.contains("NumPy intro"));
        // the rows offer no like or bookmark icon that does nothing here
        assertFalse(app.current().findViewById(R.id.iv_like_1).isShown());

        app.click("Introduction to Java");
        assertTrue(app.follow() instanceof PlayVideoLibraryActivity);
        String player = AppDriver.describe(app.current());
        assertTrue(player, player.contains("Introduction to Java") && player.contains("Generic classes"));
        // the file goes to ExoPlayer (no real video plays here)
        PlayerView view = app.current().findViewById(R.id.exoPlayerSurfaceView);
        assertEquals("http://127.0.0.1:18080/vidlib/videos/1/java-intro.mp4",
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // turned sideways the video fills the screen; turned back it takes its 200dp again
        app.turn("land");
        assertEquals(app.current().getWindow().getDecorView().getHeight(), view.getHeight());
        app.turn("port");
        assertEquals(Math.round(200 * app.current().getResources().getDisplayMetrics().density), view.getHeight());

        // a YouTube video from the player's own list (iframe player): alone it shows, the file video hides
        app.click("Variables and Types");
        View iframe = app.current().findViewById(R.id.layoutYoutubeIFramePlayerContainer);
        assertTrue(iframe.isShown() && !view.isShown());
        // the page finds a network, then reports the IFrame API and the player ready
        PlayVideoLibraryActivity screen = (PlayVideoLibraryActivity) app.current();
        WebView page = app.readyYouTubePlayer(screen.youTubePlayerIFrameView);
        // another YouTube video from the list loads in the same iframe player, and the screen stays
        app.click("Bounded types");
        assertFalse(AppDriver.lastToast(), screen.isFinishing());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:loadVideo('bounded00005'"));
        // played to its end (the page reports its duration and a second within the last five): "Video Ended", Ok;
        // the next YouTube video from the list is sent to the same live page
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendVideoDuration("100");
        bridge.sendVideoCurrentTime("97");
        app.settle();
        assertTrue(AppDriver.lastDialog(), AppDriver.lastDialog().contains("Video Ended"));
        app.clickInDialog("Ok");
        app.click("Variables and Types");
        assertTrue("the page is destroyed or removed", page.isAttachedToWindow() && !shadowOf(page).wasDestroyCalled());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:loadVideo('varTypes0001'"));
        // and back to a file video: the iframe player hides
        app.click("Generic classes");
        assertFalse(iframe.isShown());
    }

    @Test
    public void withoutAVideoLibraryAddressTheLibraryIsNotConfigured() {
        AppDriver app = new AppDriver();
        Store.get().byId("institutes", "instituteId", 1).remove("vidLibUrl");
        app.startAndLogin("Student");
        app.menu("videoLibrary");
        assertTrue(AppDriver.describe(app.current()), app.follow() instanceof VideoLibNotConfigured);
        assertTrue(AppDriver.describe(app.current()).contains("Video library is not configured for your institute"));
    }
}
