/*
 * Keeps per-institute form settings in the instFormConfig table as text name/value pairs keyed by
 * form name, property name and institute id. save adds a row, and the deleteByForm and deleteAll
 * variants clear rows by form and institute, by institute, or for the whole table. The
 * String-keyed overloads bind the names as query arguments, while the
 * ConfigPropName/ConfigFormName overloads write each enum's toString into the SQL text. The typed
 * getters read the first matching propValue and convert it to boolean, String, Integer or Float.
 * They fall back to false, an empty string or null when no row matches, the value is empty, or any
 * exception occurs.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.cloud.base.hib.InstFormConfigDomain;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.StringUtility;

public class InstFormConfigDao extends BaseService {

    public InstFormConfigDao(Context context) {
        super(context);
    }

    /**
     * Values are bound in column order. save does not replace an earlier row with the same form
     * and property; findByFormAndProperty deals with repeats by taking the highest id.
     */
    public void save(InstFormConfigDomain config) {
        StringBuilder insert = new StringBuilder();
        insert.append("INSERT into instFormConfig (propName ,propValue ,formName ,instituteId ,remark)");
        insert.append(" VALUES (?,?,?,?,?) ");
        List<Object> list = new ArrayList<>();
        list.add(config.getPropName());
        list.add(config.getPropValue());
        list.add(config.getFormName());
        list.add(config.getInstituteId());
        list.add(config.getRemark());
        getDB().execSQL(insert.toString(), list.toArray());
    }

    /**
     * The form name is bound as an argument, while the institute id is written into the SQL text.
     */
    public void deleteByForm(String formName, Integer instituteId) {
        String delete = "DELETE FROM instFormConfig WHERE formName=? AND instituteId=" + instituteId;
        getDB().execSQL(delete, new Object[]{formName});
    }

    /**
     * The enum's toString is placed between quotes in the SQL, so it has to match the form name
     * text that save stored.
     */
    public void deleteByForm(ConfigFormName formName, Integer instituteId) {
        String delete = "DELETE FROM instFormConfig WHERE formName='" + formName + "' AND instituteId=" + instituteId;
        getDB().execSQL(delete);
    }

    public void deleteAll(Integer instituteId) {
        getDB().execSQL("DELETE FROM instFormConfig WHERE instituteId=" + instituteId);
    }

    /**
     * Clears the table for every institute, not just one.
     */
    public void deleteAll() {
        getDB().execSQL("DELETE FROM instFormConfig");
    }

    public List<InstFormConfigDomain> findByForm(String formName) {
        return null;
    }

    /**
     * Returns the full row for one form and property of an institute, or null when nothing
     * matches. The id column is aliased instFornConfigId, and sorting by that alias in descending
     * order means the row with the highest id wins when the pair was stored more than once. The
     * finally block closes the cursor even on the early return.
     */
    public InstFormConfigDomain findByFormAndProperty(String formName, String propertyName, Integer instituteId) {
        String instId = String.valueOf(instituteId);
        StringBuilder ls = new StringBuilder();
        ls.append("SELECT instFormConfigId  instFornConfigId  ,propName ,propValue ,formName ,instituteId ,remark ");
        ls.append(" FROM instFormConfig ");
        ls.append(" WHERE formName=? ");
        ls.append(" AND propName=? ");
        ls.append(" AND instituteId=" + instId + " ");
        ls.append(" ORDER BY instFornConfigId DESC ");
        Cursor cur = getDB().rawQuery(ls.toString(),
                new String[]{String.valueOf(formName), String.valueOf(propertyName)});
        try {
            if (cur.moveToNext()) {
                InstFormConfigDomain config = new InstFormConfigDomain();
                config.setInstFormConfigId(cur.getInt(0));
                config.setPropName(cur.getString(1));
                config.setPropValue(cur.getString(2));
                config.setFormName(cur.getString(3));
                config.setInstituteId(cur.getInt(4));
                config.setRemark(cur.getString(5));
                return config;
            }
        } finally {
            cur.close();
        }
        return null;
    }

    /**
     * Boolean.parseBoolean gives true only for the text true in any letter case, so stored values
     * such as 1 or yes read as false. A missing row, an empty value or any exception, which is
     * logged with printStackTrace, also yields false.
     */
    public boolean getConfigBoolean(String propName, String formName, Integer instituteId) {
        boolean value = false;
        try {
            StringBuilder ls = new StringBuilder();
            ls.append(" SELECT propValue FROM instformconfig  ");
            ls.append("  WHERE propName=?  ");
            ls.append(" AND formName=?  ");
            ls.append(" AND instituteId=" + instituteId);
            Cursor cur = getDB().rawQuery(ls.toString(),
                    new String[]{String.valueOf(propName), String.valueOf(formName)});
            try {
                // The value is parsed only when a row exists and StringUtility.isNotEmpty accepts
                // it; otherwise the false default stays.
                if (cur.moveToNext() && StringUtility.isNotEmpty(cur.getString(0))) {
                    value = Boolean.parseBoolean(cur.getString(0));
                }
            } finally {
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Uses the enums' toString inside quotes in place of bound arguments. The lower-case table
     * name instformconfig still finds instFormConfig, because SQLite identifiers are
     * case-insensitive.
     */
    public boolean getConfigBoolean(ConfigPropName propName, ConfigFormName formName, Integer instituteId) {
        boolean value = false;
        try {
            StringBuilder ls = new StringBuilder();
            ls.append(" SELECT propValue FROM instformconfig  ");
            ls.append("  WHERE propName='" + propName + "'  ");
            ls.append(" AND formName='" + formName + "'  ");
            ls.append(" AND instituteId=" + instituteId);
            Cursor cur = getDB().rawQuery(ls.toString(), null);
            try {
                if (cur.moveToNext() && StringUtility.isNotEmpty(cur.getString(0))) {
                    value = Boolean.parseBoolean(cur.getString(0));
                }
            } finally {
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the stored text, or an empty string when there is no row, the value is empty, or the
     * query throws.
     */
    public String getConfigString(String propName, String formName, Integer instituteId) {
        String value = "";
        try {
            StringBuilder ls = new StringBuilder();
            ls.append(" SELECT propValue FROM instformconfig  ");
            ls.append("  WHERE propName=?  ");
            ls.append(" AND formName=?  ");
            ls.append(" AND instituteId=" + instituteId);
            Cursor cur = getDB().rawQuery(ls.toString(),
                    new String[]{String.valueOf(propName), String.valueOf(formName)});
            try {
                if (cur.moveToNext() && StringUtility.isNotEmpty(cur.getString(0))) {
                    value = cur.getString(0);
                }
            } finally {
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Enum-keyed form of getConfigString with the same empty-string fallback.
     */
    public String getConfigString(ConfigPropName propName, ConfigFormName formName, Integer instituteId) {
        String value = "";
        try {
            StringBuilder ls = new StringBuilder();
            ls.append(" SELECT propValue FROM instformconfig  ");
            ls.append("  WHERE propName='" + propName + "'  ");
            ls.append(" AND formName='" + formName + "'  ");
            ls.append(" AND instituteId=" + instituteId);
            Cursor cur = getDB().rawQuery(ls.toString(), null);
            try {
                if (cur.moveToNext() && StringUtility.isNotEmpty(cur.getString(0))) {
                    value = cur.getString(0);
                }
            } finally {
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Integer.parseInt accepts text like 12 or -3, but 12.5 or abc throws NumberFormatException.
     * The catch logs it and leaves null, so callers get null both for bad text and for a missing
     * row.
     */
    public Integer getConfigInt(ConfigPropName propName, ConfigFormName formName, Integer instituteId) {
        Integer value = null;
        try {
            StringBuilder ls = new StringBuilder();
            ls.append(" SELECT propValue FROM instformconfig  ");
            ls.append("  WHERE propName='" + propName + "'  ");
            ls.append(" AND formName='" + formName + "'  ");
            ls.append(" AND instituteId=" + instituteId);
            Cursor cur = getDB().rawQuery(ls.toString(), null);
            try {
                if (cur.moveToNext() && StringUtility.isNotEmpty(cur.getString(0))) {
                    value = Integer.parseInt(cur.getString(0));
                }
            } finally {
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Float.parseFloat accepts text such as 2, 2.5 or 1e3. Text it cannot parse, an empty value or
     * a missing row all give null.
     */
    public Float getConfigFloat(ConfigPropName propName, ConfigFormName formName, Integer instituteId) {
        Float value = null;
        try {
            StringBuilder ls = new StringBuilder();
            ls.append(" SELECT propValue FROM instformconfig  ");
            ls.append("  WHERE propName='" + propName + "'  ");
            ls.append(" AND formName='" + formName + "'  ");
            ls.append(" AND instituteId=" + instituteId);
            Cursor cur = getDB().rawQuery(ls.toString(), null);
            try {
                if (cur.moveToNext() && StringUtility.isNotEmpty(cur.getString(0))) {
                    value = Float.parseFloat(cur.getString(0));
                }
            } finally {
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
