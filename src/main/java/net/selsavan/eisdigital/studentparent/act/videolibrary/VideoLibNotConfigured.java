/*
 * Shows a fixed message that the video library is not configured, reusing the video list layout,
 * and lets a pull-down check again. The check runs at once: if the stored address is now present,
 * the library opens and this screen closes. Otherwise a student starts
 * SyncVideoLibraryUrlAsyncTask, and other roles get nothing.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.SyncVideoLibraryUrlAsyncTask;

/**
 * Tells the user that the video library is not configured for the institute. Pulling down checks
 * again: once the video-library address is known the library opens; a student's address is asked
 * for again from the server.
 */
public class VideoLibNotConfigured extends AppCompatActivity {

    Context context;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms_lecture_videos);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("Video Library");
        ((TextView) findViewById(R.id.tvLectureTitle)).setText("Video Library");
        // The message goes into the same list container the library screen uses for its rows.
        CommonService.addRecordNotFoundView(context, (LinearLayout) findViewById(R.id.layoutVideosList),
                "Video library is not configured for your institute, please contact your institute.",
                "Video library not configured");

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stopped at once, since nothing below waits on a result to end the spinner.
                swipeRefreshLayout.setRefreshing(false);
                if (StringUtility.isNotEmpty(PrefHelper.get(context).getVidLibUrl())) {
                    // Opened with a null second argument, and finish follows so back does not
                    // return to this screen.
                    AppNavigator.videoLibrary(context, null);
                    finish();
                } else if ("Student".equalsIgnoreCase(PrefHelper.get(context).getRole())) {
                    // The pull does not wait for this task; the address is checked again only on a
                    // later pull.
                    new SyncVideoLibraryUrlAsyncTask(context).execute();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
