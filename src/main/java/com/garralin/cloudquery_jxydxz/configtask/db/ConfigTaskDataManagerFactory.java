/*
 * Builds a ConfigTaskDataManager for one task table.
 */
package com.garralin.cloudquery_jxydxz.configtask.db;

import android.content.Context;

import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;

import java.util.List;

public class ConfigTaskDataManagerFactory {
    /**
     * 任务库（dbPath）中图斑表 tableName 的数据管理，fields 为该表的字段定义
     * （context 可为空：详情页在构造时就取，那时还没有 Activity；图库用应用的 Context）
     */
    public static ConfigTaskDataManager getConfigTaskDataManager(Context context, String dbPath, String tableName, List<TaskField> fields) {
        // The context argument is accepted but not passed on; the manager depends only on the
        // database path, the table name and the field list.
        return new ConfigTaskDataManager(dbPath, tableName, fields);
    }
}
