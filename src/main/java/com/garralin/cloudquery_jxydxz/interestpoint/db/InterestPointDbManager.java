/*
 * Reads and deletes saved points kept in a local SQLite file, interest.db, which has one table of
 * groups and one table of points. Each call opens the writable database through the helper and
 * maps cursor rows into InterestBean objects. getAllInterest builds one bean per group row and
 * fills its points through queryPoints. getDefaultInterestPoints picks the points whose group id
 * is null or empty. Read failures append a message to the caller's StringBuffer and return null,
 * so an empty list means there were no rows, not an error.
 */
package com.garralin.cloudquery_jxydxz.interestpoint.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_jxydxz.util.UserDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏点本地库（interest.db）：t_interest_group 分组，t_interest_point 点（f_groupid 为空的属于默认组）
 */
public class InterestPointDbManager {
    private final UserDbOpenHelper helper;

    private InterestPointDbManager(Context context) {
        // The create statements go to the helper along with the file name. Points refer to groups
        // only through the text column f_groupid, so a point whose group row is absent and whose
        // group id is not empty is listed by neither read method.
        helper = UserDbOpenHelper.get(context, "interest.db",
                "create table t_interest_group (f_id text primary key, f_name text, f_time integer)",
                "create table t_interest_point (f_id text primary key, f_groupid text, f_name text, f_remark text,"
                        + " f_lon real, f_lat real, f_drawindex integer, f_time integer)");
    }

    public static InterestPointDbManager getInstance(Context context) {
        // Each call builds a new manager instead of handing back a shared instance.
        return new InterestPointDbManager(context);
    }

    public SQLiteDatabase getDb() {
        return helper.getWritableDatabase();
    }

    /**
     * 各分组（不含默认组）及其点，按建组时间排序；出错返回 null
     */
    public List<InterestBean> getAllInterest(StringBuffer err) {
        List<InterestBean> list = new ArrayList<>();
        // Groups come back in creation-time order. The default group has no row here.
        // Try-with-resources closes the cursor even when an exception ends the loop.
        try (Cursor c = getDb().rawQuery("select f_id, f_name from t_interest_group order by f_time", null)) {
            while (c.moveToNext()) {
                InterestBean bean = new InterestBean();
                bean.setGroupId(c.getString(0));
                bean.setGroupName(c.getString(1));
                // Runs one extra point query per group. An exception here reaches the catch below,
                // and the whole group list is then dropped.
                bean.setIntPoints(queryPoints("f_groupid = ?", new String[]{bean.getGroupId()}));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            err.append("读取收藏点失败：").append(e.getMessage());
            // Null marks failure, so callers must tell it apart from an empty list.
            return null;
        }
    }

    /**
     * 默认组的点；出错返回 null
     */
    public List<InterestBean.InterestPointBean> getDefaultInterestPoints(StringBuffer err) {
        try {
            // The args are null because the clause has no placeholders. Both a NULL and an empty
            // f_groupid count as the default group.
            return queryPoints("f_groupid is null or f_groupid = ''", null);
        } catch (Exception e) {
            err.append("读取收藏点失败：").append(e.getMessage());
            return null;
        }
    }

    public boolean deleteInterestPoint(InterestBean.InterestPointBean point, StringBuffer err) {
        try {
            // Deletes by id alone and returns true even when no row matched, for example a point
            // that was already deleted.
            getDb().delete("t_interest_point", "f_id = ?", new String[]{point.getPointId()});
            return true;
        } catch (Exception e) {
            err.append("删除收藏点失败：").append(e.getMessage());
            return false;
        }
    }

    private List<InterestBean.InterestPointBean> queryPoints(String where, String[] args) {
        List<InterestBean.InterestPointBean> points = new ArrayList<>();
        // The order of this projection fixes the indexes 0 to 7 read below, so a change to it
        // needs matching getter changes. Exceptions are not caught here; each caller catches them.
        try (Cursor c = getDb().query("t_interest_point", new String[]{"f_id", "f_groupid", "f_name", "f_remark",
                "f_lon", "f_lat", "f_drawindex", "f_time"}, where, args, null, null, "f_time")) {
            while (c.moveToNext()) {
                InterestBean.InterestPointBean p = new InterestBean.InterestPointBean();
                p.setPointId(c.getString(0));
                p.setGroupId(c.getString(1));
                p.setName(c.getString(2));
                p.setRemark(c.getString(3));
                p.setLon(c.getDouble(4));
                p.setLat(c.getDouble(5));
                p.setDrawbleIndex(c.getInt(6));
                p.setTime(c.getLong(7));
                points.add(p);
            }
        }
        return points;
    }
}
