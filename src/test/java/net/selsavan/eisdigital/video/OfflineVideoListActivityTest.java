/*
 * Follows a video from the library player to the downloaded list and out again: the download
 * button must hand a DownloadRequest to the app's ExoPlayer download service, with a URI joining
 * the video library address and the relative path. The test saves the OfflineVideo row itself, as
 * the service records it, then opens the list, deletes the entry through its confirm dialog and
 * expects both the row and the downloaded media to go.
 */
package net.selsavan.eisdigital.video;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.OfflineVideoDao;
import net.selsavan.eisdigital.pojo.OfflineVideo;
import net.selsavan.eisdigital.studentparent.act.videolibrary.PlayVideoLibraryActivity;
import net.selsavan.eisdigital.util.ExoplayerVideoDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video downloaded from the player is listed under Downloaded Videos and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoListActivityTest {

    @Test
    public void aDownloadedVideoIsListedAndDeleted() {
        AppDriver app = new AppDriver();
        // kept relative: the player and the download take it from the video library address
        Store.get().byId("videoLibrary", "videoId", 1).put("videoPath", "videos/1/java-intro.mp4");
        app.startAndLogin("Student");
        app.menu("videoLibrary");
        app.click("Introduction to Java");
        assertTrue(app.follow() instanceof PlayVideoLibraryActivity);
        app.click(R.id.iv_download);
        assertEquals("Downloading...", AppDriver.lastToast());
        // the download is handed to ExoPlayer's download service (nothing is fetched here)
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExoplayerVideoDownloadService.class.getName(), download.getComponent().getClassName());
        DownloadRequest request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getParcelableExtra(DownloadService.KEY_DOWNLOAD_REQUEST);
        assertEquals("http://127.0.0.1:18080/vidlib/videos/1/java-intro.mp4", request.uri.toString());
        // listed only once the download completes, fed here as the download service records it
        assertTrue(new OfflineVideoDao(app.current()).findAll().isEmpty());
        OfflineVideo done = new OfflineVideo();
        done.setVideoId(1);
        done.setTitle("Introduction to Java");
        done.setVideoLink("videos/1/java-intro.mp4");
        new OfflineVideoDao(app.current()).save(done);

        assertTrue(app.menu("offlineVideoList") instanceof OfflineVideoListActivity);
        assertTrue(AppDriver.describe(app.current()), AppDriver.describe(app.current()).contains("Introduction to Java"));
        // Deletion asks for confirmation first; only the dialog's positive button removes the
        // video, and settle then lets the follow-up work run before the toast is read.
        app.click(R.id.iv_delete_video);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("Video Deleted", AppDriver.lastToast());
        // the downloaded media goes too
        Intent remove = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The removal Intent names the same content id as the download request, tying the deleted
        // row to its downloaded media.
        assertEquals(request.id, remove.getStringExtra(DownloadService.KEY_CONTENT_ID));
        // With its only video gone the list shows its empty message, and the table is empty too.
        assertTrue(AppDriver.describe(app.current()).contains("Downloaded playlist is empty"));
        assertTrue(new OfflineVideoDao(app.current()).findAll().isEmpty());
    }
}
