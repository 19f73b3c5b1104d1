/*
 * Pairs a template id with its name. Jackson fills both fields, and toString returns the name, so
 * the object itself can be handed to a list that labels items by toString.
 */
package com.selsavan.emailsms.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A message template; the spinner shows its name (toString).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification {

    private Integer notificationId;
    private String notification;

    public Notification() {
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    /**
     * Returns null when the name was never set, so a display calling toString would receive null.
     */
    @Override
    public String toString() {
        return notification;
    }
}
