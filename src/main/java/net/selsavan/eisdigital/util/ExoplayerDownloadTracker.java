/*
 * Keeps an in-memory map from media address to its ExoPlayer Download. The map is filled from the
 * download index at construction and then kept current by a DownloadManager listener.
 * toggleDownload and deleteDownloadedVideo read the map to decide what to send to
 * ExoplayerVideoDownloadService, which does the actual adding and removal.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.HashMap;

/**
 * Knows which videos the ExoPlayer DownloadManager holds (keyed by their address) and starts or
 * removes downloads through ExoplayerVideoDownloadService.
 */
public class ExoplayerDownloadTracker {

    /** Told when the set of downloads changes. */
    public interface Listener {
        void onDownloadsChanged();
    }

    private static final String LOG_TAG = "ExoDownloadTracker";

    private final Context context;
    private final DataSource.Factory httpDataSourceFactory;
    /**
     * Keyed by the request's address, so two requests for the same address share one entry.
     */
    private final HashMap<Uri, Download> downloads = new HashMap<>();

    public ExoplayerDownloadTracker(Context context, DataSource.Factory httpDataSourceFactory, DownloadManager downloadManager) {
        // The application context is kept so the tracker can outlive the activity that built it.
        this.context = context.getApplicationContext();
        this.httpDataSourceFactory = httpDataSourceFactory;
        // Every change or removal the manager reports updates the map, so later lookups see the
        // current state.
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
                downloads.put(download.request.uri, download);
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                downloads.remove(download.request.uri);
            }
        });
        loadDownloads(downloadManager);
    }

    /**
     * Removes the download of this item when one exists (and has not failed), otherwise prepares and
     * starts it. The item's title is kept as the request data, shown in the notifications.
     */
    public void toggleDownload(FragmentManager fragmentManager, MediaItem mediaItem, RenderersFactory renderersFactory) {
        Uri uri = mediaItem.playbackProperties.uri;
        Download download = downloads.get(uri);
        // A failed download counts as absent, so toggling it starts a new download instead of
        // removing it.
        if (download != null && download.state != Download.STATE_FAILED) {
            DownloadService.sendRemoveDownload(context, ExoplayerVideoDownloadService.class, download.request.id, false);
            return;
        }
        // Without a title in the metadata, the address string becomes the request data.
        final String title = mediaItem.mediaMetadata.title == null ? uri.toString() : mediaItem.mediaMetadata.title.toString();
        // Preparing loads enough of the media to build the request; the work ends in one of the
        // two callbacks, and both release the helper.
        final DownloadHelper downloadHelper = DownloadHelper.forMediaItem(context, mediaItem, renderersFactory, httpDataSourceFactory);
        downloadHelper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                DownloadService.sendAddDownload(context, ExoplayerVideoDownloadService.class,
                        helper.getDownloadRequest(Util.getUtf8Bytes(title)), false);
                helper.release();
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                Log.e(LOG_TAG, "Failed to start download", e);
                Toast.makeText(context, "Failed to start download", Toast.LENGTH_LONG).show();
                helper.release();
            }
        });
    }

    /** Removes the downloaded media of this address (the request id is the address). */
    public void deleteDownloadedVideo(Uri uri) {
        Download download = downloads.get(uri);
        // An address not in the map is still removed by id, using the address string, which is the
        // id DownloadHelper gives a request by default.
        String id = download != null ? download.request.id : uri.toString();
        DownloadService.sendRemoveDownload(context, ExoplayerVideoDownloadService.class, id, false);
    }

    private void loadDownloads(DownloadManager downloadManager) {
        // try-with-resources closes the cursor whatever happens; an IOException is only logged,
        // and the map keeps whatever was read before it.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.uri, download);
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "Failed to query downloads", e);
        }
    }
}
