/*
 * A serializable property holder for SMS-related settings, made of plain getters and setters with
 * no behaviour. Its Jackson annotation lets it be read from JSON that carries extra fields.
 */
package net.selsavan.eisdigital.base.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * With ignoreUnknown set, Jackson skips JSON properties that have no matching field instead of
 * failing the whole deserialization. Implementing Serializable without a declared serialVersionUID
 * means the JVM computes one from the class shape, so adding or removing fields can stop older
 * serialized copies from being read back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SmsProps implements Serializable {

    private Long smsPropsId;
    private String senderCode;
    private String enquirySource;
    private String name;
    private String separator;
    private Long lastRead;
    private String defMobile;
    private Integer defCourse;

    public Long getSmsPropsId() {
        return smsPropsId;
    }

    public void setSmsPropsId(Long smsPropsId) {
        this.smsPropsId = smsPropsId;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public void setSenderCode(String senderCode) {
        this.senderCode = senderCode;
    }

    public String getEnquirySource() {
        return enquirySource;
    }

    public void setEnquirySource(String enquirySource) {
        this.enquirySource = enquirySource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public Long getLastRead() {
        return lastRead;
    }

    public void setLastRead(Long lastRead) {
        this.lastRead = lastRead;
    }

    public String getDefMobile() {
        return defMobile;
    }

    public void setDefMobile(String defMobile) {
        this.defMobile = defMobile;
    }

    public Integer getDefCourse() {
        return defCourse;
    }

    public void setDefCourse(Integer defCourse) {
        this.defCourse = defCourse;
    }



}
