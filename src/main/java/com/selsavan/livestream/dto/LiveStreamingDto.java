/*
 * Holds one live stream's settings and display data: institute and batch references, topic and
 * description, a link and its type, several stream and recording links, a part number, a stream
 * key and a password string, plus start, end and actual-end times. Each of those three times is
 * kept twice, as a Date and as a String, and the two copies are set independently, so whoever
 * fills the DTO must keep them in step. Jackson ignores unknown JSON properties when reading it,
 * and the class implements Serializable.
 */
package com.selsavan.livestream.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties( ignoreUnknown = true )
public class LiveStreamingDto implements Serializable
{

    private Integer liveStreamingId;
    /**
     * instCode and instituteId are separate fields, and nothing here checks that they refer to the
     * same institute.
     */
    private String instCode;
    private Integer instituteId;
    private Integer batchId;
    private String batchName;
    private String topicName;
    /**
     * Jackson names this property desc, after getDesc.
     */
    private String desc;
    private Integer enterByUserId;
    private String thumbnailPath;
    private String url;
    private String linkType;
    /**
     * The Date fields are mutable objects stored and returned by reference, so calling setTime on
     * a returned Date changes this DTO too.
     */
    private Date startDateTime;
    /**
     * Nothing here formats or parses, so setting startDateTime leaves startDateTimeStr unchanged,
     * and Jackson writes both as separate properties.
     */
    private String startDateTimeStr;
    private Date endDateTime;
    private String endDateTimeStr;
    /**
     * actualEndTime is held apart from endDateTime, and either may be null, since nothing here
     * sets a value.
     */
    private Date actualEndTime;
    private String actualEndTimeStr;
    /**
     * Unlike the three times above, doe has no String twin.
     */
    private Date doe;
    /**
     * The key, the password and the links are plain strings, written out by Jackson like any other
     * property that has a public getter.
     */
    private String streamKey;
    private String hslLink;
    private String dashLink;
    private String rtmpLink;
    private String mp4Url;
    /**
     * Held as a String. If it is looked up through RecordingLinkTypeEnum.getStatusEnumByName, the
     * match is exact, so Mp4 finds MP4 but mp4 or MP4 returns null.
     */
    private String recordingLinkType;
    /**
     * Integer, so an unset part number is null rather than 0.
     */
    private Integer playingPartNo;
    private String zoomPassword;
    
    public Integer getLiveStreamingId()
    {
        return liveStreamingId;
    }
    public void setLiveStreamingId( Integer liveStreamingId )
    {
        this.liveStreamingId = liveStreamingId;
    }
    public String getTopicName()
    {
        return topicName;
    }
    public void setTopicName( String topicName )
    {
        this.topicName = topicName;
    }
    public String getUrl()
    {
        return url;
    }
    public void setUrl( String url )
    {
        this.url = url;
    }
    public String getLinkType()
    {
        return linkType;
    }
    public void setLinkType( String linkType )
    {
        this.linkType = linkType;
    }
    public Date getStartDateTime()
    {
        return startDateTime;
    }
    public void setStartDateTime( Date startDateTime )
    {
        this.startDateTime = startDateTime;
    }
    public String getStartDateTimeStr()
    {
        return startDateTimeStr;
    }
    public void setStartDateTimeStr( String startDateTimeStr )
    {
        this.startDateTimeStr = startDateTimeStr;
    }
    public Date getEndDateTime()
    {
        return endDateTime;
    }
    public void setEndDateTime( Date endDateTime )
    {
        this.endDateTime = endDateTime;
    }
    public String getEndDateTimeStr()
    {
        return endDateTimeStr;
    }
    public void setEndDateTimeStr( String endDateTimeStr )
    {
        this.endDateTimeStr = endDateTimeStr;
    }
    public Date getActualEndTime()
    {
        return actualEndTime;
    }
    public void setActualEndTime( Date actualEndTime )
    {
        this.actualEndTime = actualEndTime;
    }
    public String getActualEndTimeStr()
    {
        return actualEndTimeStr;
    }
    public void setActualEndTimeStr( String actualEndTimeStr )
    {
        this.actualEndTimeStr = actualEndTimeStr;
    }
    public Date getDoe()
    {
        return doe;
    }
    public void setDoe( Date doe )
    {
        this.doe = doe;
    }
    public String getDesc()
    {
        return desc;
    }
    public void setDesc( String desc )
    {
        this.desc = desc;
    }
    public Integer getBatchId()
    {
        return batchId;
    }
    public void setBatchId( Integer batchId )
    {
        this.batchId = batchId;
    }
    public String getBatchName()
    {
        return batchName;
    }
    public void setBatchName( String batchName )
    {
        this.batchName = batchName;
    }
    public Integer getEnterByUserId()
    {
        return enterByUserId;
    }
    public void setEnterByUserId( Integer enterByUserId )
    {
        this.enterByUserId = enterByUserId;
    }
    public Integer getInstituteId()
    {
        return instituteId;
    }
    public void setInstituteId( Integer instituteId )
    {
        this.instituteId = instituteId;
    }
    public String getThumbnailPath()
    {
        return thumbnailPath;
    }
    public void setThumbnailPath( String thumbnailPath )
    {
        this.thumbnailPath = thumbnailPath;
    }
    public String getHslLink()
    {
        return hslLink;
    }
    public void setHslLink( String hslLink )
    {
        this.hslLink = hslLink;
    }
    public String getDashLink()
    {
        return dashLink;
    }
    public void setDashLink( String dashLink )
    {
        this.dashLink = dashLink;
    }
    public String getRtmpLink()
    {
        return rtmpLink;
    }
    public void setRtmpLink( String rtmpLink )
    {
        this.rtmpLink = rtmpLink;
    }
    public String getMp4Url()
    {
        return mp4Url;
    }
    public void setMp4Url( String mp4Url )
    {
        this.mp4Url = mp4Url;
    }
    public String getRecordingLinkType()
    {
        return recordingLinkType;
    }
    public void setRecordingLinkType( String recordingLinkType )
    {
        this.recordingLinkType = recordingLinkType;
    }
    public String getInstCode()
    {
        return instCode;
    }
    public void setInstCode( String instCode )
    {
        this.instCode = instCode;
    }
    public Integer getPlayingPartNo()
    {
        return playingPartNo;
    }
    public void setPlayingPartNo( Integer playingPartNo )
    {
        this.playingPartNo = playingPartNo;
    }
    public String getStreamKey()
    {
        return streamKey;
    }
    public void setStreamKey( String streamKey )
    {
        this.streamKey = streamKey;
    }
    public String getZoomPassword()
    {
        return zoomPassword;
    }
    public void setZoomPassword( String zoomPassword )
    {
        this.zoomPassword = zoomPassword;
    }
    
}
