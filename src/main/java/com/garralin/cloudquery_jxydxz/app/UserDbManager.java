/*
 * Stores user messages in one SQLite table, t_message, through UserDbOpenHelper, which receives
 * the create statement for the table. It counts unread messages, fetches the newest DCZF_BIZ
 * message and saves batches of messages. A message that already exists is skipped, not
 * overwritten.
 */
package com.garralin.cloudquery_jxydxz.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_jxydxz.util.UserDbOpenHelper;

import java.util.List;

/**
 * 用户消息的本地库（user.db）：t_message，f_type 为消息类别，f_bizid 为 "6" 的是督察执法任务消息，f_read 为 0 的是新消息
 */
public class UserDbManager {
    /**
     * The f_bizid value that marks these task messages; used both when excluding them from counts
     * and when fetching the newest one.
     */
    private static final String DCZF_BIZ = "6";
    private final UserDbOpenHelper helper;

    private UserDbManager(Context context) {
        // f_id is the primary key, which is what lets saveTextMessage skip duplicates.
        helper = UserDbOpenHelper.get(context, "user.db",
                "create table t_message (f_id text primary key, f_type integer, f_bizid text, f_title text,"
                        + " f_content text, f_time text, f_read integer default 0)");
    }

    public static UserDbManager getInstance(Context context) {
        // Each call builds a new manager and asks UserDbOpenHelper.get for its helper; nothing is
        // cached here.
        return new UserDbManager(context);
    }

    public SQLiteDatabase getDb() {
        return helper.getWritableDatabase();
    }

    /**
     * 某类新消息数
     */
    public int getNewMessageNum(int type, StringBuffer err) {
        return count("f_type = ? and f_read = 0", new String[]{String.valueOf(type)}, err);
    }

    /**
     * 某类新消息数，不含督察执法任务消息（它们显示在任务角标上）
     */
    public int getNewMessageNumExceptDczf(int type, StringBuffer err) {
        // The "f_bizid is null" check is needed because NULL <> '6' is not true in SQL, so without
        // it messages with no bizid would be dropped from the count.
        return count("f_type = ? and f_read = 0 and (f_bizid is null or f_bizid <> ?)",
                new String[]{String.valueOf(type), DCZF_BIZ}, err);
    }

    private int count(String where, String[] args, StringBuffer err) {
        // The where fragment is concatenated into the SQL while its values are bound through args.
        // Any error gives 0 plus a message, so a 0 result means nothing unless err is still empty.
        try (Cursor c = getDb().rawQuery("select count(*) from t_message where " + where, args)) {
            return c.moveToNext() ? c.getInt(0) : 0;
        } catch (Exception e) {
            err.append(e.getMessage());
            return 0;
        }
    }

    /**
     * 最新的一条督察执法任务消息，没有时返回 null
     */
    public PubDef.GwMessage getLastDczfMessage(StringBuffer err) {
        try (Cursor c = getDb().rawQuery("select f_id, f_type, f_bizid, f_title, f_content, f_time, f_read from t_message"
                + " where f_bizid = ? order by cast(f_time as integer) desc limit 1", new String[]{DCZF_BIZ})) {
            if (!c.moveToNext()) {
                return null;
            }
            PubDef.GwMessage msg = new PubDef.GwMessage();
            msg.id = c.getString(0);
            msg.type = c.getInt(1);
            msg.bizId = c.getString(2);
            msg.title = c.getString(3);
            msg.content = c.getString(4);
            msg.time = c.getString(5);
            msg.isRead = c.getInt(6);
            return msg;
        } catch (Exception e) {
            err.append(e.getMessage());
            return null;
        }
    }

    /**
     * 保存消息；已有的消息（同 id）保持不变
     */
    public boolean saveTextMessage(List<PubDef.GwMessage> list, StringBuffer err) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (PubDef.GwMessage msg : list) {
                ContentValues values = new ContentValues();
                values.put("f_id", msg.id);
                values.put("f_type", msg.type);
                values.put("f_bizid", msg.bizId);
                values.put("f_title", msg.title);
                values.put("f_content", msg.content);
                values.put("f_time", msg.time);
                values.put("f_read", msg.isRead);
                // CONFLICT_IGNORE leaves an existing row with the same f_id untouched, including
                // its f_read flag.
                db.insertWithOnConflict("t_message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // All inserts commit together; an exception skips this line, so endTransaction rolls
            // back the whole batch.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            err.append("保存消息失败：").append(e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
