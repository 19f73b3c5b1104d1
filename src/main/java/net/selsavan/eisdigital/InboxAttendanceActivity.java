/*
 * Lists the attendance push messages stored on the device for the current institution and keeps
 * that list current while the screen is open. onCreate registers a local broadcast receiver, binds
 * the views, opens the notification store and loads the messages. loadMessage queries the store
 * and passes the result to prepareInboxAttListView, which either installs a new adapter or shows
 * an empty-state view, and shows or hides the delete-all menu item to match. The delete-all
 * dialog, swipe refresh and broadcast receiver all read and replace the shared messages field and
 * adapter.
 */
package net.selsavan.eisdigital;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.pushnotify.MsgEnum;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.base.dao.PushNotificationHandlerService;
import net.selsavan.eisdigital.base.pojo.PushMessage;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.recycler.adapter.InboxAttendanceAdapter;
import net.selsavan.eisdigital.util.UtilityService;

public class InboxAttendanceActivity extends AppCompatActivity {

    private final String LOG_TAG = "EISDIG_InboxAttAct";

    private Context context;
    private PushNotificationHandlerService service;
    private ProgressBar progressBar;
    private RecyclerView recyclerAttendence;
    private SwipeRefreshLayout attInboxParentLayout;
    private MenuItem action_del_all;

    private InboxAttendanceAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Starts as an empty list so the size checks in onCreateOptionsMenu and the receiver have a
     * list to check before the first load finishes.
     */
    List<PushMessage> messages = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_inbox);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        IntentFilter intentFilter = new IntentFilter("net.selsavan.eisdigital.InboxAttendanceActivity");
        // The receiver is registered before the first load and unregistered in onDestroy, so
        // broadcasts can arrive at any point while the activity exists.
        LocalBroadcastManager.getInstance(InboxAttendanceActivity.this).registerReceiver(onNotice, intentFilter);

        initComponent();
        initServices();

        // Must run after initComponent and initServices, because loadMessage uses progressBar,
        // recyclerAttendence and service.
        loadMessage();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(InboxAttendanceActivity.this).unregisterReceiver(onNotice);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inbox_msg_option_menu, menu);
        action_del_all = menu.findItem(R.id.action_del_all);

        // The menu can be created after loadMessage has run, while action_del_all was still null
        // and could not be shown, so visibility is set here from the messages already loaded.
        if (messages.size() > 0) {
            action_del_all.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_del_all:
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("Confirm Delete All?")
                        .setMessage("This action will remove all attendance messages and cannot undo once deleted. Sure?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes by the same message type and institution id that
                                // loadMessage queries with, so the reload that follows finds an
                                // empty list.
                                service.deleteAllMessagesFromMobileDatabase(MsgEnum.ACT_ATTN_BO_NOTIF.toString(),
                                        PrefHelper.get(context).getInstId());
                                messages = new ArrayList<>(0);
                                // Clearing the adapter sends the next broadcast down the adapter
                                // == null path of the receiver, which rebuilds the list from
                                // messages.
                                adapter = null;
                                loadMessage();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create();
                // Button colours are set in the show listener because the dialog's buttons can be
                // styled only once it is shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setTextColor(getResources().getColor(R.color.btnCancelText));
                    }
                });
                dialog.show();
                return true;
            case R.id.itemHome:
                // There is no return here, so super.onOptionsItemSelected also runs after
                // onBackPressed.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initComponent() {
        context = this;

        attInboxParentLayout = findViewById(R.id.attInboxParentLayout);
        UtilityService.setSwipeRefreshColors(context, attInboxParentLayout);
        attInboxParentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because loadMessage returns only after the query
                // and list setup are done.
                if (attInboxParentLayout.isRefreshing()) {
                    attInboxParentLayout.setRefreshing(false);
                    messages = new ArrayList<>(0);
                    loadMessage();
                }
            }
        });
        layoutManager = new LinearLayoutManager(context);

        progressBar = findViewById(R.id.progressBar);
        recyclerAttendence = findViewById(R.id.recyclerAttendence);
        LayoutAnimationController layoutAnim = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerAttendence.setLayoutAnimation(layoutAnim);
    }

    public void initServices() {
        service = new PushNotificationHandlerService(context);
        service.open();
    }

    public void loadMessage() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            // The query result replaces the shared list. A null result is handled by
            // prepareInboxAttListView, which shows the empty-state view.
            messages = service.findInboxMessageList(MsgEnum.ACT_ATTN_BO_NOTIF.toString(),
                    PrefHelper.get(context).getInstId());

            Log.e("Message List Size ---> ", "" + messages.size());

            prepareInboxAttListView(messages);
            progressBar.setVisibility(View.INVISIBLE);
        }
        catch (Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            Log.e(LOG_TAG, "" + e);
            // On any exception, the progress bar is hidden and the recycler shows an error view
            // that includes the exception message.
            CommonService.addRecordNotFoundView(context, recyclerAttendence,
                    "Unable to load data, please try again.\n ERROR: " + e.getMessage(),
                    "Sorry! Having trouble finding notifications");
        }
    }

    /**
     * Sets the layout manager on every call. A non-empty list gets a fresh adapter, and a null or
     * empty list gets the empty-state view. action_del_all is null-checked because this can run
     * before onCreateOptionsMenu has created the menu item.
     */
    public void prepareInboxAttListView(List<PushMessage> messageList) {
        recyclerAttendence.setLayoutManager(layoutManager);

        if (messageList != null && messageList.size() > 0) {
            adapter = new InboxAttendanceAdapter(messageList, context);
            adapter.notifyDataSetChanged();
            recyclerAttendence.setAdapter(adapter);
            if (action_del_all != null) action_del_all.setVisible(true);
        }
        else {
            if (action_del_all != null) action_del_all.setVisible(false);
            CommonService.addRecordNotFoundView(context, recyclerAttendence, "You don't have any notification",
                    "Notifications not available");
        }
    }

    public BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            // Reads the PushMessage sent in the broadcast's "message" extra.
            PushMessage message = (PushMessage) i.getExtras().get("message");

            if (message != null && messages != null) {
                // For example, after a delete-all the adapter is null and messages is empty. A
                // broadcast inserts the message at index 0, giving a size of 1, and
                // prepareInboxAttListView then builds an adapter and shows delete-all.
                if (adapter == null) {
                    messages.add(0, message);
                    prepareInboxAttListView(messages);
                }
                else {
                    // With an adapter already in place, the message is handed to the adapter
                    // instead of being added to messages. The list then scrolls to position 0 so
                    // the new message is visible.
                    adapter.addAttMessage(message);
                    recyclerAttendence.smoothScrollToPosition(0);
                    if ((action_del_all != null) && (messages.size() > 0)) {
                        action_del_all.setVisible(true);
                    }
                }
            }
        }
    };
}
