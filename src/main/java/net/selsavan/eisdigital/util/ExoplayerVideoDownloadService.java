/*
 * Runs ExoPlayer's background download service for videos and reflects each download's progress in
 * a video page's views. Callers hand over the page's views and video address through
 * setPlayingVideoActivity, and they register the OfflineVideo to record through
 * saveWhenDownloaded. Both methods write static fields, so their effect is shared with the
 * listener regardless of which instance they were called on. getDownloadManager attaches a
 * TerminalStateNotificationHelper to the shared manager. On each download change it posts
 * completed or failed notifications, saves the registered OfflineVideo on completion, and switches
 * the views when the change concerns the shown video.
 */
package net.selsavan.eisdigital.util;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.selsavan.eislib.R;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import net.selsavan.eisdigital.base.dao.OfflineVideoDao;
import net.selsavan.eisdigital.pojo.OfflineVideo;

import java.util.HashMap;
import java.util.List;

public class ExoplayerVideoDownloadService extends DownloadService {

  /**
   * Terminal-state notifications are numbered from this id plus one, so they never replace the
   * progress notification.
   */
  private static final int FOREGROUND_NOTIFICATION_ID = 1;

  private static final int JOB_ID = 1;

  /**
   * Static so that the static nested listener can reach them; until setPlayingVideoActivity runs
   * they are null, which keeps every view update switched off.
   */
  private static ImageView iv_download,iv_download_done;

  /** The address of the video whose download the views show. */
  private static Uri playingVideoUri;

  /** Videos asked for download, by address; each is recorded offline once its download completes. */
  private static final HashMap<Uri, OfflineVideo> requestedVideos = new HashMap<>();

  public ExoplayerVideoDownloadService() {
    // Passes the foreground notification id, a 1000 ms progress update interval, the channel id
    // and name, and 0 for no channel description.
    super(
        FOREGROUND_NOTIFICATION_ID,
        1000L,
        "download_channel",
        R.string.exo_download_notification_channel_name,
            /* channelDescriptionResourceId= */ 0);
  }

  public void setPlayingVideoActivity(ImageView iv_download,ImageView iv_download_done, Uri playingVideoUri){
      this.iv_download = iv_download;
      this.iv_download_done = iv_download_done;
      this.playingVideoUri = playingVideoUri;
  }

  public void saveWhenDownloaded(Uri uri, OfflineVideo offlineVideo){
      // A second call for the same address replaces the earlier entry. Entries are removed only on
      // completion, so a failed download leaves its entry in place.
      requestedVideos.put(uri, offlineVideo);
  }


  @Override
  protected DownloadManager getDownloadManager() {
    DownloadManager downloadManager = ExoplayerDownloadUtil.getDownloadManager(/* context= */ this);
    DownloadNotificationHelper downloadNotificationHelper =
        ExoplayerDownloadUtil.getDownloadNotificationHelper(/* context= */ this);
    downloadManager.addListener(
        new TerminalStateNotificationHelper(
            /* context= */ this, downloadNotificationHelper, FOREGROUND_NOTIFICATION_ID + 1));
    return downloadManager;
  }

  @Override
  protected PlatformScheduler getScheduler() {
    // Below API 21 no scheduler is returned, so downloads are not resumed by the platform job
    // scheduler there.
    return Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new PlatformScheduler(this, JOB_ID) : null;
  }

  @Override
  protected Notification getForegroundNotification(List<Download> downloads) {
    return ExoplayerDownloadUtil.getDownloadNotificationHelper(/* context= */ this)
        .buildProgressNotification(
            /* context= */ this,
            R.drawable.ic_download_file_24,
            /* contentIntent= */ null,
            /* message= */ null,
            downloads);
  }

  private static final class TerminalStateNotificationHelper implements DownloadManager.Listener {

    private final Context context;
    private final DownloadNotificationHelper notificationHelper;

    /**
     * Incremented for each posted notification, so successive completed or failed downloads each
     * keep their own notification.
     */
    private int nextNotificationId;

    public TerminalStateNotificationHelper(
        Context context, DownloadNotificationHelper notificationHelper, int firstNotificationId) {
      // Holding the application context keeps the listener from retaining the service.
      this.context = context.getApplicationContext();
      this.notificationHelper = notificationHelper;
      nextNotificationId = firstNotificationId;
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
      Notification notification;
      // Only the download of the video being shown switches its views.
      boolean shown = iv_download_done != null && iv_download != null && download.request.uri.equals(playingVideoUri);

        if (download.state == Download.STATE_COMPLETED) {

            // The request's custom data bytes, decoded as UTF-8, become the notification's message
            // text.
            notification = notificationHelper.buildDownloadCompletedNotification(
                    context,
                    R.drawable.ic_check_double_24,
                    /* contentIntent= */ null,
                    Util.fromUtf8Bytes(download.request.data));

            // Removing the entry means a video is saved at most once. It yields null when
            // saveWhenDownloaded was never called for this address, in which case nothing is
            // stored.
            OfflineVideo offlineVideo = requestedVideos.remove(download.request.uri);
            if (offlineVideo != null) {
                new OfflineVideoDao(context).save(offlineVideo);
            }

            // Both views must be set and show this download; else the UI update is skipped while
            // the notification is still posted.
            if(shown) {
                iv_download_done.setVisibility(View.VISIBLE);
                iv_download.setVisibility(View.GONE);
                ((View) iv_download.getParent()).findViewById(R.id.tv_download).setVisibility(View.GONE);
                iv_download_done.setImageResource(R.drawable.ic_download_done);
            }


        } else if (download.state == Download.STATE_FAILED) {
            notification = notificationHelper.buildDownloadFailedNotification(
                    context,
                    R.drawable.ic_cross_red_24,
                    /* contentIntent= */ null,
                    Util.fromUtf8Bytes(download.request.data));

            if(shown) {
                iv_download_done.setVisibility(View.GONE);
                iv_download.setVisibility(View.VISIBLE);
                ((View) iv_download.getParent()).findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
            }
        } else if (download.state == Download.STATE_REMOVING || download.state == Download.STATE_STOPPED) {
            if(shown) {
                iv_download_done.setVisibility(View.GONE);
                iv_download.setVisibility(View.VISIBLE);
                ((View) iv_download.getParent()).findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
            }
            // Removing and stopped states post no notification, only restoring the download
            // button.
            return;
        } else {
            //Playing Video page download image..
            if(shown) {
                // Remaining states, such as queued or downloading, show an animated downloading
                // image in the done view.
                iv_download_done.setVisibility(View.VISIBLE);
                iv_download.setVisibility(View.GONE);
                ((View) iv_download.getParent()).findViewById(R.id.tv_download).setVisibility(View.GONE);

                Glide.with(context).load(R.drawable.downloading).into(iv_download_done);
            }
            return;
        }

      // The id is read first and then increased, so with FOREGROUND_NOTIFICATION_ID 1 the first
      // terminal notification uses id 2 and the next one uses id 3.
      NotificationUtil.setNotification(context, nextNotificationId++, notification);
    }
  }
}
