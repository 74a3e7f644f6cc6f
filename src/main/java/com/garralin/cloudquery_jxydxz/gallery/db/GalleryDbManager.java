/*
 * Reads the gallery.db tables into beans: every query opens through getDb and runs in
 * try-with-resources so the cursor closes, and on an exception it appends a message to the
 * caller's StringBuffer and returns false or null. The public getters pick a business code, either
 * fixed or through bizOf from the bean's class, and delegate to readTb, readPrj or queryBiz, whose
 * column order must match the index-based readers readGallery, readPrj and readBiz. Beans are
 * filled in place, so callers pass the object whose subclass decides which extra columns are read.
 */
package com.garralin.cloudquery_jxydxz.gallery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.util.UserDbOpenHelper;

import java.util.List;

/**
 * 举证图库与日常任务的本地库（gallery.db）：
 * t_taskbiz 业务，t_taskloadrecord 各业务最近一次下载，t_taskprj 项目，
 * t_gallery 图斑（举证图库及各业务共用，以 f_bizid 区分），t_media 多媒体
 */
public class GalleryDbManager {
    /**
     * Order is fixed: readGallery reads index 0 to 12 by position, so adding a column means
     * appending it here and extending readGallery.
     */
    private static final String GALLERY_COLUMNS = "f_id, f_bizid, f_prjid, f_name, f_shape, f_shape1, f_taskstate,"
            + " f_tjstate, f_dronestate, f_lon, f_lat, f_time, f_bsm";
    private final UserDbOpenHelper helper;

    private GalleryDbManager(Context context) {
        // The helper is obtained for this database name with the five create statements; t_taskprj
        // carries the columns of every project kind, and readPrj reads only the subset matching
        // the bean's class.
        helper = UserDbOpenHelper.get(context, "gallery.db",
                "create table t_taskbiz (f_id text primary key, f_name text, f_type integer, f_order integer)",
                "create table t_taskloadrecord (f_bizid text primary key, f_time integer)",
                "create table t_taskprj (f_id text primary key, f_bizid text, f_name text, f_state integer default 0,"
                        + " f_tjstate integer default 0, f_dronestate integer default 0, f_time integer, f_jcbh text,"
                        + " f_xzqmc text, f_wjlx text, f_xzqdm text, f_jbnr text, f_address text, f_wtbh text,"
                        + " f_hsjg text, f_innerresult text)",
                "create table t_gallery (f_id text primary key, f_bizid text, f_prjid text, f_name text, f_shape text,"
                        + " f_shape1 text, f_taskstate integer default 0, f_tjstate integer default 0,"
                        + " f_dronestate integer default 0, f_lon real, f_lat real, f_time integer, f_bsm text)",
                "create table t_media (f_id text primary key, f_galleryid text, f_type integer, f_time integer,"
                        + " f_timelength integer, f_localpath text, f_serverpath text, f_downloadurl text)");
    }

    public static GalleryDbManager getInstance(Context context) {
        // Builds a new manager on each call; its only state is the helper.
        return new GalleryDbManager(context);
    }

    public SQLiteDatabase getDb() {
        // Each call asks the helper for the writable database, and nothing in this class closes
        // it.
        return helper.getWritableDatabase();
    }

    /**
     * 多媒体文件下载后记下本地路径
     */
    public boolean updateLocalPath(String mediaId, String localPath, StringBuffer err) {
        try {
            ContentValues values = new ContentValues();
            values.put("f_localpath", localPath);
            // An unknown mediaId updates zero rows and still returns true.
            getDb().update("t_media", values, "f_id = ?", new String[]{mediaId});
            return true;
        } catch (Exception e) {
            err.append("写入本地路径失败：").append(e.getMessage());
            return false;
        }
    }

    /**
     * 业务最近一次下载的记录，没有时返回 null
     */
    public TaskLoadRecord getTaskLoadRecord(String bizId, StringBuffer err) {
        // f_bizid is the table's primary key, so at most one row matches; a missing row and an
        // error both return null, and only err tells them apart.
        try (Cursor c = getDb().rawQuery("select f_bizid, f_time from t_taskloadrecord where f_bizid = ?", new String[]{bizId})) {
            if (!c.moveToNext()) {
                return null;
            }
            TaskLoadRecord record = new TaskLoadRecord();
            record.setBizId(c.getString(0));
            record.setTime(c.getLong(1));
            return record;
        } catch (Exception e) {
            err.append(e.getMessage());
            return null;
        }
    }

