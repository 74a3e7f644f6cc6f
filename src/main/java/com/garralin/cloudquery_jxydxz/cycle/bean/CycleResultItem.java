/*
 * One stage record in a project's lifecycle, identified by id and type, with a name and number to
 * display.
 */
package com.garralin.cloudquery_jxydxz.cycle.bean;

/**
 * 一个项目生命周期中的一条记录（某一环节），可查看其分析详情
 */
public class CycleResultItem {
    public String id;
    public String type;
    public String name;
    public String number;
}
