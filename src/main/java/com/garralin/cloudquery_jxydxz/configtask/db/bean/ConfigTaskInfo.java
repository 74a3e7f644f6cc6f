/*
 * Holds the first t_taskinfo row of a task database, together with every t_taskgroup row, as
 * filled by ParserConfigTaskManager.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

import com.garralin.cloudquery_jxydxz.configtask.db.auto.bean.TaskGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置任务（任务库 t_taskinfo）
 */
public class ConfigTaskInfo {
    /** 图斑表名，任务库文件为 表名.db */
    public String f_tablename;
    /** 1 需要签字 */
    public int f_needsign;
    /** 列表显示的字段（f_type 1）和筛选字段（f_type 2） */
    public List<TaskGroupInfo> groupInfos = new ArrayList<>();

    /**
     * Builds a new list on each call with the groups whose f_type equals type, in read order. When
     * nothing matches the list is empty, never null.
     */
    public List<TaskGroupInfo> getGroupInfos(int type) {
        List<TaskGroupInfo> list = new ArrayList<>();
        for (TaskGroupInfo info : groupInfos) {
            if (info.f_type == type) {
                list.add(info);
            }
        }
        return list;
    }
}
