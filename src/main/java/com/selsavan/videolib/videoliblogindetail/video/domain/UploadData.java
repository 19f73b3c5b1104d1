package com.selsavan.videolib.videoliblogindetail.video.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A file uploaded with a library video; the app only carries the list (VideoDTO.uploadDatas).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadData implements Serializable {

    public UploadData() {
    }
}
