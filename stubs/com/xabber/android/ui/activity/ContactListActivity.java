// Stand-in for the Xabber chat client's ContactListActivity: a plain screen listing the chat accounts
// that AccountManager holds (no XMPP server is reachable here, so there are no contacts to show).
package com.xabber.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xabber.android.data.account.AccountItem;
import com.xabber.android.data.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ContactListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Chat accounts");
        List<String> jids = new ArrayList<>();
        for (AccountItem item : AccountManager.getInstance().getAllAccountItems()) {
            // Each row shows only the account's bare address, with no status, avatar or contacts,
            // unlike the client's real contact list.
            jids.add(item.getAccount().getFullJid().asBareJid().toString());
        }
        FrameLayout root = new FrameLayout(this);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, jids));
        TextView empty = new TextView(this);
        empty.setText("No chat accounts");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        setContentView(root);
    }
}
