/*
 * Holds the ConfigProps that SettingsService.loadConfig assigns; the field is null until something
 * sets it.
 */
package net.selsavan.eisdigital.config;

public class Values {


    /**
     * ConfigProps instance
     */
    public static ConfigProps config;

}
