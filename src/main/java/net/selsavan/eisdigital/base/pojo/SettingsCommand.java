package net.selsavan.eisdigital.base.pojo;

/**
 * One row of the settings table: a property name and its text value.
 */
public class SettingsCommand {

    private String propertyName;
    private String propertyValue;

    public SettingsCommand() {
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}
