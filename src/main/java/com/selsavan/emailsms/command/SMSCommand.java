/*
 * Groups the three option lists a send form needs. Jackson fills it and skips unknown keys. It
 * does not implement Serializable, so it cannot be placed whole where a Serializable value is
 * required.
 */
package com.selsavan.emailsms.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.emailsms.hib.Notification;
import com.selsavan.emailsms.hib.ShortCode;

import java.util.List;

/**
 * What the send-notification form offers for a channel: templates, SMS routes and short codes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SMSCommand {

    /**
     * Each Notification's toString returns its name, so this list can feed any widget that labels
     * items by toString.
     */
    private List<Notification> templateTypes;
    private List<String> routeTypes;
    /**
     * ShortCode.toString returns the code text, so these entries display by code while keeping
     * their ids.
     */
    private List<ShortCode> shortCodes;

    public SMSCommand() {
    }

    public List<Notification> getTemplateTypes() {
        return templateTypes;
    }

    public void setTemplateTypes(List<Notification> templateTypes) {
        this.templateTypes = templateTypes;
    }

    public List<String> getRouteTypes() {
        return routeTypes;
    }

    public void setRouteTypes(List<String> routeTypes) {
        this.routeTypes = routeTypes;
    }

    public List<ShortCode> getShortCodes() {
        return shortCodes;
    }

    public void setShortCodes(List<ShortCode> shortCodes) {
        this.shortCodes = shortCodes;
    }
}
