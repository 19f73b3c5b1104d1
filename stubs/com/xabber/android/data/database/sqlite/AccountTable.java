// Stand-in for the Xabber chat client's AccountTable: chat accounts are kept in memory (AccountManager),
// not in a table, so there is nothing stored to remove.
package com.xabber.android.data.database.sqlite;

public class AccountTable {

    private static final AccountTable instance = new AccountTable();

    public static AccountTable getInstance() {
        return instance;
    }

    public void removeAllAccounts() {
    }

    public void wipe() {
    }
}
