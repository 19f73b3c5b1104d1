/*
 * Stores named string settings in the local settings table and turns them into a ConfigProps
 * object for the rest of the app. getConfigProps reads every stored property name, then fetches
 * the value again by name for each recognized one and converts it: a boolean for autoSyncStatus
 * and a Long for each timing value. loadConfig builds a fresh instance, calls open() on it, puts
 * the result in the static Values.config and copies both HTTP timeouts into HttpUtil as ints. save
 * inserts a new row, and update changes the value of a row that already exists.
 */
package net.selsavan.eisdigital.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.base.pojo.SettingsCommand;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.HttpUtil;

public class SettingsService extends BaseService{
    private final String LOG_TAG = "EISDIG_SettingService";
    public SettingsService(Context context) {
        super(context);
    }


    /**
     * save a new setting into the database
     */
    public void save(SettingsCommand obj){
        // Values are bound as parameters rather than joined into the SQL text, and bindString
        // rejects null, so the name and value must both be non-null.
        String sql = "INSERT INTO settings(propertyName, propertyValue) VALUES(?,?)";

        SQLiteStatement stmt = getDB().compileStatement(sql);
        stmt.bindString(1, obj.getPropertyName());
        stmt.bindString(2, obj.getPropertyValue());
        stmt.execute();
    }

    /**
     * update any existing property using its name
     */
    public void update(SettingsCommand cmd){
        // An UPDATE that matches no row changes nothing and raises no error, so a property that
        // was never saved stays absent.
        String sql = "UPDATE settings SET propertyValue=? WHERE propertyName=? ";

        SQLiteStatement stmt = getDB().compileStatement(sql);
        stmt.bindString(1, cmd.getPropertyValue());
        stmt.bindString(2, cmd.getPropertyName());
        stmt.execute();
    }

    /**
     * get setting by name
     * @return SettingsCommand
     */
    public SettingsCommand findByName(String name){
        String sql = "SELECT propertyName, propertyValue FROM settings WHERE propertyName=?";

        // String.valueOf turns a null name into the text "null", which is then matched literally
        // against propertyName.
        Cursor cursor = getDB().rawQuery(sql, new String[]{String.valueOf(name)});

        // Only the first matching row is mapped; if save stored the same name twice, the other
        // rows are ignored.
        if(cursor.moveToNext()){
            SettingsCommand obj = new SettingsCommand();
            obj.setPropertyName(cursor.getString(0));
            obj.setPropertyValue(cursor.getString(1));
            return obj;
        }else{
            return null;
        }
    }

    /**
     * get only value of property based on its name
     */
    public String findValueByName(String name){
        String sql = "SELECT propertyValue FROM settings WHERE propertyName=?";

        Cursor cursor = getDB().rawQuery(sql, new String[]{String.valueOf(name)});

        if(cursor.moveToNext()){
            String value = cursor.getString(0);
            // An empty stored value is treated the same as a missing row, so getConfigProps keeps
            // the ConfigProps default for it.
            if (value != null && !value.isEmpty()){
                return value;
            }
        }
        return null;
    }

    public List<String> findAllPropertyNames(){
        List<String> list = new ArrayList<String>();
        String sql = " SELECT propertyName FROM settings";
        Cursor cursor = getDB().rawQuery(sql, null);

        while(cursor.moveToNext()){
            String propName = cursor.getString(0);
            list.add(propName);
        }

        return list;

    }

    /**
     * set all required values to config class using setting table
     */
    public ConfigProps getConfigProps(){
        List<String> propertyNames = findAllPropertyNames();
        ConfigProps config = new ConfigProps();

        // Each name's value is looked up again by name. Names that are not recognized are skipped,
        // and a duplicate name simply sets the same field again.
        for(String mName : propertyNames) {
            if (mName.equals("autoSyncStatus")) {
                String mValue = findValueByName("autoSyncStatus");
                if (mValue != null) {
                    // Only the exact text "true" gives true; "TRUE" or "1" gives false.
                    boolean value = mValue.equals("true");
                    config.setAutoSyncStatus(value);
                }
            }
            else if (mName.equals("timerRepeatInterval")) {
                String mValue = findValueByName("timerRepeatInterval");
                if (mValue != null) {
                    // new Long parses a decimal string, so "30000" becomes 30000L. Non-numeric
                    // text throws NumberFormatException, and that exception leaves getConfigProps.
                    config.setTimerRepeatInterval(new Long(mValue));
                }
            }
            else if (mName.equals("httpTimeoutConnect")) {
                String mValue = findValueByName("httpTimeoutConnect");
                if (mValue != null) {
                    config.setHttpTimeoutConnect(new Long(mValue));
                }
            }
            else if (mName.equals("httpTimeoutRead")) {
                String mValue = findValueByName("httpTimeoutRead");
                if (mValue != null) {
                    config.setHttpTimeoutRead(new Long(mValue));
                }
            }

        }
        return config;
    }



    public void loadConfig(Context context){
        // Reads through a new instance built from the given context, not through this one.
        SettingsService settingsService = new SettingsService(context);
        settingsService.open();

        Values.config = settingsService.getConfigProps();
        // intValue() narrows the long, so 30000 stays 30000, but a value above Integer.MAX_VALUE
        // wraps around.
        HttpUtil.httpTimeoutConnect = Values.config.getHttpTimeoutConnect().intValue();
        HttpUtil.httpTimeoutRead = Values.config.getHttpTimeoutRead().intValue();
    }

}
