/*
 * Serializable holder for one dashboard entry: a title, an image path and an action, plus optional
 * payload objects for a lecture, label, lecture video, live stream, uploaded batch data, blog, or
 * news item, a test assignment id and a browser link. It has only getters and setters. Nothing
 * ties the action to which payload is filled, so readers must check for null themselves. Jackson
 * skips unknown JSON properties, so extra server fields do not break parsing. SliderAdapter
 * attaches instances to views as tags for click handling.
 */
package com.selsavan.openlms.dto;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsLectureDtoRest;
import com.selsavan.lms.dto.LmsLectureVideoDto;
import com.selsavan.openlms.enums.ContentAction;
import com.selsavan.stud.dto.NewsNEventsDTO;
import com.selsavan.stud.dto.RecommendBlogsDTO;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Without ignoreUnknown, any JSON field that has no matching property here would make
 * deserialization throw.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenLmsDashContentItem implements Serializable {

    String title;
    String imagePath;
    /**
     * Typed form of the action; it can be null while contentAction carries the same information as
     * text.
     */
    ContentAction action;
    /**
     * Nothing keeps this in step with action, so either field, both or neither may be set.
     */
    String contentAction; // If ContentAction is string
    LmsLectureDtoRest lmsLectureDtoRest;
    LmsLabelDtoRest lmsLabelDtoRest;
    LmsLectureVideoDto lmsLectureVideoDto;
    LiveStreamingDto liveStreamingDto;
    /**
     * Boxed Integer, so null means no id was sent rather than zero.
     */
    Integer otTestAsignId;
    UploadBatchDataDTO uploadBatchDataDTO;
    RecommendBlogsDTO recommendBlogsDTO;
    NewsNEventsDTO newsNEventsDTO;
    /**
     * Boxed Boolean with three states; unboxing a null value in a plain boolean check throws a
     * NullPointerException.
     */
    Boolean isDefaultIcon;
    /**
     * Plain string, used as given; nothing here checks its format.
     */
    String browserLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ContentAction getAction() {
        return action;
    }

    public void setAction(ContentAction action) {
        this.action = action;
    }

    public LmsLectureDtoRest getLmsLectureDtoRest() {
        return lmsLectureDtoRest;
    }

    public void setLmsLectureDtoRest(LmsLectureDtoRest lmsLectureDtoRest) {
        this.lmsLectureDtoRest = lmsLectureDtoRest;
    }

    public LmsLabelDtoRest getLmsLabelDtoRest() {
        return lmsLabelDtoRest;
    }

    public void setLmsLabelDtoRest(LmsLabelDtoRest lmsLabelDtoRest) {
        this.lmsLabelDtoRest = lmsLabelDtoRest;
    }

    public LmsLectureVideoDto getLmsLectureVideoDto() {
        return lmsLectureVideoDto;
    }

    public void setLmsLectureVideoDto(LmsLectureVideoDto lmsLectureVideoDto) {
        this.lmsLectureVideoDto = lmsLectureVideoDto;
    }

    public LiveStreamingDto getLiveStreamingDto() {
        return liveStreamingDto;
    }

    public void setLiveStreamingDto(LiveStreamingDto liveStreamingDto) {
        this.liveStreamingDto = liveStreamingDto;
    }

    public Integer getOtTestAsignId() {
        return otTestAsignId;
    }

    public void setOtTestAsignId(Integer otTestAsignId) {
        this.otTestAsignId = otTestAsignId;
    }

    public UploadBatchDataDTO getUploadBatchDataDTO() {
        return uploadBatchDataDTO;
    }

    public void setUploadBatchDataDTO(UploadBatchDataDTO uploadBatchDataDTO) {
        this.uploadBatchDataDTO = uploadBatchDataDTO;
    }

    public RecommendBlogsDTO getRecommendBlogsDTO() {
        return recommendBlogsDTO;
    }

    public void setRecommendBlogsDTO(RecommendBlogsDTO recommendBlogsDTO) {
        this.recommendBlogsDTO = recommendBlogsDTO;
    }

    public NewsNEventsDTO getNewsNEventsDTO() {
        return newsNEventsDTO;
    }

    public void setNewsNEventsDTO(NewsNEventsDTO newsNEventsDTO) {
        this.newsNEventsDTO = newsNEventsDTO;
    }

    /**
     * The is-prefixed getter and setter pair maps to the bean property isDefaultIcon, so the JSON
     * key keeps that prefix.
     */
    public Boolean getIsDefaultIcon() {
        return isDefaultIcon;
    }

    /**
     * The parameter name differs from the field, which is why the assignment needs no this
     * qualifier.
     */
    public void setIsDefaultIcon(Boolean defaultIcon) {
        isDefaultIcon = defaultIcon;
    }

    public String getContentAction() {
        return contentAction;
    }

    public void setContentAction(String contentAction) {
        this.contentAction = contentAction;
    }

    public String getBrowserLink() {
        return browserLink;
    }

    public void setBrowserLink(String browserLink) {
        this.browserLink = browserLink;
    }
}
