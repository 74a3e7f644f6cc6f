package com.garralin.cloudquery_jxydxz.gallery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.gallery.bean.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 举证图库与日常任务的本地库（每个用户一份 gallery.db）：
 * t_taskbiz 业务，t_taskloadrecord 下载记录，t_taskprj 项目，t_gallery 图斑（各业务共用，以 f_bizid 区分），t_media 多媒体
 */
public class GalleryDbManager {
    private static GalleryDbManager instance;

    private final SQLiteOpenHelper helper;
    private final String userId;

    private GalleryDbManager(Context context, String userId) {
        this.userId = userId;
        File dir = new File(SurveyApp.USER_PATH, TextUtils.isEmpty(userId) ? "default" : userId);
        dir.mkdirs();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), new File(dir, "gallery.db").getAbsolutePath(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table t_taskbiz (f_id text primary key, f_name text, f_type integer, f_order integer)");
                db.execSQL("create table t_taskloadrecord (f_bizid text primary key, f_time integer)");
                db.execSQL("create table t_taskprj (f_id text primary key, f_bizid text, f_name text, f_state integer default 0,"
                        + " f_tjstate integer default 0, f_dronestate integer default 0, f_time integer, f_jcbh text, f_xzqmc text,"
                        + " f_wjlx text, f_xzqdm text, f_jbnr text, f_address text, f_wtbh text, f_hsjg text, f_innerresult text)");
                db.execSQL("create table t_gallery (f_id text primary key, f_bizid text, f_prjid text, f_name text, f_shape text,"
                        + " f_shape1 text, f_taskstate integer default 0, f_tjstate integer default 0, f_dronestate integer default 0,"
                        + " f_lon real, f_lat real, f_time integer, f_area real, f_tbbh text, f_bsm text)");
                db.execSQL("create table t_media (f_id text primary key, f_galleryid text, f_type integer, f_time integer,"
                        + " f_timelength integer, f_localpath text, f_serverpath text, f_downloadurl text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized GalleryDbManager getInstance(Context context) {
        String userId = SurveyApp.getInstance() == null ? "" : SurveyApp.getInstance().getUserID();
        if (instance != null && !instance.userId.equals(userId)) {
            close();
        }
        if (instance == null) {
            instance = new GalleryDbManager(context, userId);
        }
        return instance;
    }

    /**
     * 关闭数据库（退出登录时）
     */
    public static synchronized void close() {
        if (instance != null) {
            instance.helper.close();
            instance = null;
        }
    }

    public SQLiteDatabase getDb() {
        return helper.getWritableDatabase();
    }

    /**
     * 多媒体文件下载后记下本地路径
     */
    public boolean updateLocalPath(String mediaId, String localPath, StringBuffer err) {
        try {
            ContentValues values = new ContentValues();
            values.put("f_localpath", localPath);
            getDb().update("t_media", values, "f_id = ?", new String[]{mediaId});
            return true;
        } catch (Exception e) {
            err.append(e.getMessage());
            return false;
        }
    }
}
