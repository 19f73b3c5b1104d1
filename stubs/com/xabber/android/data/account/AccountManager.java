// Stand-in for the Xabber chat client's AccountManager: keeps the chat accounts in memory (no XMPP
// connection is made here). addAccount adds one per bare JID, removeAccount removes it.
package com.xabber.android.data.account;

import com.xabber.android.data.NetworkException;
import com.xabber.android.data.entity.AccountJid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    private final Map<String, AccountItem> accounts = new LinkedHashMap<>();

    public static AccountManager getInstance() {
        return instance;
    }

    /** Whether any chat account exists. */
    public synchronized boolean checkAccounts() {
        return !accounts.isEmpty();
    }

    public synchronized AccountJid addAccount(String user, String password, String token, boolean syncable,
                                              boolean storePassword, boolean xabberSync, boolean useOrbot,
                                              boolean registerNewAccount, boolean enabled, boolean tlsRequired)
            throws NetworkException {
        if (user == null || user.trim().isEmpty()) {
            throw new NetworkException("Empty chat user name");
        }
        String bare = user.trim();
        AccountJid jid = new AccountJid(bare, "android");
        accounts.put(bare, new AccountItem(jid));
        return jid;
    }

    /** A copy, so callers may remove accounts while iterating it. */
    public synchronized Collection<AccountItem> getAllAccountItems() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized void removeAccount(AccountJid account) {
        accounts.remove(account.getFullJid().asBareJid().toString());
    }
}
