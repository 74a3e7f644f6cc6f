/*
 * Plain holder for one t_taskgroup row, filled by ParserConfigTaskManager.getConfigInfos.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.auto.bean;

/**
 * 任务的字段分组（t_taskgroup）：f_type 1 在图斑列表显示，2 用于筛选
 */
public class TaskGroupInfo {
    public String f_filedname;
    public String f_alias;
    public int f_type;
}
