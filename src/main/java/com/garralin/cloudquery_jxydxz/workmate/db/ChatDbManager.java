package com.garralin.cloudquery_jxydxz.workmate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_jxydxz.util.UserDbOpenHelper;

/**
 * 同事聊天记录的本地库（chat.db）：t_chat，f_read 为 0 的是未读
 */
public class ChatDbManager {
    private final UserDbOpenHelper helper;

    private ChatDbManager(Context context) {
        helper = UserDbOpenHelper.get(context, "chat.db",
                "create table t_chat (f_id text primary key, f_sessionid text, f_from text, f_content text,"
                        + " f_time integer, f_read integer default 0)");
    }

    public static ChatDbManager getInstance(Context context) {
        return new ChatDbManager(context);
    }

    public SQLiteDatabase getDb() {
        return helper.getWritableDatabase();
    }

    /**
     * 全部未读聊天消息数
     */
    public int getAllMessageNumFromDb() {
        try (Cursor c = getDb().rawQuery("select count(*) from t_chat where f_read = 0", null)) {
            return c.moveToNext() ? c.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
