/*
 * Pairs a video library login record with a login response so both travel together as one JSON
 * object, with unknown properties ignored on read. Unlike most DTOs here, it does not implement
 * Serializable.
 */
package com.selsavan.lmsp.dto;

import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenLmsReConfigureDto {
	
	/**
	 * Both fields are package-private and start null, so either may be absent.
	 */
	VideoLibLoginDetail videoLibLoginDetail;
	RestLoginResponseDto restLoginResponseDto;
	
	public VideoLibLoginDetail getVideoLibLoginDetail() {
		return videoLibLoginDetail;
	}
	public void setVideoLibLoginDetail(VideoLibLoginDetail videoLibLoginDetail) {
		this.videoLibLoginDetail = videoLibLoginDetail;
	}
	public RestLoginResponseDto getRestLoginResponseDto() {
		return restLoginResponseDto;
	}
	public void setRestLoginResponseDto(RestLoginResponseDto restLoginResponseDto) {
		this.restLoginResponseDto = restLoginResponseDto;
	}


}
