/*
 * Keeps one saved playback position per video in the videoplayingtime table, using the database
 * handle that BaseService supplies. save replaces any earlier row for the same videoId by deleting
 * it and then inserting the new one. getSeekTime reads that position back and falls back to 0.
 * findAll maps every row into a VideoPlayingTime object.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.pojo.VideoPlayingTime;

public class VideoPlayingTimeDao extends BaseService {

    public VideoPlayingTimeDao(Context context) {
        super(context);
    }

    public boolean save(Integer videoId, long currentDuration, long totalDuration) {
        // Positions of 10000 or less are not stored. For example, currentDuration 9500 returns
        // false before anything is deleted, so any earlier saved position for that video stays in
        // place.
        if (videoId == null || currentDuration <= 10000) {
            return false;
        }

        try {

            // The delete runs first so each videoId keeps at most one row. If the delete throws,
            // the catch below returns false and no insert happens.
            deleteByVideoId(videoId);

            StringBuilder sql = new StringBuilder();
            sql
                    .append("INSERT into videoplayingtime(videoId, currentDuration, totalDuration) ")
                    .append(" VALUES (?,?,?) ");

            List data = new ArrayList();
            data.add(videoId);
            data.add(currentDuration);
            data.add(totalDuration);

            // The bound values follow the three placeholders in order: videoId, currentDuration,
            // totalDuration.
            getDB().execSQL(sql.toString(), data.toArray());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * There is no try/catch here, so SQL errors reach the caller; save catches them, other callers
     * must handle them.
     */
    public void deleteByVideoId(Integer videoId) {

        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM videoplayingtime WHERE videoId=" + videoId);

        getDB().execSQL(sql.toString());
    }

    public void deleteAll() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM videoplayingtime");
        getDB().execSQL(sql.toString());
    }

    /**
     * Returns 0 for a null id, when no row matches, or when any exception occurs. Only the first
     * matching row is read.
     */
    public Long getSeekTime(Integer videoId) {
        Long seekTime = 0l;
        if (videoId == null) {
            return seekTime;
        }

        try {

            String sql = "SELECT currentDuration FROM videoplayingtime WHERE videoId=" + videoId;
            Cursor cursor = getDB().rawQuery(sql, null);
            try {
                if (cursor.moveToNext()) {
                    seekTime = cursor.getLong(0);
                }
            } finally {
                // The cursor is closed in finally so it is released even when getLong throws.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return seekTime;
    }

    public List<VideoPlayingTime> findAll() {

        StringBuilder sql = new StringBuilder();

        sql
                .append(" SELECT  videoId, currentDuration, totalDuration ")
                .append(" FROM videoplayingtime ");


        final Cursor cursor = getDB().rawQuery(sql.toString(), null);

        List<VideoPlayingTime> list = new ArrayList<VideoPlayingTime>();
        try {
            while (cursor.moveToNext()) {
                VideoPlayingTime obj = new VideoPlayingTime();
                // The index walks the SELECT columns in order. If the column list changes, the
                // setter order below must change with it.
                int index = 0;

                obj.setVideoId(cursor.getInt(index++));
                obj.setCurrentDuration(cursor.getLong(index++));
                obj.setTotalDuration(cursor.getLong(index++));

                list.add(obj);
            }
        } finally {
            // Query failures in findAll are not caught; they propagate after the cursor is closed.
            cursor.close();
        }

        return list;
    }
}
