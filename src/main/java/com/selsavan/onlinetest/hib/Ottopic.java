/*
 * Names one topic and links it to its Otsubject object; Jackson builds it through the no-arg
 * constructor, while Ottopic(Integer) makes an id-only reference.
 */
package com.selsavan.onlinetest.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A topic of a subject; questions point to their topic.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ottopic implements Serializable {

    private Integer otTopicId;
    private String topic;
    /**
     * A full object reference, so serializing a topic serializes its subject as well; it stays
     * null when the JSON omits it.
     */
    private Otsubject otsubject;

    public Ottopic() {
    }

    public Ottopic(Integer otTopicId) {
        this.otTopicId = otTopicId;
    }

    public Integer getOtTopicId() {
        return otTopicId;
    }

    public void setOtTopicId(Integer otTopicId) {
        this.otTopicId = otTopicId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Otsubject getOtsubject() {
        return otsubject;
    }

    public void setOtsubject(Otsubject otsubject) {
        this.otsubject = otsubject;
    }
}
