/*
 * Project of business "5": GalleryDbManager.readPrj adds xzqdm from f_xzqdm and jbnr from f_jbnr
 * of t_taskprj.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

/**
 * 信访举报项目
 */
public class TaskXfjbPrj extends TaskPrj {
    private String xzqdm;
    private String jbnr;

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getJbnr() {
        return jbnr;
    }

    public void setJbnr(String jbnr) {
        this.jbnr = jbnr;
    }
}
