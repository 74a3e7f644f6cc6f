package com.garralin.cloudquery_jxydxz.configtask.db.enumtb;

/**
 * 字典项（EUMN.DB 的 t_enum）：f_pid 为 -1 的是第一级
 */
public class EnumDomain {
    public int f_id;
    public int f_pid = -1;
    public String f_code;
    public String f_name;
}
