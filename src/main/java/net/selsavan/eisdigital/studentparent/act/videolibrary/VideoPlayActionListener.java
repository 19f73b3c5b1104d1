package net.selsavan.eisdigital.studentparent.act.videolibrary;

import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;

/**
 * Told by the video services which player a fetched video needs: the YouTube player (with the
 * YouTube id) or ExoPlayer (with the address), and the video's details (resolutions).
 */
public interface VideoPlayActionListener {
    void onPlayYoutube(String videoPath, Integer videoId);

    void onPlayExoPlayer(String videoPath, Integer videoId);

    void initVideoData(VideoDTO videoDTO);
}
