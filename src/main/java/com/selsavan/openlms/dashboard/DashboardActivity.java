/*
 * Runs the main dashboard screen, which pairs a left navigation drawer with a bottom navigation
 * bar. Bottom bar items either swap a fragment into content_frame or open another screen. onCreate
 * sets the layout, creates services and finds views, then builds the drawer list. It then wires
 * the drawer toggle and the bottom-bar listener, and last selects drawer position 0. That
 * selection sets the bottom bar to home, and the bar's listener loads FragmentHome. Drawer array
 * indexes in prepareMenu line up one-to-one with the cases in selectItem. The activity also
 * handles the write-storage permission result by starting a download for a pending
 * uploadBatchDataDTO.
 */
package com.selsavan.openlms.dashboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.selsavan.openlms.R;
import com.selsavan.openlms.dashboard.fragment.Fragment1;
import com.selsavan.openlms.dashboard.home.FragmentHome;
import com.selsavan.openlms.dto.ObjectDrawerItem;
import com.selsavan.openlms.service.AppNavigatorOpenLms;
import com.selsavan.openlms.service.BottomMenuHelper;
import com.selsavan.openlms.service.DrawerItemCustomAdapter;
import com.selsavan.openlms.service.OpenLmsCommonService;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.LoginServiceNew;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterSyncService;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Set from outside before a storage permission request so that a grant of the write-storage request can
     * start its download.
     */
    public UploadBatchDataDTO uploadBatchDataDTO;

    CharSequence mDrawerTitle;
    CharSequence mTitle;
    DrawerLayout drawer_layout;
    ListView left_drawer_list_view;
    LinearLayout linLayoutDrawer;
    ActionBarDrawerToggle mDrawerToggle;
    BottomNavigationView bottom_navigation;
    DrawerItemCustomAdapter adapter;
    Context context;
    View prevSelectedView;

    LoginServiceNew loginService;
    InstFormConfigDao instFormConfigDao;
    MasterSyncService masterSyncService;
    OpenLmsCommonService openLmsCommonService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponents, because initComponents looks up views by
        // id in it.
        setContentView(R.layout.activity_new_stud_dash);
        context = this;
        // initComponents must run before prepareMenu, which uses instFormConfigDao and
        // left_drawer_list_view.
        initComponents();
        prepareMenu();

        mDrawerTitle = getTitle();
        mTitle = getTitle();

        // Create a ActionBarDrawerToggle with Hamburger icon
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout, R.drawable.ic_menu_inverse_24dp, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Registering the toggle as the drawer listener keeps the hamburger indicator in step with
        // the drawer's open and closed state.
        drawer_layout.setDrawerListener(mDrawerToggle);

        // The action bar can be absent under some themes, hence the null check. The up indicator
        // is replaced with the menu icon so the home button acts as the drawer toggle.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_inverse_24dp);
        }

        // The toggle is synced here and again in onPostCreate, after any restored instance state
        // has been applied.
        mDrawerToggle.syncState();

        // bottom menu start
        // badge start
        BottomMenuHelper.showBadge(context, bottom_navigation, R.id.menu_f1, "New");
        // badge end

        bottom_navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // True is returned for every id, so the tapped item becomes the selected
                        // one even when it only launches another screen. In that case
                        // content_frame keeps whatever fragment it already held.
                        int id = item.getItemId();
                        if (id == R.id.menu_home) {
                            FragmentHome fragment = new FragmentHome();
                            // The new fragment replaces whatever is in content_frame, so only one
                            // dashboard fragment is shown at a time.
                            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

                            // The setTitle override below also writes the title to the support
                            // action bar.
                            mTitle = "Dashboard";
                            setTitle(mTitle);
                        } else if (id == R.id.menu_f1) {
                            Fragment1 fragment = new Fragment1();
                            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

                            mTitle = "Fragment 1";
                            setTitle(mTitle);
                        } else if (id == R.id.menu_bookmarks) {
                            AppNavigatorOpenLms.bookmarkList(context);
                        } else if (id == R.id.menu_subscriptions) {
                            AppNavigatorOpenLms.mySubscription(context);
                        } else if (id == R.id.menu_chat) {
                            AppNavigatorLib.openChat(context);
                        }
                        return true;
                    }
                }
        );

        // Position 0 calls showHomeFragment, which sets the bottom bar to menu_home and fires the
        // listener above to load FragmentHome. The listener must therefore be installed before
        // this call.
        selectItem(0);

        UtilityService.setDrawerTxt(linLayoutDrawer, context);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This is the id of the notification action in menu_lms_dashboard, which onOptionsItemSelected
     * checks first.
     */
    private static final int MENU_ITEM_ID_NOTIFICATION = R.id.action_notification;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lms_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action buttons
        if (item.getItemId() == MENU_ITEM_ID_NOTIFICATION) {
            // A notification tap opens the inbox and consumes the event before the drawer toggle
            // sees it.
            AppNavigatorLib.inbox(context);
            return true;
        }

        // The toggle consumes a home/up press by opening or closing the drawer. Other items fall
        // through to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The context field must already be set, because the DAO and the services receive it here.
     */
    private void initComponents() {
        loginService = new LoginServiceNew();
        instFormConfigDao = new InstFormConfigDao(context);
        masterSyncService = new MasterSyncService(context, true);
        openLmsCommonService = new OpenLmsCommonService(context, true);

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        left_drawer_list_view = (ListView) findViewById(R.id.left_drawer_list_view);
        linLayoutDrawer = (LinearLayout) findViewById(R.id.linLayoutDrawer);
        bottom_navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
    }


    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The toggle is synced again here, after onRestoreInstanceState, so the indicator matches
        // a drawer that was restored open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Any exception, such as a failed cast of the selected list item, falls back to the
        // default back behaviour.
        try {
            // The selected item is the one last set by setSelection in selectItem.
            ObjectDrawerItem item = (ObjectDrawerItem) left_drawer_list_view.getSelectedItem();

            // Back reselects position 0 only when the selected drawer entry is named "Home". Any
            // other selection, or none, leaves through the default handler.
            if (item != null && item.name.equals("Home")) {
                selectItem(0);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    public  void prepareMenu(){
        // All three flags are read for the institution id stored in preferences. Each flag decides
        // whether one drawer entry is visible.
        boolean isShowDownloadedVideos = instFormConfigDao.getConfigBoolean(ConfigPropName.show_downloaded_video_public_user,
                ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());

        boolean hideLogoutButton = instFormConfigDao.getConfigBoolean(ConfigPropName.hide_logout_button_in_app,
                ConfigFormName.student_app_setting, PrefHelper.get(context).getInstId());

        // There are twelve slots, and each index is the position handled by selectItem. A hidden
        // entry is still created, with View.GONE as its third argument, so every later index keeps
        // its place.
        ObjectDrawerItem objects[] = new ObjectDrawerItem[12];
        objects[0] = new ObjectDrawerItem(R.drawable.ic_home_24dp, "Dashboard");
        objects[1] = new ObjectDrawerItem(R.drawable.ic_featured_24, "Courses");
        objects[2] = new ObjectDrawerItem(R.drawable.ic_bookmark_filled_24dp, "Bookmarks");

        // Unlike the other two lookups, this one passes plain strings for the property and form
        // names rather than enum values.
        boolean isHideChooseGoal = instFormConfigDao.getConfigBoolean("hide_choose_goal_subscription",
                "lms_module_setting", PrefHelper.get(context).getInstId());

        if(isHideChooseGoal){
            objects[3] = new ObjectDrawerItem(R.drawable.ic_goal_24dp, "Choose Goal",View.GONE);
        }else{
            objects[3] = new ObjectDrawerItem(R.drawable.ic_goal_24dp, "Choose Goal");
        }

        objects[4] = new ObjectDrawerItem(R.drawable.ic_book_24dp, "Subscriptions");

        objects[5] = new ObjectDrawerItem(R.drawable.ic_refresh_24dp, "Re-Configure");
        objects[6] = new ObjectDrawerItem(R.drawable.ic_star_24dp, "Rate this App");
        objects[7] = new ObjectDrawerItem(R.drawable.ic_share_24dp, "Share");
        objects[8] = new ObjectDrawerItem(R.drawable.ic_info_outline_24dp, "About");

        if (hideLogoutButton) {
            objects[9] = new ObjectDrawerItem(R.drawable.ic_power_red_24dp, "Logout",View.GONE);
        } else {
            objects[9] = new ObjectDrawerItem(R.drawable.ic_power_red_24dp, "Logout");
        }

        objects[10] = new ObjectDrawerItem(R.drawable.ic_user_circle_24dp, "Profile");

        // This flag works the other way round from the previous two: the entry is shown when it is
        // true and hidden otherwise.
        if (isShowDownloadedVideos){
            objects[11] = new ObjectDrawerItem(R.drawable.ic_downloading_24, "Downloaded Video List");
        }else {
            objects[11] = new ObjectDrawerItem(R.drawable.ic_downloading_24, "Downloaded Video List",View.GONE);
        }

        // The adapter receives the whole array, including hidden entries, so a list position
        // always equals an array index.
        adapter = new DrawerItemCustomAdapter(this, R.layout.menu_drawer_item_layout, objects);
        left_drawer_list_view.setAdapter(adapter);
        left_drawer_list_view.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Shows or hides the chat item in the bottom bar. It does nothing if the inflated bottom menu
     * has no menu_chat item.
     */
    public void showHideChatMenu(boolean isShow){
        MenuItem chatMenuItem = bottom_navigation.getMenu().findItem(R.id.menu_chat);
        if(chatMenuItem == null) return;
        chatMenuItem.setVisible(isShow);
    }

    /**
     * Runs the action for drawer positions 0 to 11. A position outside that range runs no action,
     * but the row is still marked and the drawer still closes.
     */
    private void selectItem(int position) {
        switch (position) {
            case 0:
                showHomeFragment();
                break;
            case 1:
                AppNavigatorOpenLms.courses(context);
                break;
            case 2:
                AppNavigatorOpenLms.bookmarkList(context);
                break;
            case 3:
                AppNavigatorOpenLms.chooseGoal(context);
                break;
            case 4:
                AppNavigatorOpenLms.mySubscription(context);
                break;
            case 5:
                reconfigureSettings();
                break;
            case 6:
                AppNavigatorLib.openPlayStoreForRateApp(context);
                break;
            case 7:
                AppNavigatorLib.shareApp(context);
                break;
            case 8:
                AppNavigatorLib.aboutEIS(context, true, true);
                break;
            case 9:
                loginService.logoutFromApp(context);
                break;
            case 10:
                AppNavigatorOpenLms.myProfile(context);
                break;
            case 11:
                AppNavigatorLib.offlineVideoListActivity(context);
                break;
        }

        // Marking the row checked and selected is what lets onBackPressed read the current entry.
        // The drawer is closed after every selection.
        left_drawer_list_view.setItemChecked(position, true);
        left_drawer_list_view.setSelection(position);
        drawer_layout.closeDrawer(linLayoutDrawer);
    }

    public void reconfigureSettings(){
        // This delegates to the shared reconfigure routine, passing false.
        openLmsCommonService.openLmsReconfigure(false);
    }

    private void showHomeFragment(){
        // setSelectedItemId fires the bottom bar listener, which performs the fragment swap and
        // the title change.
        bottom_navigation.setSelectedItemId(R.id.menu_home);
    }

    private void showFragment1(){
        // Like showHomeFragment, this goes through the bottom bar listener, which loads Fragment1
        // and sets its title.
        bottom_navigation.setSelectedItemId(R.id.menu_f1);
    }

    /**
     * Highlights the tapped drawer row and then runs its action through selectItem.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row turns light gray. The previously tapped row, if it is a different
            // view, is reset to white.
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_xLight));

            if (prevSelectedView != null && prevSelectedView != view) {
                prevSelectedView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // Only the last tapped row view is remembered, so at most one row stays highlighted
            // through this listener.
            prevSelectedView = view;

            selectItem(position);
        }
    }


    /**
     * Manage Result
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass is called first so that fragments can still receive the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // The write-storage permission request is tied to uploadBatchDataDTO; a grant with no
            // pending DTO does nothing.
            case PermissionUtility.PERMISSION_WRITE_STORAGE_REQUEST_CODE:
                // An empty grantResults array, which is what a cancelled request returns, is
                // treated as a denial and shows the error toast.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (uploadBatchDataDTO != null) {
                        DownloadDataService downloadDataService = new DownloadDataService(context);
                        // The download uses the upload path, file name and description held by the
                        // pending DTO.
                        downloadDataService.download(uploadBatchDataDTO.getUploadPath(),
                                uploadBatchDataDTO.getFileName(),
                                uploadBatchDataDTO.getDescription());
                    }
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
