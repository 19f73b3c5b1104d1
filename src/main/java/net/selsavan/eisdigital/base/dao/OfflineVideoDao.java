/*
 * Records videos kept for offline viewing in the offlinevideo table, keyed by videoId. save
 * deletes any row with the same id before inserting, so saving a video again replaces its details.
 * A null videoId or any database error makes save return false. findById, findAll and
 * checkVideoIdOffline read the table back, while deleteByVideoId and deleteAll remove rows.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.pojo.OfflineVideo;

public class OfflineVideoDao extends BaseService {

    public OfflineVideoDao(Context context) {
        super(context);
    }

    /**
     * Returns true only when both the delete and the insert ran without throwing. Any exception is
     * printed and turned into false.
     */
    public boolean save(OfflineVideo offlineVideo) {
        try {
            if (offlineVideo.getVideoId() != null) {
                // Removing the old row first means that saving the same videoId again replaces the
                // entry instead of adding a second row.
                deleteByVideoId(offlineVideo.getVideoId());
                StringBuilder insert = new StringBuilder();
                insert.append("INSERT into offlinevideo (videoId, title, videoLink,");
                insert.append("description, thumbnailPath, uploadDate) ");
                insert.append(" VALUES (?,?,?,?,?,?) ");

                List<Object> list = new ArrayList<>();
                list.add(offlineVideo.getVideoId());
                list.add(offlineVideo.getTitle());
                list.add(offlineVideo.getVideoLink());
                list.add(offlineVideo.getDescription());
                // The thumbnail value goes into the thumbnailPath column and is read back through
                // setThumbnail.
                list.add(offlineVideo.getThumbnail());
                list.add(offlineVideo.getUploadDate());
                getDB().execSQL(insert.toString(), list.toArray());
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void deleteByVideoId(Integer videoId) {
        getDB().execSQL("DELETE FROM offlinevideo WHERE videoId=" + videoId);
    }

    public void deleteAll() {
        getDB().execSQL("DELETE FROM offlinevideo");
    }

    /**
     * Never returns null. When no row matches, an OfflineVideo with every field unset comes back,
     * and checkVideoIdOffline is the way to test whether a row exists. If several rows match, the
     * loop leaves the values of the last one.
     */
    public OfflineVideo findById(Integer videoId) {
        StringBuilder ls = new StringBuilder();
        ls.append(" SELECT  videoId, title, videoLink,");
        ls.append("description, thumbnailPath, uploadDate  ");
        ls.append(" FROM offlinevideo ");
        ls.append(" WHERE videoId=" + videoId);
        Cursor cur = getDB().rawQuery(ls.toString(), null);
        OfflineVideo offlineVideo = new OfflineVideo();
        while (cur.moveToNext()) {
            offlineVideo.setVideoId(cur.getInt(0));
            offlineVideo.setTitle(cur.getString(1));
            offlineVideo.setVideoLink(cur.getString(2));
            offlineVideo.setDescription(cur.getString(3));
            offlineVideo.setThumbnail(cur.getString(4));
            offlineVideo.setUploadDate(cur.getString(5));
        }
        cur.close();
        return offlineVideo;
    }

    /**
     * Lists every saved video, ordered from the highest videoId to the lowest. An empty table
     * gives an empty list.
     */
    public List<OfflineVideo> findAll() {
        StringBuilder ls = new StringBuilder();
        ls.append(" SELECT  videoId, title, videoLink,");
        ls.append("description, thumbnailPath, uploadDate  ");
        ls.append(" FROM offlinevideo ");
        ls.append(" ORDER BY videoId DESC ");
        Cursor cur = getDB().rawQuery(ls.toString(), null);
        List<OfflineVideo> offlineVideoList = new ArrayList<>();
        while (cur.moveToNext()) {
            OfflineVideo offlineVideo = new OfflineVideo();
            offlineVideo.setVideoId(cur.getInt(0));
            offlineVideo.setTitle(cur.getString(1));
            offlineVideo.setVideoLink(cur.getString(2));
            offlineVideo.setDescription(cur.getString(3));
            offlineVideo.setThumbnail(cur.getString(4));
            offlineVideo.setUploadDate(cur.getString(5));
            offlineVideoList.add(offlineVideo);
        }
        cur.close();
        return offlineVideoList;
    }

    /**
     * COUNT without GROUP BY always returns exactly one row, so the loop runs once. A count of 0
     * gives false, and any count above zero gives true.
     */
    public Boolean checkVideoIdOffline(Integer videoId) {
        StringBuilder ls = new StringBuilder();
        ls.append(" SELECT  COUNT(videoId) as offlineVideoCount ");
        ls.append(" FROM offlinevideo ");
        ls.append(" WHERE videoId=" + videoId);
        Cursor cur = getDB().rawQuery(ls.toString(), null);
        Integer offlineVideoCount = 0;
        while (cur.moveToNext()) {
            offlineVideoCount = cur.getInt(0);
        }
        cur.close();
        if (offlineVideoCount > 0) {
            return true;
        } else {
            return false;
        }
    }
}
