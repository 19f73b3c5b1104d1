// Stand-in for the Xabber chat client's AndroidDatabaseManager (its database viewer): a plain screen
// listing the app's database files.
package com.xabber.android.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AndroidDatabaseManager extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Databases");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, databaseList()));
        setContentView(list);
    }
}