    /**
     * 本地有的业务，没有时返回 null
     */
    public TaskBiz getTaskBiz(String bizId, StringBuffer err) {
        try (Cursor c = queryBiz("where b.f_id = ?", new String[]{bizId})) {
            // Same column layout as getTaskBizList, filtered to one id.
            return c.moveToNext() ? readBiz(c) : null;
        } catch (Exception e) {
            err.append(e.getMessage());
            return null;
        }
    }

    /**
     * 本地的全部业务（按序号），numAll 为其图斑数
     */
    public boolean getTaskBizList(List<TaskBiz> list, StringBuffer err) {
        // The list is cleared first; if reading fails midway, it keeps the rows read so far.
        list.clear();
        try (Cursor c = queryBiz("order by b.f_order", null)) {
            while (c.moveToNext()) {
                list.add(readBiz(c));
            }
            return true;
        } catch (Exception e) {
            err.append("读取任务失败：").append(e.getMessage());
            return false;
        }
    }

    private Cursor queryBiz(String tail, String[] args) {
        // tail is appended after the from clause, so it must be a where or order clause that uses
        // the alias b. The correlated subquery counts t_gallery rows whose f_bizid equals the
        // business id: a business with three patches yields 3 in column 4.
        return getDb().rawQuery("select b.f_id, b.f_name, b.f_type, b.f_order,"
                + " (select count(*) from t_gallery g where g.f_bizid = b.f_id) from t_taskbiz b " + tail, args);
    }

    private TaskBiz readBiz(Cursor c) {
        // Indices 0 to 4 follow the select order in queryBiz.
        TaskBiz biz = new TaskBiz();
        biz.setId(c.getString(0));
        biz.setName(c.getString(1));
        biz.setType(c.getInt(2));
        biz.setOrder(c.getInt(3));
        biz.setNumAll(c.getInt(4));
        return biz;
    }

    /**
     * 业务的全部图斑（举证图库为 "1"）
     */
    public boolean getGalleryList(String bizId, List<Gallery> list, StringBuffer err) {
        list.clear();
        // Each row becomes a plain Gallery, so only the base fields are filled and readGallery
        // skips f_bsm.
        try (Cursor c = getDb().rawQuery("select " + GALLERY_COLUMNS + " from t_gallery where f_bizid = ?", new String[]{bizId})) {
            while (c.moveToNext()) {
                Gallery gallery = new Gallery();
                readGallery(c, gallery);
                list.add(gallery);
            }
            return true;
        } catch (Exception e) {
            err.append("读取图斑失败：").append(e.getMessage());
            return false;
        }
    }

    /**
     * 读取一条图库记录；没有这条时 gallery 的 id 保持为空
     */
    public boolean getGallery(String id, Gallery gallery, StringBuffer err) {
        // required is false, so a missing row returns true, leaves gallery untouched and appends
        // nothing to err.
        return readTb("f_id = ?", new String[]{id}, gallery, false, err);
    }

    /**
     * 读取项目的图斑（业务由图斑类型决定：违建标识 2，巡查监管 3，信访举报 5，督察执法 6）
     */
    public boolean getTaskTb(String prjId, Gallery tb, StringBuffer err) {
        // bizOf derives the code from tb's class: a TaskXfjbTb queries f_bizid "5", while a plain
        // Gallery falls back to "1". Only the first matching row is read.
        return readTb("f_prjid = ? and f_bizid = ?", new String[]{prjId, bizOf(tb)}, tb, true, err);
    }

    public boolean getTaskPrj(String prjId, TaskPrj prj, StringBuffer err) {
        // Uses the same class-to-code mapping as getTaskTb; unlike getGallery, a missing row is an
        // error.
        return readPrj(prjId, bizOf(prj), prj, err);
    }

    /**
     * 耕地保护检查（业务 4）与巡查监管共用图斑与项目的类型
     */
    public boolean getCzjcTb(String prjId, TaskXcJgTb tb, StringBuffer err) {
        // The code is fixed to "4" because bizOf would map TaskXcJgTb to "3".
        return readTb("f_prjid = ? and f_bizid = ?", new String[]{prjId, "4"}, tb, true, err);
    }

    public boolean getCzjcPrj(String prjId, TaskXcJgPrj prj, StringBuffer err) {
        // Because prj is a TaskXcJgPrj, readPrj fills jcbh and xzqmc.
        return readPrj(prjId, "4", prj, err);
    }

