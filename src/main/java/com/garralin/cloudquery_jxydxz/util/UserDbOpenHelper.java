package com.garralin.cloudquery_jxydxz.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;

import java.io.File;

/**
 * 当前用户的本地库：SurveyApp.USER_PATH/用户id/name，首次打开时执行建表语句
 */
public class UserDbOpenHelper extends SQLiteOpenHelper {
    public final String userId;
    private final String[] createSqls;

    public UserDbOpenHelper(Context context, String name, String... createSqls) {
        this(context, currentUserId(), name, createSqls);
    }

    private UserDbOpenHelper(Context context, String userId, String name, String[] createSqls) {
        super(context.getApplicationContext(), dbPath(userId, name), null, 1);
        this.userId = userId;
        this.createSqls = createSqls;
    }

    public static String currentUserId() {
        return SurveyApp.getInstance() == null ? "" : SurveyApp.getInstance().getUserID();
    }

    private static String dbPath(String userId, String name) {
        File dir = new File(SurveyApp.USER_PATH, TextUtils.isEmpty(userId) ? "default" : userId);
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * 库属于当前登录的用户时返回 true（换了用户要重新打开）
     */
    public boolean isCurrentUser() {
        return userId.equals(currentUserId());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
