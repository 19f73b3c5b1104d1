/*
 * Carries one video's upload and display data between layers: title, description, file paths,
 * upload type and date, counts, the batches and tags it belongs to, resolution details and raw
 * file content. It holds state only, with plain accessors that store and return exactly what they
 * are given, and unknown JSON properties are skipped when binding. Fields are declared in several
 * places through the class, so the full set is spread across the body.
 */
package com.selsavan.videolib.videoliblogindetail.videodto;

import com.selsavan.stud.hib.Batch;
import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;
import com.selsavan.videolib.videoliblogindetail.video.domain.UploadData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoDTO {

    private Integer seq;
    private String videoTitle;
    private String aboutVideo;
    private String videoPath;
    private String thumbnailPath;
    private Integer instituteId;
    private String uploadType;
    private Integer videoId;
    private String uploadDate;
    /**
     * Boxed like the other ids and counts, so it reads null rather than 0 when no value was set.
     */
    private Integer videoCount;

    /**
     * Leaves every field null; JSON binding creates instances through this constructor.
     */
    public VideoDTO() {
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(Integer videoCount) {
        this.videoCount = videoCount;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * Returns the stored list itself, so changes made to it show through this object.
     */
    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    private String defaultResolution;
    /**
     * batchId and tagId sit beside the batches and tags lists with no link kept between them; a
     * single id and a list can both be set and may disagree.
     */
    private Integer batchId;
    private Integer tagId;
    private List<Tag> tags;



    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }


    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getAboutVideo() {
        return aboutVideo;
    }

    public void setAboutVideo(String aboutVideo) {
        this.aboutVideo = aboutVideo;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * The file's content as a String together with its name; nothing here decodes or checks the
     * content.
     */
    private String fileData;
    private String fileName;

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Stored by reference like the other collections, so the caller's list is shared, not copied.
     */
    private List<UploadData> uploadDatas;
    public List<UploadData> getUploadDatas() {
        return uploadDatas;
    }

    public void setUploadDatas(List<UploadData> uploadDatas) {
        this.uploadDatas = uploadDatas;
    }

    private List<Batch> batches;
    public List<Batch> getBatches() {
        return batches;
    }

    public void setBatches(List<Batch> batches) {
        this.batches = batches;
    }

    public Integer getSeq() {
            return seq;
    }
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
    public Integer getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
    /**
     * Keys and values are plain Strings; defaultResolution is not checked against the keys.
     */
    private Map<String, String> videoResolutionsMap;

    private  String[]  resolutionProcessedArr;
    /**
     * Returns the same array that was set, so writing to its elements changes this object's state.
     */
    public String[] getResolutionProcessedArr() {
        return resolutionProcessedArr;
    }

    public void setResolutionProcessedArr(String[] resolutionProcessedArr) {
        this.resolutionProcessedArr = resolutionProcessedArr;
    }
    public Map<String, String> getVideoResolutionsMap() {
        return videoResolutionsMap;
    }

    public void setVideoResolutionsMap(Map<String, String> videoResolutionsMap) {
        this.videoResolutionsMap = videoResolutionsMap;
    }

    public String getDefaultResolution() {
        return defaultResolution;
    }

    public void setDefaultResolution(String defaultResolution) {
        this.defaultResolution = defaultResolution;
    }
}
