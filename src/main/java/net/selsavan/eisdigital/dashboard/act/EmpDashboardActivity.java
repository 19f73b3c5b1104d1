/*
 * Employee dashboard screen. onCreate adds one content layout, chosen by the PrefHelper checks in
 * the order EIS, class apps, school, and adds none if no check matches. It then builds the left
 * drawer menu, sets the footer, title and version text, and waits for form configuration so it can
 * build the menu again. That wait uses a Handler that polls and re-posts itself, and onDestroy
 * clears its pending callbacks. The public methods that take a View forward to AppNavigator
 * screens, and back first closes an open drawer.
 */
package net.selsavan.eisdigital.dashboard.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class EmpDashboardActivity extends AppCompatActivity {
    final String LOG_TAG = "EISDig_EmpDashAct";
    Context context;
    MasterService masterService;
    MenuManager menuManager;
    ProgressDialog progress;
    Handler handler;

    int sdk = android.os.Build.VERSION.SDK_INT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_dashboard);

        context = this;

        // The institute id stored in preferences is passed along with the activity.
        UtilityService.setRatingPopup(EmpDashboardActivity.this, PrefHelper.get(EmpDashboardActivity.this).getInstId());

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.layoutEmployeeDashboardContentHolder);
        if (PrefHelper.isEIS(context)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Passing parentLayout with false gives the child the parent's layout params but
            // leaves attaching it to the addView call below.
            View childView = inflater.inflate(R.layout.content_emp_dashboard_eis, parentLayout, false);
            parentLayout.addView(childView);
        }
        else if (PrefHelper.isClassApps(context)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View childView = inflater.inflate(R.layout.content_emp_dashboard_classapps, parentLayout, false);
            // setBackground exists only from Jelly Bean on, so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                parentLayout.setBackgroundDrawable(ContextCompat.getDrawable ( context, R.drawable.image_bg_dash_classapps ) );
            } else {
                parentLayout.setBackground(ContextCompat.getDrawable ( context, R.drawable.image_bg_dash_classapps ) );
            }
            parentLayout.addView(childView);
        }
        else if (PrefHelper.isSchool(context)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View childView = inflater.inflate(R.layout.content_emp_dashboard_school, parentLayout, false);
            parentLayout.addView(childView);
        }

        masterService = new MasterService(context);
        menuManager = new MenuManager(context);
        // The menu is built now and built again by applySettingBaseData once form configuration is
        // present.
        prepareMenu();

        UtilityService.setFooterTxt(this);

        prepareSettingBasedData();

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        // Class-apps builds use a fixed title; every other build puts the capp_emp_label string
        // resource before " Dashboard".
        if (PrefHelper.isClassApps(context))
            tvName.setText("Employee Dashboard");
        else
            tvName.setText(getResources().getString(R.string.capp_emp_label) + " Dashboard");

        progress = new ProgressDialog(this);

        try {
            UtilityService.setFooterTxt(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String appVersionDisp = UtilityService.getDisplayVersionName(this);
        // The version line is set only when a non-empty display version is available.
        if (StringUtility.isNotEmpty(appVersionDisp) ) {
            TextView tvAppVer = (TextView) findViewById(R.id.tvAppVer);
            tvAppVer.setText(getResources().getString(R.string.appVer) + appVersionDisp);
        }
    }


    private void prepareMenu() {
        menuManager.prepareLeftDrawerMenu(findViewById(R.id.drawer_layout));
    }


    /**
     * Rebuilds the drawer menu once the institute's form configuration exists.
     */
    private void applySettingBaseData() {
        prepareMenu();
    }
    private void prepareSettingBasedData() {
        if(masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
            applySettingBaseData();
        } else {
            // poll every 3 seconds for up to a minute until the form config is available
            handler = new Handler();
            // Captured once, so the one-minute window runs from this first scheduling and not from
            // each later run.
            final long startTimeMillis = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(masterService.isFormConfigAvailable(PrefHelper.get(context).getInstId())) {
                            applySettingBaseData();
                        } else {
                            // The first check runs after 3 seconds, and another is queued each
                            // time while less than 60000 ms have passed, which gives about twenty
                            // checks. After that polling stops without notice and the menu stays
                            // as first built.
                            if(System.currentTimeMillis() - startTimeMillis < 60*1000) {
                                // Posting this queues the same Runnable again, so it keeps its
                                // startTimeMillis.
                                handler.postDelayed(this, 3000);
                            }
                        }
                    } catch (Exception e) {
                        // Log.e needs a non-null message, so the message is converted to a
                        // string first.
                        Log.e(LOG_TAG, String.valueOf(e.getMessage()), e);
                    }
                }
            }, 3000);
        }
    }

    /**
     * The public single-View signature is the form that android:onClick layout handlers need.
     */
    public void openLeaveList(View v)
    {
        AppNavigator.myLeaves(EmpDashboardActivity.this);
    }
    public void openInbox(View v)
    {
        AppNavigator.inbox(EmpDashboardActivity.this);
    }

    public void openUnderDevelopmentMsg(View v)
    {
        // Queues the same long toast four times, so the message stays on screen through four toast
        // durations in a row.
        for (int i=0; i<4; ++i) {
            Toast.makeText(this, "We are working hard to make this feature live soon for mobile and tab devices. However this feature is currently available from web browser. Sorry for the inconvenience", Toast.LENGTH_LONG).show();
        }
    }

    public void openProfile(View v)
    {
        AppNavigator.employeeFullview(context);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, so the polling Runnable
            // stops with the activity. handler stays null when the configuration was already
            // available in onCreate.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open left drawer takes the back press; otherwise the default back handling runs.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.emp_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public void getBatchSchedule(View v) {
        AppNavigator.todayMyScheduledBatch(context);
    }
}
