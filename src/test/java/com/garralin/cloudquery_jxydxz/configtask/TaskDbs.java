/*
 * Builds a fresh SQLite fixture for the config-task tests and gives small helpers for driving
 * views under Robolectric. create() deletes and rebuilds the task database, whose t_taskinfo,
 * t_taskgroup and t_taskfield tables describe one parcel table, t_bhtb, and then rebuilds the
 * dictionary database EUMN.DB beside it. The t_bhtb columns are derived from the t_taskfield rows,
 * so the two always agree. The other helpers find a parcel's field by name, start a bare host
 * activity, drain the main looper and search a view tree for an exact text.
 */
package com.garralin.cloudquery_jxydxz.configtask;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.configtask.db.helper.AllConfigTaskInfoHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Test data: one config-task database (CONFIG_TASK_PATH/t_bhtb.db) and the dictionary database EUMN.DB,
 * and a plain host activity for the task page and the detail panel.
 */
final class TaskDbs {
    /**
     * Used both as the database file name and as the parcel table name; the t_taskinfo row's
     * f_tablename holds the same value.
     */
    static final String DB = "t_bhtb";
    /**
     * Metainfo stored on the f_sfbh row: one trigger whose condition compares the value with "是"
     * and whose effect names f_bhyy with visiable and editable set to 1, while f_bhyy's own row
     * has both flags at 0.
     */
    static final String META_SFBH = "{\"triggers\":[{\"condition\":{\"operator\":\"==\",\"value\":\"是\"},"
            + "\"effects\":[{\"targetFiled\":\"f_bhyy\",\"visiable\":1,\"editable\":1}]}]}";

    static String dbPath() {
        return SurveyApp.CONFIG_TASK_PATH + File.separator + DB + ".db";
    }

    static void create() {
        AllConfigTaskInfoHelper.clear();
        // The old file is deleted first because openOrCreateDatabase would reopen an existing
        // file, and the create table statements below would then fail on tables that already
        // exist.
        new File(dbPath()).delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath(), null);
        db.execSQL("create table t_taskinfo (f_id text, f_name text, f_tablename text, f_needsign integer, f_isnewmsg integer)");
        db.execSQL("insert into t_taskinfo values ('biz9', '变化图斑核查', 't_bhtb', 1, 1)");
        db.execSQL("create table t_taskgroup (f_filedname text, f_alias text, f_type integer)");
        // Three group rows: f_mj with type 1, and f_dlbm and f_zwlx with type 2.
        db.execSQL("insert into t_taskgroup values ('f_mj', '面积', 1), ('f_dlbm', '地类', 2), ('f_zwlx', '种植类型', 2)");
        db.execSQL("create table t_taskfield (f_fieldname text, f_alias text, f_fieldtype text, f_isoutwork integer,"
                + " f_displaytype integer, f_dicno text, f_diclevel integer, f_isedit integer, f_isvisible integer,"
                + " f_unit text, f_metainfo text, f_order integer)");
        // Each row gives the first eleven t_taskfield columns in declaration order; f_order is not
        // written here and comes from the row's index.
        Object[][] fields = {
                {"f_id", "编号", "varchar", 0, 0, null, 0, 0, 1, null, null},
                {"f_status", "状态", "int4", 0, 0, null, 0, 0, 1, null, null},
                {"f_createtime", "创建时间", "int8", 0, 0, null, 0, 0, 1, null, null},
                {"f_mj", "面积", "double", 0, 0, null, 0, 0, 1, "亩", null},
                {"f_dlbm", "地类", "varchar", 1, 4, "100", 2, 1, 1, null, null},
                {"f_sfbh", "是否变化", "varchar", 1, 1, "200", 1, 1, 1, null, META_SFBH},
                {"f_bhyy", "变化原因", "varchar", 1, 0, null, 0, 0, 0, null, null},
                {"f_zwlx", "种植类型", "varchar", 1, 3, "300", 1, 1, 1, null, null},
                {"f_syfs", "使用方式", "varchar", 1, 2, "400", 1, 1, 1, null, null},
                {"f_jsyj", "建设依据", "varchar", 1, 0, null, 0, 1, 1, null, null},
                {"f_tbdatatype", "图斑类型", "varchar", 0, 0, null, 0, 0, 1, null, null},
                {"f_bhtbrdqk", "认定情况", "varchar", 1, 0, null, 0, 1, 1, null, null},
                {"f_rdbtglx", "不通过类型", "varchar", 1, 0, null, 0, 1, 1, null, null},
                {"f_sign", "签字", "text", 0, 0, null, 0, 0, 1, null, null}};
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            Object[] f = fields[i];
            // Binds i as f_order, so the stored order matches the array order, 0 for f_id up to 13
            // for f_sign.
            db.execSQL("insert into t_taskfield values (?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], i});
            // Maps the field type to an SQLite column type: varchar and text become text, double
            // becomes real, and anything else (int4, int8) becomes integer. For example, row 3
            // appends ", f_mj real", and only row 0 gets no leading comma.
            columns.append(i == 0 ? "" : ", ").append(f[0]).append(f[2].equals("varchar") || f[2].equals("text") ? " text"
                    : f[2].equals("double") ? " real" : " integer");
        }
        db.execSQL("create table t_bhtb (" + columns + ")");
        // Three parcels; the columns not listed (f_bhyy, f_syfs, f_jsyj, f_sign) stay null. f_dlbm
        // holds child codes of dictionary 100, and tb3's f_zwlx holds two dictionary-300 codes
        // with '&' between them.
        db.execSQL("insert into t_bhtb (f_id, f_status, f_createtime, f_mj, f_dlbm, f_sfbh, f_zwlx, f_tbdatatype, f_bhtbrdqk, f_rdbtglx)"
                + " values ('tb1', 3, 1700000000000, 12.5, '0101', '否', 'a', '1', '2', '3'),"
                + " ('tb2', 4, 0, 3.0, '0201', '否', 'b', '0', null, null),"
                + " ('tb3', 0, 0, 7.25, '0102', '否', 'a&c', '0', null, null)");
        db.close();

