/*
 * Checks that a download from the student's download centre is handed to Android's DownloadManager
 * as one queued request. The request URL points at the stub server's upload path and ends with the
 * saved access token, so the download is authorised without a session cookie.
 */
package net.selsavan.eisdigital.base.service;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import net.selsavan.eisdigital.AppDriver;
import net.selsavan.eisdigital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DownloadDataService: a file download is handed to Android's DownloadManager (no transfer runs here). */
@RunWith(RobolectricTestRunner.class)
public class DownloadDataServiceTest {

    @Test
    public void aStudyMaterialDownloadIsQueuedWithTheAccessToken() {
        AppDriver app = new AppDriver();
        Activity home = app.startAndLogin("Student");
        // Write permission is granted before the tap so the download starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.menu("downloadCenter");
        app.click(R.id.imageButtonDownload);
        assertEquals("Starting download...", AppDriver.lastToast());
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued for the single tap.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String url = String.valueOf(shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/uploads/DEMO/"));
        // The token compared with is the one saved at login and read back through PrefHelper.
        assertTrue(url, url.endsWith("?access_token=" + PrefHelper.get(home).getAccessToken()));
    }
}
