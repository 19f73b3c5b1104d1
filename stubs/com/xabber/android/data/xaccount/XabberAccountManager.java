// Stand-in for the Xabber chat client's XabberAccountManager: the Xabber cloud account and its synced
// settings. No cloud account is signed in here, so getAccount() stays null and the Realm clean-ups have
// nothing to delete.
package com.xabber.android.data.xaccount;

public class XabberAccountManager {

    private static final XabberAccountManager instance = new XabberAccountManager();

    private Object account;

    public static XabberAccountManager getInstance() {
        return instance;
    }

    public Object getAccount() {
        return account;
    }

    public void onLoad() {
    }

    public void deleteXabberAccountFromRealm() {
    }

    public void deleteSyncStatesFromRealm() {
    }

    public void deleteAccountSettings(String jid) {
    }

    public void deleteSyncedLocalAccounts() {
    }

    public void clearXmppAccountsForCreate() {
    }

    public void createLocalAccountIfNotExist() {
    }

    public void removeAccount() {
        account = null;
    }
}
