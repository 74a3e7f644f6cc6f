/*
 * Keeps an in-memory index, keyed by task id, of the task databases found in CONFIG_TASK_PATH.
 * getAllLowerConfigTask rescans the directory and rebuilds the index. getLowerConfigTask rescans
 * only when the index is empty. setNewMsg writes the flag both to the file and to the cached bean.
 * Every instance method synchronizes on the helper, and clear drops the singleton so the next
 * getHelper starts with an empty index.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.LownerConfigInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机的配置任务：SurveyApp.CONFIG_TASK_PATH 下每个任务库（表名.db）一个任务，任务信息在库的 t_taskinfo
 */
public class AllConfigTaskInfoHelper {
    private static AllConfigTaskInfoHelper helper;
    /** 任务 id -> 任务 */
    private final Map<String, LownerConfigInfo> tasks = new LinkedHashMap<>();

    public static synchronized AllConfigTaskInfoHelper getHelper() {
        if (helper == null) {
            helper = new AllConfigTaskInfoHelper();
        }
        return helper;
    }

    /**
     * 清除缓存的任务（退出登录时）
     */
    public static synchronized void clear() {
        helper = null;
    }

    /**
     * 重新读取全部任务
     */
    public synchronized List<LownerConfigInfo> getAllLowerConfigTask() {
        tasks.clear();
        // A null path, or a directory that cannot be listed, gives a null array and so an empty
        // result.
        File[] files = SurveyApp.CONFIG_TASK_PATH == null ? null : new File(SurveyApp.CONFIG_TASK_PATH).listFiles();
        if (files != null) {
            // Sorting by path fixes the scan order, which becomes the order of the returned list.
            Arrays.sort(files);
            for (File file : files) {
                // endsWith is case-sensitive, so only names ending in lowercase .db are opened; a
                // name like EUMN.DB is skipped.
                if (!file.isFile() || !file.getName().endsWith(".db")) {
                    continue;
                }
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    Cursor c = db.rawQuery("select f_id, f_name, f_isnewmsg from t_taskinfo", null);
                    if (c.moveToFirst()) {
                        LownerConfigInfo info = new LownerConfigInfo();
                        info.f_id = c.getString(0);
                        info.f_name = c.getString(1);
                        info.isNewMsg = c.getInt(2);
                        info.locaDbpath = file.getAbsolutePath();
                        // With duplicate ids, a later file replaces the earlier bean but keeps its
                        // original position in the LinkedHashMap. For example, if a.db and b.db
                        // both use id 7, the result has one entry that points at b.db, in a.db's
                        // place.
                        tasks.put(info.f_id, info);
                    }
                    c.close();
                } catch (Exception e) {
                    // 不是任务库
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
        // Returns a new list, so callers can change it without touching the index.
        return new ArrayList<>(tasks.values());
    }

    public synchronized LownerConfigInfo getLowerConfigTask(String bizId) {
        // With no tasks on disk the index stays empty, so every call rescans the directory.
        if (tasks.isEmpty()) {
            getAllLowerConfigTask();
        }
        return tasks.get(bizId);
    }

    /**
     * 写任务的新消息标记
     */
    public synchronized boolean setNewMsg(LownerConfigInfo info, int isNewMsg) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(info.locaDbpath, null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            values.put("f_isnewmsg", isNewMsg);
            // The update has no where clause, so every t_taskinfo row gets the flag. info changes
            // only after the update returns without throwing.
            db.update("t_taskinfo", values, null, null);
            info.isNewMsg = isNewMsg;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
