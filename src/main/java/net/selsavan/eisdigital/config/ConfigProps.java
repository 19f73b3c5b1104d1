package net.selsavan.eisdigital.config;

/**
 * Configuration read from the settings table by SettingsService.getConfigProps. The defaults are
 * the values MyDatabaseHelper seeds into that table.
 */
public class ConfigProps {

    private boolean autoSyncStatus = true;
    /** milliseconds */
    private Long timerRepeatInterval = 50000L;
    /** milliseconds */
    private Long httpTimeoutConnect = 50000L;
    /** milliseconds */
    private Long httpTimeoutRead = 50000L;

    public ConfigProps() {
    }

    public void setAutoSyncStatus(boolean autoSyncStatus) {
        this.autoSyncStatus = autoSyncStatus;
    }

    public void setTimerRepeatInterval(Long timerRepeatInterval) {
        this.timerRepeatInterval = timerRepeatInterval;
    }

    public Long getHttpTimeoutConnect() {
        return httpTimeoutConnect;
    }

    public void setHttpTimeoutConnect(Long httpTimeoutConnect) {
        this.httpTimeoutConnect = httpTimeoutConnect;
    }

    public Long getHttpTimeoutRead() {
        return httpTimeoutRead;
    }

    public void setHttpTimeoutRead(Long httpTimeoutRead) {
        this.httpTimeoutRead = httpTimeoutRead;
    }
}
