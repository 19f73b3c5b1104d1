/*
 * Plain serializable holder for one offline video: the no-argument constructor leaves every field
 * null, setters fill it, and getters read it back, with no checks or conversion in between.
 */
package net.selsavan.eisdigital.pojo;

import java.io.Serializable;

/**
 * A video downloaded for offline viewing (a row of the local table offlinevideo).
 */
public class OfflineVideo implements Serializable {
    /**
     * Boxed Integer, so the id stays null until setVideoId is called.
     */
    private Integer videoId;
    private String title;
    private String videoLink;
    private String description;
    private String thumbnail;
    /**
     * Kept as the text it was set with; nothing here parses or checks it as a date.
     */
    private String uploadDate;

    public OfflineVideo() {
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }
}
