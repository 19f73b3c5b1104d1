// Stand-in for the Xabber chat client's AccountItem: one chat account held by AccountManager.
package com.xabber.android.data.account;

import com.xabber.android.data.entity.AccountJid;

public class AccountItem {

    private final AccountJid account;

    AccountItem(AccountJid account) {
        this.account = account;
    }

    public AccountJid getAccount() {
        return account;
    }
}
