/*
 * Holds one doubt entry of a live stream: ids linking it to the stream and the student, the
 * student's registration number and name, doubt and answer text with their format strings, a
 * date-time string and a status. Identity rests only on liveStreamingDoubtId, which both equals
 * and hashCode use. The DTO therefore works as a set or map key as long as that id is not changed
 * while stored. Jackson ignores unknown JSON properties when reading it.
 */
package com.selsavan.livestream.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Objects;

@JsonIgnoreProperties( ignoreUnknown = true )
public class LiveStreamingDoubtDto implements Serializable
{

    private Integer liveStreamingDoubtId;
    private Integer liveStreamingId;
    private Integer studentId;
    private String regNo;
    private String studentName;
    private String doubtTxt;
    private String ansTxt;
    /**
     * The getter is getIsDoubt, so Jackson names the property isDoubt on both read and write.
     */
    private Boolean isDoubt;
    private String dateTime;
    private String status;
    private String ansFormat;
    private String doubtFormat;
    
    public Integer getLiveStreamingId()
    {
        return liveStreamingId;
    }
    public void setLiveStreamingId( Integer liveStreamingId )
    {
        this.liveStreamingId = liveStreamingId;
    }
    public Integer getLiveStreamingDoubtId()
    {
        return liveStreamingDoubtId;
    }
    public void setLiveStreamingDoubtId( Integer liveStreamingDoubtId )
    {
        this.liveStreamingDoubtId = liveStreamingDoubtId;
    }
    public Integer getStudentId()
    {
        return studentId;
    }
    public void setStudentId( Integer studentId )
    {
        this.studentId = studentId;
    }
    public String getStudentName()
    {
        return studentName;
    }
    public void setStudentName( String studentName )
    {
        this.studentName = studentName;
    }
    public String getDoubtTxt()
    {
        return doubtTxt;
    }
    public void setDoubtTxt( String doubtTxt )
    {
        this.doubtTxt = doubtTxt;
    }
    public String getStatus()
    {
        return status;
    }
    public void setStatus( String status )
    {
        this.status = status;
    }
    public String getAnsTxt()
    {
        return ansTxt;
    }
    public void setAnsTxt( String ansTxt )
    {
        this.ansTxt = ansTxt;
    }
    public String getDateTime()
    {
        return dateTime;
    }
    public void setDateTime( String dateTime )
    {
        this.dateTime = dateTime;
    }
    public String getRegNo()
    {
        return regNo;
    }
    public void setRegNo( String regNo )
    {
        this.regNo = regNo;
    }
    public Boolean getIsDoubt()
    {
        return isDoubt;
    }
    public void setIsDoubt( Boolean isDoubt )
    {
        this.isDoubt = isDoubt;
    }
    public String getDoubtFormat()
    {
        return doubtFormat;
    }
    public void setDoubtFormat( String doubtFormat )
    {
        this.doubtFormat = doubtFormat;
    }
    public String getAnsFormat()
    {
        return ansFormat;
    }
    public void setAnsFormat( String ansFormat )
    {
        this.ansFormat = ansFormat;
    }
    
    @Override
    public boolean equals(Object o) 
    {
        if (this == o) return true;
        // Using getClass() rather than instanceof means an instance of a subclass never equals a
        // plain LiveStreamingDoubtDto, which keeps the check symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        LiveStreamingDoubtDto myClass = (LiveStreamingDoubtDto) o;
        // Two doubts with null ids compare equal, because Objects.equals(null, null) is true.
        // Every other field, including the text, is ignored.
        return Objects.equals(liveStreamingDoubtId, myClass.liveStreamingDoubtId);
    }
    
    @Override
    public int hashCode() 
    {
       // Matches equals by hashing only the id: for id 7, Objects.hash gives 31 × 1 + 7 = 38, and
       // for null it gives 31.
       return Objects.hash(liveStreamingDoubtId);
    }
    

    
}
