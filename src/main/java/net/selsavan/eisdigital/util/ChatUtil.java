/*
 * Stores chat room titles with their jid in the chatroomtitle table through BaseService's
 * database.
 */
package net.selsavan.eisdigital.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.dto.RoomTitleDto;

/**
 * Keeps the chat room titles (table chatroomtitle: jid, title) that the chat screens show.
 */
public class ChatUtil extends BaseService {

    public ChatUtil(Context context) {
        super(context);
        // Opened in the constructor so getDB is usable by both methods right away.
        open();
    }

    public void deleteAllChatRoomTitle() {
        getDB().delete("chatroomtitle", null, null);
    }

    public void saveRoomTitle(List<RoomTitleDto> list) {
        for (RoomTitleDto dto : list) {
            ContentValues values = new ContentValues();
            values.put("jid", dto.getJid());
            values.put("title", dto.getTitle());
            // Each row is its own insert; on a constraint conflict the existing row is replaced
            // instead of the insert failing.
            getDB().insertWithOnConflict("chatroomtitle", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
