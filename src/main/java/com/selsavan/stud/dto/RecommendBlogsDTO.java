/*
 * Describes one recommended blog entry: its id, date, topic, batch, reason text, link, media flags
 * and labels. It is exchanged as JSON with unknown keys ignored.
 */
package com.selsavan.stud.dto;

import com.selsavan.lms.hib.LmsLabel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendBlogsDTO implements Serializable {
	/**
	 * The fields have no access modifier, so classes in this package can bypass the setters.
	 * Jackson still maps them through the public getters and setters.
	 */
	Integer rbId;
	String date;
	String topic;
	String batch;
	String whyblog;
	String bloglink;
	/**
	 * The Boolean flags are boxed, so each reads as null until it is set, and code that unboxes
	 * them must handle null. Jackson names them after their getters, as isDrivePdf, isYoutubeVideo
	 * and isDownloadable.
	 */
	Boolean isDrivePdf;
	/**
	 * Holds the label names as one string, set apart from lmsLabelList, and neither is built from
	 * the other here.
	 */
	String labelNamesCommaStr;
	Boolean isYoutubeVideo;
	List<LmsLabel> lmsLabelList;
	Boolean isDownloadable;

	public Integer getRbId() {
		return rbId;
	}

	public void setRbId(Integer rbId) {
		this.rbId = rbId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getWhyblog() {
		return whyblog;
	}

	public void setWhyblog(String whyblog) {
		this.whyblog = whyblog;
	}

	public String getBloglink() {
		return bloglink;
	}

	public void setBloglink(String bloglink) {
		this.bloglink = bloglink;
	}

	public Boolean getIsDrivePdf() {
		return isDrivePdf;
	}

	public void setIsDrivePdf(Boolean isDrivePdf) {
		this.isDrivePdf = isDrivePdf;
	}

	public String getLabelNamesCommaStr() {
		return labelNamesCommaStr;
	}

	public void setLabelNamesCommaStr(String labelNamesCommaStr) {
		this.labelNamesCommaStr = labelNamesCommaStr;
	}

	public List<LmsLabel> getLmsLabelList() {
		return lmsLabelList;
	}

	public void setLmsLabelList(List<LmsLabel> lmsLabelList) {
		this.lmsLabelList = lmsLabelList;
	}

	public Boolean getIsYoutubeVideo() {
		return isYoutubeVideo;
	}

	public void setIsYoutubeVideo(Boolean isYoutubeVideo) {
		this.isYoutubeVideo = isYoutubeVideo;
	}

	public Boolean getIsDownloadable() {
		return isDownloadable;
	}

	public void setIsDownloadable(Boolean isDownloadable) {
		this.isDownloadable = isDownloadable;
	}

}
