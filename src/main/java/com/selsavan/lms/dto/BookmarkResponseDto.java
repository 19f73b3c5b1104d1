/*
 * Groups bookmarked items into one JSON object, split by kind: common content entries, lectures
 * and lecture videos. Each list is set separately by the caller and starts as null. An unset
 * category therefore serializes as null, not as an empty array.
 */
package com.selsavan.lms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are skipped when reading, so a payload with extra keys still binds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookmarkResponseDto {
    
    List<LmsDataCommonDto> lmsDataCommonDtoList;
    List<LmsLectureDtoRest> lmsLectureDtoRestList;
    List<LmsLectureVideoDto> lmsLectureVideoDtoList;

    public List<LmsDataCommonDto> getLmsDataCommonDtoList() {
        return lmsDataCommonDtoList;
    }

    public void setLmsDataCommonDtoList(List<LmsDataCommonDto> lmsDataCommonDtoList) {
        this.lmsDataCommonDtoList = lmsDataCommonDtoList;
    }

    public List<LmsLectureDtoRest> getLmsLectureDtoRestList() {
        return lmsLectureDtoRestList;
    }

    public void setLmsLectureDtoRestList(List<LmsLectureDtoRest> lmsLectureDtoRestList) {
        this.lmsLectureDtoRestList = lmsLectureDtoRestList;
    }

    public List<LmsLectureVideoDto> getLmsLectureVideoDtoList() {
        return lmsLectureVideoDtoList;
    }

    public void setLmsLectureVideoDtoList(List<LmsLectureVideoDto> lmsLectureVideoDtoList) {
        this.lmsLectureVideoDtoList = lmsLectureVideoDtoList;
    }
    
    
    
    
}
