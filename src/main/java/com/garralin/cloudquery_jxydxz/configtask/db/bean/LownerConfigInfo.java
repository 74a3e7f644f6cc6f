/*
 * Plain holder filled from a task database's t_taskinfo row plus that file's path.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

/**
 * 本机的一个配置任务：任务库路径及新消息标记
 */
public class LownerConfigInfo {
    public String f_id;
    public String f_name;
    /** 1 有新消息 */
    public int isNewMsg;
    public String locaDbpath;
}
