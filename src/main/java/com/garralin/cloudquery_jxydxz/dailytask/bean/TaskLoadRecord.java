/*
 * Pairs a business id with a time; GalleryDbManager.getTaskLoadRecord fills one from
 * t_taskloadrecord, whose f_bizid key allows at most one per business.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

/**
 * 业务任务最近一次下载的记录
 */
public class TaskLoadRecord {
    private String bizId;
    private long time;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
