// Stand-in for the Xabber chat client's DatabaseManager: the chat client keeps no database here.
package com.xabber.android.data.database;

public class DatabaseManager {

    private static final DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }

    public void clearAllTable() {
    }
}
