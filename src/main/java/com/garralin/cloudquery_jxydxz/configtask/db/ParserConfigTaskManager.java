/*
 * Reads a task database's configuration into beans, and provides the open and column helpers that
 * EnumDataManager also uses. getConfigInfos opens the file read-write and takes the first
 * t_taskinfo row as the task. It attaches every t_taskgroup row to that task and builds the field
 * definitions from t_taskfield in f_order order, parsing any f_metainfo JSON along the way. Each
 * call opens and closes its own connection.
 */
package com.garralin.cloudquery_jxydxz.configtask.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_jxydxz.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.MetaInfoBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读任务库的配置：t_taskinfo（任务）、t_taskgroup（分组）、t_taskfield（字段定义）
 */
public class ParserConfigTaskManager {
    private static ParserConfigTaskManager instance;

    public static synchronized ParserConfigTaskManager getInstance() {
        if (instance == null) {
            instance = new ParserConfigTaskManager();
        }
        return instance;
    }

    /**
     * 任务 -> 字段定义；库打不开时为空表
     */
    public Map<ConfigTaskInfo, List<TaskField>> getConfigInfos(String dbPath) {
        // A LinkedHashMap holding at most one entry, the task mapped to its fields. Any exception
        // clears it, so callers get an empty map both for an unreadable file and for a missing
        // t_taskinfo row.
        Map<ConfigTaskInfo, List<TaskField>> infos = new LinkedHashMap<>();
        SQLiteDatabase db = null;
        try {
            db = open(dbPath);
            Cursor c = db.rawQuery("select * from t_taskinfo", null);
            ConfigTaskInfo info = null;
            // Only the first t_taskinfo row is read; any further rows are ignored.
            if (c.moveToFirst()) {
                info = new ConfigTaskInfo();
                info.f_tablename = str(c, "f_tablename");
                info.f_needsign = num(c, "f_needsign");
            }
            c.close();
            if (info == null) {
                return infos;
            }
            c = db.rawQuery("select * from t_taskgroup", null);
            while (c.moveToNext()) {
                TaskGroupInfo group = new TaskGroupInfo();
                group.f_filedname = str(c, "f_filedname");
                group.f_alias = str(c, "f_alias");
                group.f_type = num(c, "f_type");
                info.groupInfos.add(group);
            }
            c.close();
            List<TaskField> fields = new ArrayList<>();
            c = db.rawQuery("select * from t_taskfield order by f_order", null);
            while (c.moveToNext()) {
                TaskField field = new TaskField();
                field.f_fieldname = str(c, "f_fieldname");
                field.f_alias = str(c, "f_alias");
                field.f_fieldtype = str(c, "f_fieldtype");
                field.f_isoutwork = num(c, "f_isoutwork");
                field.f_displaytype = num(c, "f_displaytype");
                field.f_dicno = str(c, "f_dicno");
                field.f_diclevel = num(c, "f_diclevel");
                field.f_isedit = num(c, "f_isedit");
                // A missing or NULL f_isvisible column reads as 0 through num, so the field ends
                // up hidden even though TaskField defaults to visible.
                field.isVisible = num(c, "f_isvisible") == 1;
                field.f_unit = str(c, "f_unit");
                String meta = str(c, "f_metainfo");
                // An empty or absent f_metainfo leaves metaInfo null. Invalid JSON throws, and the
                // catch below then empties the whole result.
                if (!TextUtils.isEmpty(meta)) {
                    field.setMetaInfo(JSON.parseObject(meta, MetaInfoBean.class));
                }
                fields.add(field);
            }
            c.close();
            infos.put(info, fields);
        } catch (Exception e) {
            infos.clear();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return infos;
    }

    /**
     * Opens an existing file read-write. Without the create flag, a missing file throws instead of
     * being created.
     */
    static SQLiteDatabase open(String dbPath) {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Both helpers treat an absent column (index -1) and SQL NULL the same way, giving null here
     * and 0 in num, so a table missing a column does not throw.
     */
    static String str(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    static int num(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }
}
