/*
 * Holds one daily-task business with its id, name, type and numAll count. TaskTbDetailMgr looks a
 * business up by the project's biz id and uses its name as the detail panel title.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

/**
 * 日常任务的业务（1 举证图库，2 违建标识，3 巡查监管，4 耕地保护检查，5 信访举报，6 督察执法）
 */
public class TaskBiz extends BizRoot {
    private String id;
    private String name;
    /**
     * An int with no setter call stays 0, which matches none of the business numbers listed above.
     */
    private int type;
    private int numAll;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumAll() {
        return numAll;
    }

    public void setNumAll(int numAll) {
        this.numAll = numAll;
    }
}
