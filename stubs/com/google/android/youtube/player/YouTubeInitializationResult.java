// Stand-in for the YouTube Android Player API 1.2.2's YouTubeInitializationResult: why a player could not
// be initialised. The stand-in view always reports SERVICE_MISSING (no YouTube service here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
