/*
 * Carries one news or event entry: an id, a date String, a subject and the body text.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A news / event item of the institute.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsNEventsDTO implements Serializable {

    private Integer nneId;
    /**
     * Kept as a String, so any ordering by date needs parsing by the caller.
     */
    private String date;
    private String subject;
    private String news;

    public NewsNEventsDTO() {
    }

    public Integer getNneId() {
        return nneId;
    }

    public void setNneId(Integer nneId) {
        this.nneId = nneId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }
}
