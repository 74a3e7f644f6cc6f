/*
 * Common project record for the daily-task businesses: GalleryDbManager.readPrj fills these seven
 * fields from columns 0 to 6 of t_taskprj, then casts to the subclass to fill its extra columns.
 * bizId is the business code string, such as "2" or "5", chosen by GalleryDbManager.bizOf from the
 * bean's class.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

/**
 * 日常任务的项目；state 与 tjState 的含义同 Gallery 的 taskState 与 tjState
 */
public class TaskPrj extends BizRoot {
    private String id;
    private String bizId;
    private String name;
    /**
     * The table defaults state, tjState and droneState to 0 when a row is inserted without them.
     */
    private int state;
    private int tjState;
    private int droneState;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTjState() {
        return tjState;
    }

    public void setTjState(int tjState) {
        this.tjState = tjState;
    }

    public int getDroneState() {
        return droneState;
    }

    public void setDroneState(int droneState) {
        this.droneState = droneState;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