    private static String bizOf(Object bean) {
        // Each branch maps a patch class and its project class to the same code; any class not
        // listed, including TaskJflzPrj, yields "1".
        if (bean instanceof TaskWjbsTb || bean instanceof TaskWjbsPrj) {
            return "2";
        } else if (bean instanceof TaskXcJgTb || bean instanceof TaskXcJgPrj) {
            return "3";
        } else if (bean instanceof TaskXfjbTb || bean instanceof TaskXfjbPrj) {
            return "5";
        } else if (bean instanceof TaskDczfTb || bean instanceof TaskDczfPrj) {
            return "6";
        }
        return "1";
    }

    private boolean readTb(String where, String[] args, Gallery tb, boolean required, StringBuffer err) {
        // where is concatenated into the SQL, while the values go in through args binding.
        try (Cursor c = getDb().rawQuery("select " + GALLERY_COLUMNS + " from t_gallery where " + where, args)) {
            if (!c.moveToNext()) {
                if (required) {
                    err.append("本地没有该图斑");
                }
                // For a missing row, required gives false with a message, and not required gives
                // true.
                return !required;
            }
            readGallery(c, tb);
            return true;
        } catch (Exception e) {
            err.append("读取图斑失败：").append(e.getMessage());
            return false;
        }
    }

    private void readGallery(Cursor c, Gallery g) {
        g.setId(c.getString(0));
        g.setBizid(c.getString(1));
        g.setPrjid(c.getString(2));
        g.setName(c.getString(3));
        g.setShape(c.getString(4));
        g.setShape1(c.getString(5));
        g.setTaskState(c.getInt(6));
        g.setTjState(c.getInt(7));
        g.setDroneState(c.getInt(8));
        g.setLon(c.getDouble(9));
        g.setLat(c.getDouble(10));
        g.setTime(c.getLong(11));
        // f_bsm at index 12 is read only into a TaskDczfTb; other classes ignore it.
        if (g instanceof TaskDczfTb) {
            ((TaskDczfTb) g).setBsm(c.getString(12));
        }
    }

    private boolean readPrj(String prjId, String bizId, TaskPrj prj, StringBuffer err) {
        // Columns 7 to 15 hold the per-business fields; f_xzqmc at index 8 serves both TaskXcJgPrj
        // and TaskWjbsPrj.
        try (Cursor c = getDb().rawQuery("select f_id, f_bizid, f_name, f_state, f_tjstate, f_dronestate, f_time, f_jcbh,"
                + " f_xzqmc, f_wjlx, f_xzqdm, f_jbnr, f_address, f_wtbh, f_hsjg, f_innerresult from t_taskprj"
                + " where f_id = ? and f_bizid = ?", new String[]{prjId, bizId})) {
            if (!c.moveToNext()) {
                // Unlike readTb, readPrj has no optional mode: a missing project always fails.
                err.append("本地没有该项目");
                return false;
            }
            prj.setId(c.getString(0));
            prj.setBizId(c.getString(1));
            prj.setName(c.getString(2));
            prj.setState(c.getInt(3));
            prj.setTjState(c.getInt(4));
            prj.setDroneState(c.getInt(5));
            prj.setTime(c.getLong(6));
            // Beans of other classes, such as TaskJflzPrj or TaskPrj itself, keep only the seven
            // common fields.
            if (prj instanceof TaskXcJgPrj) {
                ((TaskXcJgPrj) prj).setJcbh(c.getString(7));
                ((TaskXcJgPrj) prj).setXzqmc(c.getString(8));
            } else if (prj instanceof TaskWjbsPrj) {
                ((TaskWjbsPrj) prj).setWjlx(c.getString(9));
                ((TaskWjbsPrj) prj).setXzqmc(c.getString(8));
            } else if (prj instanceof TaskXfjbPrj) {
                ((TaskXfjbPrj) prj).setXzqdm(c.getString(10));
                ((TaskXfjbPrj) prj).setJbnr(c.getString(11));
            } else if (prj instanceof TaskDczfPrj) {
                ((TaskDczfPrj) prj).setAddress(c.getString(12));
                ((TaskDczfPrj) prj).setWtbh(c.getString(13));
                ((TaskDczfPrj) prj).setHsjg(c.getString(14));
                ((TaskDczfPrj) prj).setInnerResult(c.getString(15));
            }
            return true;
        } catch (Exception e) {
            err.append("读取项目失败：").append(e.getMessage());
            return false;
        }
    }
}
