/*
 * Checks the local SQLite schema and one DAO under Robolectric. Opening MyDatabaseHelper at
 * version 22 must create each listed table and leave the database at that version.
 * VideoPlayingTimeDao must keep a single seek position per video id, update it on later saves, and
 * refuse a save whose position is too early to record.
 */
package net.selsavan.eisdigital.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseHelperTest {

    @Test
    public void createsTheTablesOfTheCurrentVersion() {
        // getWritableDatabase creates the schema on first open, and the version passed here
        // becomes the database's version.
        SQLiteDatabase db = new MyDatabaseHelper(RuntimeEnvironment.getApplication(), 22).getWritableDatabase();
        for (String table : new String[]{"enquiry", "settings", "instmoduleapp", "permissionapp", "videoplayingtime"}) {
            // The table name is bound as a parameter. try-with-resources closes each cursor before
            // the next query.
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
                assertTrue(table, c.moveToFirst());
            }
        }
        assertEquals(22, db.getVersion());
    }

    @Test
    public void videoPlayingTimeKeepsOnePositionPerVideoAndSkipsEarlyStarts() {
        VideoPlayingTimeDao dao = new VideoPlayingTimeDao(RuntimeEnvironment.getApplication());
        dao.open();
        // Clears the table, so the first save below is the first row for video 7.
        dao.deleteAll();
        // A save at 10000 of 60000 returns false and stores nothing, so the seek time still reads
        // 0.
        assertFalse(dao.save(7, 10000, 60000));
        assertEquals(Long.valueOf(0), dao.getSeekTime(7));
        assertTrue(dao.save(7, 20000, 60000));
        assertTrue(dao.save(7, 30000, 60000));
        // The second save replaced the first, so one row holds the latest position, 30000.
        assertEquals(Long.valueOf(30000), dao.getSeekTime(7));
    }
}
