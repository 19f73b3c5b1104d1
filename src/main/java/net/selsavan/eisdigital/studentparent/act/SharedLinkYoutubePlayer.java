/*
 * Plays a YouTube video taken from a RecommendBlogsDTO passed in the intent, with its title and
 * description shown above the player. onCreate binds views, fills the texts, starts the player
 * with an API key read from institution config, then sizes the layout for the current rotation. In
 * portrait the player gets weight 40 beside the visible description; in landscape it gets weight
 * 100, the description is hidden and the window goes fullscreen. After either switch,
 * orientationChanging blocks further layout switches for 500 ms. Back in landscape returns to
 * portrait, and only back in portrait leaves the screen.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.stud.dto.RecommendBlogsDTO;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

public class SharedLinkYoutubePlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    Context context;

    @BindView(R.id.layoutDescContainer)
    LinearLayout layoutDescContainer;

    @BindView(R.id.youtubePlayerView)
    YouTubePlayerView youtubePlayerView;

    @BindView(R.id.playerView)
    RelativeLayout playerView;

    @BindView(R.id.tvDescription)
    TextView tvDescription;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    String embedPath;
    Handler handler;
    /**
     * True for 500 ms after a layout switch; while set, both layout methods return without doing
     * anything.
     */
    boolean orientationChanging = false;

    private YouTubePlayer mYouTubePlayer;

    YoutubeCustomMediaControls youtubeCustomMediaControls;

    RecommendBlogsDTO dto;

    InstFormConfigDao instFormConfigDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_link_youtube_player);

        context = this;
        ButterKnife.bind(this);
        handler = new Handler();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Expects a RecommendBlogsDTO under the "dto" extra; the code below reads it without a
        // null check.
        dto = (RecommendBlogsDTO) getIntent().getSerializableExtra("dto");
        instFormConfigDao = new InstFormConfigDao(context);

        // With a whyblog value, that becomes the title and the description is the date, a newline,
        // then the topic; without it, the topic is the title and the description holds only the
        // date, or nothing.
        if (StringUtility.isNotEmpty(dto.getWhyblog())) {
            tvTitle.setText(dto.getWhyblog());
            tvDescription.setText((StringUtility.isEmpty(dto.getDate()) ? "" : dto.getDate() + " \n") + dto.getTopic());
        } else {
            tvTitle.setText(dto.getTopic());
            tvDescription.setText(StringUtility.isEmpty(dto.getDate()) ? "" : dto.getDate());
        }

        playerInitialization();
        setOrientationView(layoutDescContainer, playerView);
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // In landscape, back only leaves fullscreen and requests portrait; the activity is not
        // closed.
        if (isLandScape()) {
            doMinimizePortrait(layoutDescContainer, playerView);
        } else {
            // Stops the controls' handler before leaving; it is null when player initialization
            // never succeeded.
            if (youtubeCustomMediaControls != null)
                youtubeCustomMediaControls.stopHandler();
            super.onBackPressed();
            finish();
        }
    }

    private void playerInitialization() {

        String blogLink = dto.getBloglink();
        embedPath = blogLink.substring(blogLink.lastIndexOf('/') + 1);

        String youTubeApiKey= instFormConfigDao.getConfigString("youtube_api_key",
                "api_key_setting",
                PrefHelper.get(context).getInstId());

        // With no configured key, initialize is never called, so neither callback runs and the
        // player stays empty.
        if(StringUtility.isNotEmpty(youTubeApiKey)) {
            // The listener is the view's context cast to OnInitializedListener, so that context
            // must implement it, as this activity does.
            youtubePlayerView.initialize(youTubeApiKey,
                    (YouTubePlayer.OnInitializedListener) this.youtubePlayerView.getContext());
        }
    }

    /**
     * When a configuration change is delivered here, the layout is re-applied for the new
     * rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientationView(layoutDescContainer, playerView);
    }

    private void setOrientationView(LinearLayout layoutDesc, RelativeLayout layoutPlayer) {
        if (isLandScape()) {
            doMaximizeLandscape(layoutDesc, layoutPlayer);
        } else {
            doMinimizePortrait(layoutDesc, layoutPlayer);
        }
    }

    /**
     * Rotations of 90 and 270 degrees from the display's natural orientation count as landscape.
     */
    private boolean isLandScape() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
    }

    private void doMinimizePortrait(LinearLayout layoutDesc, RelativeLayout layoutPlayer) {

        if (orientationChanging)
            return;

        layoutDesc.setVisibility(View.VISIBLE);
        // A height of 0 with weight 40 lets the parent LinearLayout size the player by its share
        // of the total weight.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                40);
        layoutPlayer.setLayoutParams(layoutParam);

        // If the device is still turned sideways, portrait is forced; otherwise the sensor decides
        // again, so later rotations are followed.
        if (isLandScape()) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setOrientationChanging();
    }

    private void doMaximizeLandscape(LinearLayout layoutDesc, RelativeLayout layoutPlayer) {

        if (orientationChanging)
            return;

        layoutDesc.setVisibility(View.GONE);
        // Weight 100 gives the player the larger share now that the description is gone.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                (float) 100);
        layoutPlayer.setLayoutParams(layoutParam);
        // Mirrors the portrait case: already sideways releases the lock to the sensor, while still
        // upright forces landscape.
        if (isLandScape()) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setOrientationChanging();
    }

    // Ignores further orientation changes for a short moment after one was requested
    private void setOrientationChanging() {
        orientationChanging = true;
        // The reset is posted to the main-thread handler, so the flag is written and read on the
        // same thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                orientationChanging = false;
            }
        }, 500);
    }

    /*************************** YouTube Player ********************************************/

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                        boolean wasRestored) {
        // cueVideo loads the video and its thumbnail without starting playback.
        youTubePlayer.cueVideo(embedPath);
        // An institution config flag picks the full player controls or the minimal style, and the
        // same flag is passed on to the custom controls.
        boolean showAllOption = instFormConfigDao.getConfigBoolean(ConfigPropName.showAllYouTubeOption,
                ConfigFormName.lms_module_setting,
                PrefHelper.get(context).getInstId());
        if(showAllOption)
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        else
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

        mYouTubePlayer = youTubePlayer;
        youtubeCustomMediaControls = new YoutubeCustomMediaControls(context,
                youTubePlayer,
                null,
                showAllOption);
        youtubeCustomMediaControls.setProgressOnEverySecond();
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(context, "Failed to initialize player", Toast.LENGTH_SHORT).show();
        // A failed player initialization closes the screen after a short toast.
        finish();
    }

    /*************************** YouTube Player **********************************************/
}
