/*
 * Hosts the student/parent dashboard. onCreate inflates the layout, binds views through
 * ButterKnife, shows the rating popup and then calls initComponent. initComponent creates the DAOs
 * and services and chooses between a full reconfiguration, when no form configuration is stored
 * for the institute, and only the syncs whose data is missing. It then builds the left drawer
 * menu, after which onCreate places FragmentHome into the frame. The bottom bar routes to home,
 * bookmarks, subscriptions and chat. The storage-permission result reads uploadBatchDataDTO to
 * start a download.
 */
package net.selsavan.eisdigital.studentparent.dashboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.dao.BatchDao;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.studentparent.dashboard.home.FragmentHome;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.SyncStudentBatchAsyncTask;
import net.selsavan.eisdigital.util.SyncVideoLibraryUrlAsyncTask;
import net.selsavan.eisdigital.util.UtilityService;

public class DynamicDashboardActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private final String LOG_TAG = "DynamicDashboard";
    Context context;

    BatchDao batchDao;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottom_navigation;

    CustomDialogWithMsg customDialogWithMsg;

    InstFormConfigDao instFormConfigDao;

    /**
     * Must be set before a write-storage permission request, because the permission result handler
     * dereferences it to start the download.
     */
    public UploadBatchDataDTO uploadBatchDataDTO;

    MasterService masterService;
    MasterSyncService masterSyncService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind so the bound views exist, and context
        // must be set before initComponent, which passes it to every service.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_dashboard);
        context = this;
        ButterKnife.bind(this);

        UtilityService.setRatingPopup(context, PrefHelper.get(context).getInstId());

        initComponent();
        showHomeFragment();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only finishes the activity when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. A grant starts the download only for the
        // write-storage request code, while a denial shows a toast whatever the request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE) {
                new DownloadDataService(context).download(uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
            }
        } else {
            Toast.makeText(context, "Permission Denied!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_home) {
            showHomeFragment();
        } else if (itemId == R.id.menu_f1) {
            Toast.makeText(context, "Bottom Menu f1", Toast.LENGTH_SHORT).show();
        } else if (itemId == R.id.menu_bookmarks) {
            AppNavigatorLib.stud.bookmarkListActivity(context);
        } else if (itemId == R.id.menu_subscriptions) {
            AppNavigatorLib.stud.myCoursesSubs(context);
        } else if (itemId == R.id.menu_chat) {
            AppNavigatorLib.openChat(context);
        }
        // Returning false tells BottomNavigationView not to show the tapped item as selected.
        return false;
    }

    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        instFormConfigDao = new InstFormConfigDao(context);
        masterSyncService = new MasterSyncService(context, true);
        masterService = new MasterService(context);
        batchDao = new BatchDao(context);

        // The listener is attached before any sync starts so taps work while background tasks run.
        bottom_navigation.setOnNavigationItemSelectedListener(this);

        // Without a stored form configuration, reConfigureSettings starts every sync
        // unconditionally; otherwise the video library URL and batches are fetched only when
        // missing, which avoids repeat downloads on each launch.
        if(!masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
            reConfigureSettings();
        } else {
            if (StringUtility.isEmpty(PrefHelper.get(context).getVidLibUrl())) {
                new SyncVideoLibraryUrlAsyncTask(context).execute();
            }
            // Batches are fetched only if none are stored yet for the institute.
            if (!batchDao.isBatchAvailable(PrefHelper.get(context).getInstId())) {
                new SyncStudentBatchAsyncTask(context, null).execute();
            }
        }

        // The drawer menu is built right after the async tasks start, without waiting for them to
        // finish.
        prepareLeftDrawerMenu();
    }

    /**
     * Does nothing if the menu has no chat item, so callers need not check first.
     */
    public void showHideChatMenu(boolean visible) {
        MenuItem menuItem = bottom_navigation.getMenu().findItem(R.id.menu_chat);
        if(menuItem == null) {
            return;
        }

        menuItem.setVisible(visible);
    }

    public void prepareLeftDrawerMenu() {
        MenuManager menuManager = new MenuManager(context);
        menuManager.prepareLeftDrawerMenu(drawerLayout);
    }

    public void setActivityTitle(String title) {
        tvName.setText(title);
    }

    private void showHomeFragment() {
        setActivityTitle(getResources().getString(R.string.title_activity_student_dashboard));

        // replace swaps in a new FragmentHome on each call, including repeated home taps, and
        // commitNow applies it synchronously so the frame is filled before the method returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dynamic_dashboard_frame, FragmentHome.newInstance())
                .commitNow();
    }

    /**
     * Starts the video URL and batch tasks and the form-config and room-title syncs together, each
     * of the last two using the institute id, role and access token held in PrefHelper.
     */
    public void reConfigureSettings() {
        new SyncVideoLibraryUrlAsyncTask(context).execute();
        new SyncStudentBatchAsyncTask(context, null).execute();

        masterSyncService.syncInstFormConfigProps(PrefHelper.get(context).getInstId(),
                PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());

        masterSyncService.syncRoomsTitle(PrefHelper.get(context).getInstId(),
                PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
    }
}
