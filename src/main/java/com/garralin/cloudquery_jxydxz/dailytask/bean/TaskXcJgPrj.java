/*
 * Project read under business "3", or under "4" through getCzjcPrj; readPrj fills jcbh from f_jcbh
 * and xzqmc from f_xzqmc.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

/**
 * 巡查监管（及耕地保护检查）项目
 */
public class TaskXcJgPrj extends TaskPrj {
    private String jcbh;
    private String xzqmc;

    public String getJcbh() {
        return jcbh;
    }

    public void setJcbh(String jcbh) {
        this.jcbh = jcbh;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }
}
