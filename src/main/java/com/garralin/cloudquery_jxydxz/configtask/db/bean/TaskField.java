/*
 * Pairs one t_taskfield definition with the value that field holds on a single tuban. The parser
 * fills the definitions. copy makes the separate instance each tuban needs, and
 * ConfigTaskTuban.copy carries the values across.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

/**
 * 配置任务的字段：定义（t_taskfield 的一行）及某个图斑上的值
 */
public class TaskField {
    public String f_fieldname;
    public String f_alias;
    /** int、int4、double、decimal、varchar、text */
    public String f_fieldtype;
    /** 1 外业字段 */
    public int f_isoutwork;
    /** 显示方式，见 AutoUICommom */
    public int f_displaytype;
    /** 字典号（EUMN.DB） */
    public String f_dicno;
    /** 字典层级 */
    public int f_diclevel;
    /** 1 可编辑 */
    public int f_isedit;
    /**
     * Defaults to true, but the parser always sets it from f_isvisible.
     */
    public boolean isVisible = true;
    public String f_unit;
    private Object value;
    private MetaInfoBean metaInfo;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public MetaInfoBean getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(MetaInfoBean metaInfo) {
        this.metaInfo = metaInfo;
    }

    /**
     * 同一定义的新字段（不带值），每个图斑一份
     */
    public TaskField copy() {
        // Copies every definition field but not the value, which stays null.
        TaskField field = new TaskField();
        field.f_fieldname = f_fieldname;
        field.f_alias = f_alias;
        field.f_fieldtype = f_fieldtype;
        field.f_isoutwork = f_isoutwork;
        field.f_displaytype = f_displaytype;
        field.f_dicno = f_dicno;
        field.f_diclevel = f_diclevel;
        field.f_isedit = f_isedit;
        field.isVisible = isVisible;
        field.f_unit = f_unit;
        // metaInfo is shared by reference, so every copy sees the same trigger configuration
        // object.
        field.metaInfo = metaInfo;
        return field;
    }
}
