package net.selsavan.eisdigital.base.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A received push message as kept in table pushnotif (or parsed from a message's data): title,
 * body, action (a MsgEnum name), the raw data JSON and the send time in epoch milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessage implements Serializable {

    private long pushNotifId;
    private String title;
    private String body;
    private String action;
    private String data;
    private long msgDateTime;

    public PushMessage() {
    }

    public PushMessage(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public long getPushNotifId() {
        return pushNotifId;
    }

    public void setPushNotifId(long pushNotifId) {
        this.pushNotifId = pushNotifId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getMsgDateTime() {
        return msgDateTime;
    }

    public void setMsgDateTime(long msgDateTime) {
        this.msgDateTime = msgDateTime;
    }
}
