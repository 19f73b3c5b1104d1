/*
 * Plain data holder for one video playing-time record: a row id, total and current duration, the
 * video id and two user ids, each with a getter and setter. Jackson can read it from JSON and
 * skips properties that have no matching field.
 */
package net.selsavan.eisdigital.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * ignoreUnknown lets a JSON payload with extra properties map onto this class without failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoPlayingTime {

    /**
     * All fields use wrapper types, so any of them stays null when the JSON omits it; no getter
     * supplies a default.
     */
    private Integer videoPlayingTimeId;
    private Long totalDuration;
    private Long currentDuration;
    private Integer publicUserId;
    private Integer eisUserId;
    private Integer videoId;

    public Integer getVideoPlayingTimeId() {
        return videoPlayingTimeId;
    }

    public void setVideoPlayingTimeId(Integer videoPlayingTimeId) {
        this.videoPlayingTimeId = videoPlayingTimeId;
    }

    public Long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Long getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(Long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public Integer getPublicUserId() {
        return publicUserId;
    }

    public void setPublicUserId(Integer publicUserId) {
        this.publicUserId = publicUserId;
    }

    public Integer getEisUserId() {
        return eisUserId;
    }

    public void setEisUserId(Integer eisUserId) {
        this.eisUserId = eisUserId;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }
}
