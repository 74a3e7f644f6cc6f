/*
 * A TaskPrj that adds the integer mpjg, which has no column in t_taskprj.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

/**
 * 建房履职项目；mpjg 为 2 时免填图斑信息
 */
public class TaskJflzPrj extends TaskPrj {
    private int mpjg;

    public int getMpjg() {
        return mpjg;
    }

    public void setMpjg(int mpjg) {
        this.mpjg = mpjg;
    }
}
