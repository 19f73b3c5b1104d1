// Stand-in for the YouTube Android Player API 1.2.2's YouTubeBaseActivity: the plain Activity that
// screens holding a YouTubePlayerView extend.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
