// Stand-in for the Xabber chat client's NotificationManager: chat notifications are never posted here,
// so there is nothing to clear.
package com.xabber.android.data.notification;

import com.xabber.android.data.account.AccountItem;

public class NotificationManager {

    private static final NotificationManager instance = new NotificationManager();

    public static NotificationManager getInstance() {
        return instance;
    }

    public void onAccountRemoved(AccountItem accountItem) {
    }

    public void run() {
    }
}
