/*
 * Keeps one database helper and one writable connection in static fields, so all instances share
 * them; the first constructor and the first open() call create them.
 */
package net.selsavan.eisdigital.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseService {

    private static MyDatabaseHelper helper;
    private static SQLiteDatabase db;

    public BaseService(Context context) {
        if (helper == null) {
            helper = new MyDatabaseHelper(context, 22);
        }
    }

    public void open() {
        if (db == null) {
            db = helper.getWritableDatabase();
        }
    }

    public MyDatabaseHelper getMyDatabaseHelper() {
        return helper;
    }

    /**
     * Returns null until open() has run once on any instance.
     */
    public SQLiteDatabase getDB() {
        return db;
    }

}
