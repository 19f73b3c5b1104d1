/*
 * Holds one note as a serializable bean: its id, three User references, the conversation text and
 * a date-time. Every field is read and written only through plain getters and setters, with no
 * checks. Jackson mapping skips JSON properties the class does not declare.
 */
package net.selsavan.eisdigital.studentparent.hib;

import com.selsavan.base.hib.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Unknown JSON properties are skipped during deserialization instead of failing it, so payloads
 * with extra fields still map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Note implements Serializable {

    private Integer noteId;
    private User userByUserId;
    private User userByNoteByUserId;
    private User lastUpdatedBy;
    private String conversation;
    private Date dateTime;

    public Note() {
    }

    /**
     * Sets only the id; all other fields stay null.
     */
    public Note(Integer noteId){
        this.noteId=noteId;
    }

    public User getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(User lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public void setUserByUserId(User userByUserId) {
        this.userByUserId = userByUserId;
    }

    public void setUserByNoteByUserId(User userByNoteByUserId) {
        this.userByNoteByUserId = userByNoteByUserId;
    }

    /**
     * Leaves noteId and lastUpdatedBy null, so a note built here has no id until setNoteId is
     * called.
     */
    public Note(User userByUserId, User userByNoteByUserId, String conversation, Date dateTime) {
        this.userByUserId=userByUserId;
        this.userByNoteByUserId=userByNoteByUserId;
        this.conversation=conversation;
        this.dateTime=dateTime;
    }

    public Integer getNoteId() {
        return this.noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

    public User getUserByUserId() {
        return this.userByUserId;
    }

    public User getUserByNoteByUserId() {
        return this.userByNoteByUserId;
    }

    public String getConversation() {
        return this.conversation;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public Date getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }


}
