/*
 * Project of business "2": GalleryDbManager.readPrj adds wjlx from f_wjlx and xzqmc from f_xzqmc,
 * a column it shares with TaskXcJgPrj.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

/**
 * 违建标识项目
 */
public class TaskWjbsPrj extends TaskPrj {
    private String wjlx;
    private String xzqmc;

    public String getWjlx() {
        return wjlx;
    }

    public void setWjlx(String wjlx) {
        this.wjlx = wjlx;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }
}
