/*
 * Opens a settings screen whose buttons each refresh one local master table or configuration from
 * the server. onCreate attaches one shared listener to all nine buttons. The listener tells them
 * apart by view id and calls the matching method on a fresh MasterSyncService. The config,
 * chat-room and permission syncs also take institute id, role and access token from the saved
 * preferences, and permissions take the user id too.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.pojo.AppPreferenceDto;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterSyncService;

/**
 * Settings screen (menu "setting"): one button per local master table or configuration to fetch
 * again from the server. MasterSyncService shows the progress and the result of each sync, and
 * refuses the enquiry masters while unsynced enquiries exist.
 */
public class MasterSyncOptionsActivity extends AppCompatActivity {

    /**
     * The activity itself, handed to each MasterSyncService and to PrefHelper.get.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_sync_options);
        context = this;
        // The action bar can be absent, depending on the theme, so the up arrow is only enabled
        // when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Adding a button needs both a registration here and a branch in onClick, since dispatch
        // is by view id.
        View.OnClickListener listener = new SyncOnClickListener();
        findViewById(R.id.btnSyncCourses).setOnClickListener(listener);
        findViewById(R.id.btnSyncColleges).setOnClickListener(listener);
        findViewById(R.id.btnSyncMediums).setOnClickListener(listener);
        findViewById(R.id.btnSyncBatches).setOnClickListener(listener);
        findViewById(R.id.btnSyncEnqSources).setOnClickListener(listener);
        findViewById(R.id.btnSyncLeadStatus).setOnClickListener(listener);
        findViewById(R.id.btnSyncFormConfig).setOnClickListener(listener);
        findViewById(R.id.btnSyncChatRooms).setOnClickListener(listener);
        findViewById(R.id.btnSyncPermissions).setOnClickListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow acts as the back key and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class SyncOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new service per click: each one owns its own progress dialog.
            MasterSyncService syncService = new MasterSyncService(context, true);
            // Preferences are read at each click rather than once at creation, so the current
            // login values are used.
            AppPreferenceDto pref = PrefHelper.get(context);
            int id = v.getId();
            if (id == R.id.btnSyncCourses) {
                syncService.syncCourses();
            } else if (id == R.id.btnSyncColleges) {
                syncService.syncColleges();
            } else if (id == R.id.btnSyncMediums) {
                syncService.syncMediums();
            } else if (id == R.id.btnSyncBatches) {
                syncService.syncBatches();
            } else if (id == R.id.btnSyncEnqSources) {
                syncService.syncEnqSources();
            } else if (id == R.id.btnSyncLeadStatus) {
                syncService.syncLeadStatus();
            } else if (id == R.id.btnSyncFormConfig) {
                // These three syncs take their ids and token as arguments, unlike the table syncs
                // above.
                syncService.syncInstFormConfigProps(pref.getInstId(), pref.getRole(), pref.getAccessToken());
            } else if (id == R.id.btnSyncChatRooms) {
                syncService.syncRoomsTitle(pref.getInstId(), pref.getRole(), pref.getAccessToken());
            } else if (id == R.id.btnSyncPermissions) {
                syncService.syncPermission(pref.getUserId(), pref.getInstId(), pref.getRole(), pref.getAccessToken());
            }
        }
    }
}
