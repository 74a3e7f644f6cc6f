/*
 * A project record of one lifecycle stage, with its latest query request and status and the number
 * of records in its lifecycle.
 */
package com.garralin.cloudquery_jxydxz.cycle.bean;

/**
 * 生命图谱项目（某一环节的一条项目记录）
 */
public class CycleProject {
    public String id;
    public String name;
    /** 批准文号、报建编号等，随环节而定 */
    public String number;
    /** 环节代码：YDBP、TDCB、GHTJ、TDGY、TDDJ、GHXK、BDCDJ */
    public String type;
    /** 该项目最近一次查询的申请ID，未查询过为空 */
    public String requestId;
    /** 0 未查询，1 分析中，2 已完成 */
    public int queryStatus;
    public String regionName;
    /** 生命周期内的记录条数 */
    public int recordCount;
}
