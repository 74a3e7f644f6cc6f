/*
 * One query record of the user, for either a project query or a map-area query, with its status,
 * title, date and the project or map fields it was made from.
 */
package com.garralin.cloudquery_jxydxz.cycle.bean;

/**
 * 用户的一条生命图谱查询记录（项目查询或地图范围查询）
 */
public class CycleRecord {
    public String requestId;
    /** 1 分析中，2 完成，3 部分完成 */
    public int status;
    public String title;
    public String date;
    /** "map" 或 "project" */
    public String queryType;
    public String name;
    public String stage;
    public String number;
    public String projectId;
    public String mapName;
    public String mapGeometry;
}