        // EUMN.DB is deleted before it is reopened for the same reason as the task database.
        new File(SurveyApp.CONFIG_TASK_PATH, "EUMN.DB").delete();
        db = SQLiteDatabase.openOrCreateDatabase(new File(SurveyApp.CONFIG_TASK_PATH, "EUMN.DB"), null);
        db.execSQL("create table t_enum (f_id integer primary key, f_dicno integer, f_pid integer, f_code text, f_name text)");
        // f_dicno matches the fields' f_dicno values 100 to 400. f_pid -1 marks a top-level entry,
        // so dictionary 100 is a two-level tree (01 over 0101 and 0102, 02 over 0201), in line
        // with f_dlbm's f_diclevel of 2. Dictionary 10009 is referenced by no field.
        db.execSQL("insert into t_enum values (1, 100, -1, '01', '耕地'), (2, 100, 1, '0101', '水田'), (3, 100, 1, '0102', '旱地'),"
                + " (4, 100, -1, '02', '园地'), (5, 100, 4, '0201', '果园'), (11, 200, -1, '1', '是'), (12, 200, -1, '2', '否'),"
                + " (21, 300, -1, 'a', '水稻'), (22, 300, -1, 'b', '玉米'), (23, 300, -1, 'c', '小麦'),"
                + " (31, 400, -1, 'x', '自用'), (32, 400, -1, 'y', '出租'), (41, 10009, -1, 'z', '别的字典')");
        db.close();
    }

    /** The parcel's field of this name. */
    static TaskField field(ConfigTaskTuban tuban, String name) {
        // Linear scan that returns the first field with an equal name, or null when the parcel has
        // none.
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_fieldname.equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Activity host() {
        // setup() takes the activity through create, start and resume, so it can host dialogs and
        // popups at once.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the main looper lay out windows (activity, dialogs, popups). */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The first view under root whose text is exactly this (visible or not). */
    static View text(View root, String text) {
        // Depth-first, parent before children, in child order. Visibility is not checked, and any
        // TextView subclass such as a Button or EditText can match. Only the whole text matches,
        // not a part of it.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
