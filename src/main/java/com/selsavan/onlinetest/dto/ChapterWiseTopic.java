/*
 * Pairs one Chapter with its Ottopic list for JSON binding and Java serialization; keys the class
 * lacks are ignored.
 */
package com.selsavan.onlinetest.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.onlinetest.hib.Ottopic;
import com.selsavan.stud.hib.Chapter;
import java.io.Serializable;
import java.util.List;

/**
 * The topics of one chapter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChapterWiseTopic implements Serializable {

    private Chapter chapter;
    /**
     * Serializing this object also serializes the Chapter and each listed Ottopic, so both must
     * stay Serializable or writeObject throws NotSerializableException.
     */
    private List<Ottopic> topics;

    public ChapterWiseTopic() {
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public List<Ottopic> getTopics() {
        return topics;
    }

    public void setTopics(List<Ottopic> topics) {
        this.topics = topics;
    }
}
