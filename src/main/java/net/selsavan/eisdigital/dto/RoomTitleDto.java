package net.selsavan.eisdigital.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A chat room's XMPP id and its display title (table chatroomtitle).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoomTitleDto {

    private String jid;
    private String title;

    public RoomTitleDto() {
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
