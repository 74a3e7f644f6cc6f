/*
 * Opens per-user SQLite databases under SurveyApp.USER_PATH, keeping one helper per database name.
 * get compares the cached helper's user with the current one and closes and replaces it on a
 * mismatch. closeAll closes every cached helper. The schema is fixed at version 1, so the create
 * statements run only when a database file is first created.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前用户的本地库：SurveyApp.USER_PATH/用户id/name，首次打开时执行建表语句；
 * 每个库只开一个，换了用户时关掉重开
 */
public class UserDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Keyed only by database name, so a second user's request replaces the first user's helper
     * instead of sitting next to it.
     */
    private static final Map<String, UserDbOpenHelper> OPENED = new HashMap<>();
    private final String userId;
    private final String[] createSqls;

    private UserDbOpenHelper(Context context, String userId, String name, String[] createSqls) {
        // Calls dbPath before the helper exists, which creates the user directory so SQLite can
        // create the file.
        super(context.getApplicationContext(), dbPath(userId, name), null, 1);
        this.userId = userId;
        this.createSqls = createSqls;
    }

    /**
     * 当前用户名为 name 的库
     */
    public static synchronized UserDbOpenHelper get(Context context, String name, String... createSqls) {
        // With no app instance, the user id is empty, which dbPath maps to the "default"
        // directory.
        String userId = SurveyApp.getInstance() == null ? "" : SurveyApp.getInstance().getUserID();
        UserDbOpenHelper helper = OPENED.get(name);
        if (helper != null && !helper.userId.equals(userId)) {
            helper.close();
            helper = null;
        }
        if (helper == null) {
            // createSqls are taken from the call that creates the helper; those passed to later
            // calls returning the cached helper are ignored.
            helper = new UserDbOpenHelper(context, userId, name, createSqls);
            OPENED.put(name, helper);
        }
        return helper;
    }

    /**
     * 关闭全部已开的库（退出登录时）
     */
    public static synchronized void closeAll() {
        for (UserDbOpenHelper helper : OPENED.values()) {
            helper.close();
        }
        OPENED.clear();
    }

    private static String dbPath(String userId, String name) {
        // An empty user id falls back to the "default" folder.
        File dir = new File(SurveyApp.USER_PATH, TextUtils.isEmpty(userId) ? "default" : userId);
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only on first creation of the file. Changing the statements later does not alter
        // databases that already exist, because the version never changes.
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
