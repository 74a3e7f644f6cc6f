/*
 * Looks up dictionary items in a SQLite file whose path is set by init, and turns t_enum rows into
 * EnumDomain beans. Both public lookups go through query, which opens the file, reads every
 * matching row and closes the file again. init must be called before any lookup, and its Context
 * argument is not kept.
 */
package com.garralin.cloudquery_jxydxz.configtask.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_jxydxz.configtask.db.enumtb.EnumDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典库 EUMN.DB（表 t_enum：f_id、f_dicno、f_pid、f_code、f_name）
 */
public class EnumDataManager {
    private static EnumDataManager instance;
    private String dbPath;

    public static synchronized EnumDataManager getInstance() {
        if (instance == null) {
            instance = new EnumDataManager();
        }
        return instance;
    }

    /**
     * Only stores the path; nothing is opened until a lookup runs.
     */
    public void init(Context context, String dbPath) {
        this.dbPath = dbPath;
    }

    /**
     * 某个字典的全部字典项；读不到时为 null
     */
    public List<EnumDomain> getEnumDomains(int dicNo) {
        // Rows come back in f_id order. A read error and a dictionary with no items both return
        // null, so callers only need a null check.
        List<EnumDomain> list = query("select * from t_enum where f_dicno = ? order by f_id", String.valueOf(dicNo));
        return list == null || list.isEmpty() ? null : list;
    }

    public EnumDomain getEnumDomainByFid(int fid) {
        List<EnumDomain> list = query("select * from t_enum where f_id = ?", String.valueOf(fid));
        // Returns the first matching row, or null when no row matches or the read fails.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Opens a new connection on every call and closes it in finally, even when reading throws.
     */
    private List<EnumDomain> query(String sql, String arg) {
        SQLiteDatabase db = null;
        try {
            db = ParserConfigTaskManager.open(dbPath);
            Cursor c = db.rawQuery(sql, new String[]{arg});
            List<EnumDomain> list = new ArrayList<>();
            while (c.moveToNext()) {
                EnumDomain domain = new EnumDomain();
                domain.f_id = ParserConfigTaskManager.num(c, "f_id");
                // A NULL f_pid becomes -1, which marks a first-level item.
                domain.f_pid = c.isNull(c.getColumnIndex("f_pid")) ? -1 : ParserConfigTaskManager.num(c, "f_pid");
                domain.f_code = ParserConfigTaskManager.str(c, "f_code");
                domain.f_name = ParserConfigTaskManager.str(c, "f_name");
                list.add(domain);
            }
            c.close();
            return list;
        } catch (Exception e) {
            // Any failure yields null rather than a partly filled list.
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
