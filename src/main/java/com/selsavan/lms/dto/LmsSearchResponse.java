/*
 * Bundles five independent result lists, two of label and lecture types from this package and
 * three imported from other modules, into one response object. Jackson reads and writes it through
 * the getter and setter pairs, and unknown JSON properties are skipped on read instead of failing.
 * Each list is stored and returned as given, with no merging between them.
 */
package com.selsavan.lms.dto;

import com.selsavan.stud.dto.RecommendBlogsDTO;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.selsavan.studpane.dto.OTTestAssignDTO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LmsSearchResponse implements Serializable{

	/**
	 * Package-private, so code in this package can read or replace any list directly without going
	 * through the setters.
	 */
	List<LmsLabelDtoRest> lmsLabelDtoRestList;
	List<LmsLectureDtoRest> lmsLectureDtoRestList;

	List<UploadBatchDataDTO> uploadBatchDataDtoList;
	List<RecommendBlogsDTO> recommendBlogsDtoList;
	List<OTTestAssignDTO> otTestAssignDtoList;

	public List<LmsLabelDtoRest> getLmsLabelDtoRestList() {
		return lmsLabelDtoRestList;
	}

	public void setLmsLabelDtoRestList(List<LmsLabelDtoRest> lmsLabelDtoRestList) {
		this.lmsLabelDtoRestList = lmsLabelDtoRestList;
	}

	public List<LmsLectureDtoRest> getLmsLectureDtoRestList() {
		return lmsLectureDtoRestList;
	}

	public void setLmsLectureDtoRestList(List<LmsLectureDtoRest> lmsLectureDtoRestList) {
		this.lmsLectureDtoRestList = lmsLectureDtoRestList;
	}

	public List<UploadBatchDataDTO> getUploadBatchDataDtoList() {
		return uploadBatchDataDtoList;
	}

	public void setUploadBatchDataDtoList(List<UploadBatchDataDTO> uploadBatchDataDtoList) {
		this.uploadBatchDataDtoList = uploadBatchDataDtoList;
	}

	public List<RecommendBlogsDTO> getRecommendBlogsDtoList() {
		return recommendBlogsDtoList;
	}

	public void setRecommendBlogsDtoList(List<RecommendBlogsDTO> recommendBlogsDtoList) {
		this.recommendBlogsDtoList = recommendBlogsDtoList;
	}

	/**
	 * Like the other lists, this stays null until set, and Jackson's default settings write it as
	 * null rather than an empty array.
	 */
	public List<OTTestAssignDTO> getOtTestAssignDtoList() {
		return otTestAssignDtoList;
	}

	public void setOtTestAssignDtoList(List<OTTestAssignDTO> otTestAssignDtoList) {
		this.otTestAssignDtoList = otTestAssignDtoList;
	}

}
