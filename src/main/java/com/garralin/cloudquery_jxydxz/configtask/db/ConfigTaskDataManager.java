/*
 * Reads and writes the rows of one table in a task database at dbPath. Each row becomes a
 * ConfigTaskTuban holding its own copies of the field definitions. Every call opens the database
 * through ParserConfigTaskManager.open and closes it in finally. Updates and deletes match the row
 * by the tuban's f_id value. Media records are read from and deleted in t_media, reached through
 * the gallery database's GalleryDbManager instance.
 */
package com.garralin.cloudquery_jxydxz.configtask.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.gallery.bean.Media;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个配置任务的图斑数据（任务库中的图斑表，以 f_id 为键）；图斑的语音等多媒体在图库的 t_media
 */
public class ConfigTaskDataManager {
    /**
     * Field types treated as numeric: a NULL cell keeps null for these, and becomes "" for any
     * other type.
     */
    private static final List<String> NUMBER_TYPES = Arrays.asList("int", "int4", "int8", "double", "decimal");
    private final String dbPath;
    private final String tableName;
    /**
     * Field definitions, copied for every row so that rows never share TaskField objects.
     */
    private final List<TaskField> fields;

    /**
     * Package-private, so only code in this package creates it.
     */
    ConfigTaskDataManager(String dbPath, String tableName, List<TaskField> fields) {
        this.dbPath = dbPath;
        this.tableName = tableName;
        this.fields = fields;
    }

    /**
     * 按 sql 查图斑，每个图斑带一份字段（值取自同名列）；出错时返回空表并追加错误
     */
    public List<ConfigTaskTuban> selectDatas(String sql, StringBuffer err) {
        List<ConfigTaskTuban> tubans = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = ParserConfigTaskManager.open(dbPath);
            // sql is the caller's complete statement; result columns are matched to fields by
            // f_fieldname.
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                List<TaskField> taskFields = new ArrayList<>();
                for (TaskField def : fields) {
                    // The copy receives the value, so the shared definition is never changed.
                    TaskField field = def.copy();
                    int index = c.getColumnIndex(def.f_fieldname);
                    // If the result has no column with this name, the field keeps whatever value
                    // was copied from the definition.
                    if (index >= 0) {
                        switch (c.getType(index)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                long v = c.getLong(index);
                                // Values that fit in an int become Integer, otherwise Long: 42
                                // becomes Integer 42, 3000000000 becomes Long. updateData writes
                                // each type back as it came.
                                field.setValue(v == (int) v ? (Object) (int) v : (Object) v);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                field.setValue(c.getDouble(index));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                field.setValue(c.getString(index));
                                break;
                            // Covers NULL, and BLOB cells as well.
                            default:
                                // 空的文本字段取空串：界面以文本回显、比较
                                field.setValue(NUMBER_TYPES.contains(def.f_fieldtype) ? null : "");
                                break;
                        }
                    }
                    taskFields.add(field);
                }
                tubans.add(new ConfigTaskTuban(taskFields));
            }
            c.close();
        } catch (Exception e) {
            err.append(e.getMessage());
        } finally {
            // db is null if open threw, so there is nothing to close.
            if (db != null) {
                db.close();
            }
        }
        // Rows read before an error are still returned, alongside the error text in err.
        return tubans;
    }

    /**
     * 图斑的字段值写回图斑表
     */
    public boolean updateData(ConfigTaskTuban tuban, StringBuffer err) {
        ContentValues values = new ContentValues();
        for (TaskField field : tuban.getTaskFields()) {
            Object value = field.getValue();
            // null is written as SQL NULL, numbers keep their type, and anything else is stored as
            // text; a Boolean, for example, becomes "true".
            if (value == null) {
                values.putNull(field.f_fieldname);
            } else if (value instanceof Integer) {
                values.put(field.f_fieldname, (Integer) value);
            } else if (value instanceof Long) {
                values.put(field.f_fieldname, (Long) value);
            } else if (value instanceof Double) {
                values.put(field.f_fieldname, (Double) value);
            } else {
                values.put(field.f_fieldname, String.valueOf(value));
            }
        }
        // Every field is written, f_id included.
        return execute(tuban, values, err);
    }

    /**
     * 从图斑表删除图斑
     */
    public boolean deleteData(ConfigTaskTuban tuban, StringBuffer err) {
        // Passing null values makes execute delete instead of update.
        return execute(tuban, null, err);
    }

    private boolean execute(ConfigTaskTuban tuban, ContentValues values, StringBuffer err) {
        SQLiteDatabase db = null;
        try {
            db = ParserConfigTaskManager.open(dbPath);
            // The row is found by the tuban's f_id value turned into text.
            String[] args = {String.valueOf(tuban.getValue("f_id"))};
            int rows = values == null ? db.delete(tableName, "f_id = ?", args) : db.update(tableName, values, "f_id = ?", args);
            // If no row matched, this returns false and adds a message to err.
            if (rows == 0) {
                err.append("图斑不存在");
            }
            return rows > 0;
        } catch (Exception e) {
            err.append(e.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 图斑的多媒体，where 含 "where"，orderBy 含 "order by"（limit 调用方都给 null，不用）
     */
    public List<Media> selectMedias(String where, String[] args, String orderBy, String limit, StringBuffer err) {
        List<Media> medias = new ArrayList<>();
        try {
            // where is inserted right after the table name and orderBy right after where, so each
            // must begin with its own leading space; limit is not used.
            Cursor c = GalleryDbManager.getInstance(SurveyApp.getInstance()).getDb().rawQuery("select * from t_media " + where
                    + (orderBy == null ? "" : orderBy), args);
            while (c.moveToNext()) {
                Media media = new Media();
                media.setId(ParserConfigTaskManager.str(c, "f_id"));
                media.setGalleryId(ParserConfigTaskManager.str(c, "f_galleryid"));
                media.setType(ParserConfigTaskManager.num(c, "f_type"));
                // f_time is read directly as a long, unlike the other columns.
                media.setTime(c.getLong(c.getColumnIndex("f_time")));
                media.setTimeLength(ParserConfigTaskManager.num(c, "f_timelength"));
                media.setLocalPath(ParserConfigTaskManager.str(c, "f_localpath"));
                media.setServerpath(ParserConfigTaskManager.str(c, "f_serverpath"));
                media.setDownloadUrl(ParserConfigTaskManager.str(c, "f_downloadurl"));
                medias.add(media);
            }
            c.close();
        } catch (Exception e) {
            err.append(e.getMessage());
        }
        return medias;
    }

    /**
     * 删除多媒体记录，where 不含 "where"
     */
    public boolean deleteMedia(String where, String[] args) {
        // where has no "where" keyword because SQLiteDatabase.delete adds it; the result is true
        // only if at least one row was removed.
        return GalleryDbManager.getInstance(SurveyApp.getInstance()).getDb().delete("t_media", where, args) > 0;
    }
}
