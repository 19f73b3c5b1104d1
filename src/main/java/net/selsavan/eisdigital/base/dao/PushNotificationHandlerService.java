/*
 * Keeps received push messages in the pushnotif table and reads them back as PushMessage objects
 * for an inbox. savePushMessage inserts one message through a compiled statement. Both
 * findInboxMessageList methods return at most 200 messages, newest msgDateTime first, leaving out
 * certain MsgEnum actions, and both map rows through pushMsgMapper, which depends on their column
 * order. The deleteAllMessagesFromMobileDatabase overloads clear an institute's messages, either
 * all of them or only those with one action.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsavan.pushnotify.MsgEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.base.pojo.PushMessage;
import net.selsavan.eisdigital.db.BaseService;

public class PushNotificationHandlerService extends BaseService {
    Context context;

    public PushNotificationHandlerService(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * bindString throws IllegalArgumentException on null, so title, body and action must be
     * non-null, and only data is mapped to an empty string. msgDateTime and instituteId are
     * unboxed, so a null there throws NullPointerException. The finally block closes the statement
     * even if execute fails.
     */
    public void savePushMessage(String title, String body, String action, String data, Long msgDateTime, Integer instituteId) {
        String sql = "INSERT INTO pushnotif(title, body, `action`, data, "
                + "msgDateTime, instituteId) VALUES(?,?,?,?,?,?)";
        SQLiteStatement insStmt = getDB().compileStatement(sql);
        try {
            insStmt.bindString(1, title);
            insStmt.bindString(2, body);
            insStmt.bindString(3, action);
            insStmt.bindString(4, data == null ? "" : data);
            insStmt.bindLong(5, msgDateTime);
            insStmt.bindLong(6, instituteId);
            insStmt.execute();
        } finally {
            insStmt.close();
        }
    }

    /**
     * Covers every institute and leaves out the actions ACT_DEVICE_UNINSTALL_CHECK,
     * ACT_FORCE_LOGOUT and ACT_ATTN_BO_NOTIF. The IOException is only declared because
     * pushMsgMapper declares it.
     */
    public List<PushMessage> findInboxMessageList() throws IOException {
        List<PushMessage> msgList = new ArrayList<>();
        String sql = "SELECT pushNotifId, title, body, action, data, "
                + "msgDateTime FROM pushnotif WHERE action  NOT IN('"
                + MsgEnum.ACT_DEVICE_UNINSTALL_CHECK.toString() + "','"
                + MsgEnum.ACT_FORCE_LOGOUT.toString() + "','"
                + MsgEnum.ACT_ATTN_BO_NOTIF.toString()
                + "') ORDER BY msgDateTime DESC LIMIT 200";

        Cursor cur = getDB().rawQuery(sql, null);
        try {
            while (cur.moveToNext()) {
                PushMessage pm = pushMsgMapper(cur);
                msgList.add(pm);
            }
        } finally {
            cur.close();
        }
        return msgList;
    }

    /**
     * Only the first two actions are excluded here, so ACT_ATTN_BO_NOTIF messages are returned
     * when that action is passed in. The action is bound as an argument, while the institute id is
     * written into the SQL in quotes.
     */
    public List<PushMessage> findInboxMessageList(String action, Integer instituteId) throws IOException {
        List<PushMessage> msgList = new ArrayList<>();
        String sql = "SELECT pushNotifId, title, body, action, data, "
                + "msgDateTime FROM pushnotif WHERE action  NOT IN('"
                + MsgEnum.ACT_DEVICE_UNINSTALL_CHECK.toString() + "','"
                + MsgEnum.ACT_FORCE_LOGOUT.toString() + "') AND action=? " +
                "AND instituteId='" + instituteId + "' " +
                "ORDER BY msgDateTime DESC LIMIT 200";

        Cursor cur = getDB().rawQuery(sql, new String[]{String.valueOf(action)});
        try {
            while (cur.moveToNext()) {
                PushMessage pm = pushMsgMapper(cur);
                msgList.add(pm);
            }
        } finally {
            cur.close();
        }
        return msgList;
    }

    /**
     * Column positions 0 to 5 must match the SELECT lists of both findInboxMessageList methods.
     * Null or blank data is left unset, so the empty string that savePushMessage stores for
     * missing data never reaches PushMessage.
     */
    public PushMessage pushMsgMapper(Cursor cur) throws IOException {
        PushMessage pm = new PushMessage();
        pm.setPushNotifId(cur.getLong(0));
        pm.setTitle(cur.getString(1));
        pm.setBody(cur.getString(2));
        pm.setAction(cur.getString(3));
        String data = cur.getString(4);

        if (data != null && !data.trim().isEmpty()) {
            pm.setData(data);
        }

        pm.setMsgDateTime(cur.getLong(5));
        return pm;
    }

    /**
     * Deletes all notifications from the given institute
     * @param instituteId
     */
    public void deleteAllMessagesFromMobileDatabase(Integer instituteId) {
        String deleteQuery = "DELETE FROM pushnotif WHERE instituteId=" + instituteId;
        getDB().execSQL(deleteQuery);
    }

    /**
     * Delete all notifications from the given institute of the given action
     * @param action
     * @param instituteId
     */
    public void deleteAllMessagesFromMobileDatabase(String action, Integer instituteId) {
        // The action is bound as an argument, while the institute id is written into the SQL text.
        String deleteQuery = "DELETE FROM pushnotif WHERE action =? AND instituteId=" + instituteId;
        getDB().execSQL(deleteQuery, new Object[]{action});
    }

}
