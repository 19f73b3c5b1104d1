/*
 * Lazily creates process-wide ExoPlayer download objects, keeps them in static fields and hands
 * them out through synchronized getters, so concurrent callers share one instance. The
 * DownloadManager and tracker are built together on first request from the shared database
 * provider, download cache and HTTP source factory. getDataSourceFactory wraps that same cache for
 * playback. Everything is built from the application context except the notification helper, which
 * uses the context passed in.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Holds the app-wide ExoPlayer download objects: one download cache, one DownloadManager, its
 * notification helper and the ExoplayerDownloadTracker. Players read through the same cache, so a
 * downloaded video plays offline.
 */
public final class ExoplayerDownloadUtil {

    /** Same channel id as ExoplayerVideoDownloadService declares. */
    public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_channel";
    /**
     * Subfolder of the download directory that holds the cache files.
     */
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    private static DataSource.Factory httpDataSourceFactory;
    private static DatabaseProvider databaseProvider;
    private static Cache downloadCache;
    private static DownloadManager downloadManager;
    private static ExoplayerDownloadTracker downloadTracker;
    private static DownloadNotificationHelper downloadNotificationHelper;

    private ExoplayerDownloadUtil() {
    }

    /** preferExtensionRenderer: use extension decoders first when the app has them. */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // PREFER puts extension decoders ahead of the platform ones; ON still uses them, but after
        // the platform decoders.
        int extensionRendererMode = preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    public static synchronized DataSource.Factory getHttpDataSourceFactory() {
        if (httpDataSourceFactory == null) {
            httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        }
        return httpDataSourceFactory;
    }

    /** Reads downloaded media from the cache and everything else from the network or a file. */
    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        Context appContext = context.getApplicationContext();
        // Reads that miss the cache go through this factory, which handles http(s) through the
        // shared HTTP factory and local schemes itself.
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(appContext, getHttpDataSourceFactory());
        // A null write sink makes playback read-only on the cache, so only the DownloadManager
        // adds media to it; if reading the cache fails, the data comes from upstream instead of
        // the error reaching the player.
        return new CacheDataSource.Factory()
                .setCache(getDownloadCache(appContext))
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    public static synchronized DownloadNotificationHelper getDownloadNotificationHelper(Context context) {
        if (downloadNotificationHelper == null) {
            downloadNotificationHelper = new DownloadNotificationHelper(context, DOWNLOAD_NOTIFICATION_CHANNEL_ID);
        }
        return downloadNotificationHelper;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        ensureDownloadManagerInitialized(context);
        return downloadManager;
    }

    public static synchronized ExoplayerDownloadTracker getDownloadTracker(Context context) {
        ensureDownloadManagerInitialized(context);
        return downloadTracker;
    }

    private static synchronized Cache getDownloadCache(Context context) {
        // Built once because SimpleCache locks its folder, and a second instance on the same
        // folder fails.
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY);
            // NoOpCacheEvictor never evicts, so downloaded media stays until its download is
            // removed.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    private static synchronized void ensureDownloadManagerInitialized(Context context) {
        // The tracker is attached to the manager made in the same step.
        if (downloadManager == null) {
            Context appContext = context.getApplicationContext();
            // The fixed pool runs the download work, at most six tasks at once.
            downloadManager = new DownloadManager(appContext, getDatabaseProvider(appContext), getDownloadCache(appContext),
                    getHttpDataSourceFactory(), Executors.newFixedThreadPool(6));
            downloadTracker = new ExoplayerDownloadTracker(appContext, getHttpDataSourceFactory(), downloadManager);
        }
    }

    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }

    private static synchronized File getDownloadDirectory(Context context) {
        // App-specific external storage when available, else internal files storage.
        File directory = context.getExternalFilesDir(null);
        if (directory == null) {
            directory = context.getFilesDir();
        }
        return directory;
    }
}
