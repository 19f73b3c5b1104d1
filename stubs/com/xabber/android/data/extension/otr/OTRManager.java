// Stand-in for the Xabber chat client's OTRManager: no OTR sessions exist here to close.
package com.xabber.android.data.extension.otr;

import com.xabber.android.data.account.AccountItem;

public class OTRManager {

    private static final OTRManager instance = new OTRManager();

    public static OTRManager getInstance() {
        return instance;
    }

    public void onAccountRemoved(AccountItem accountItem) {
    }
}
