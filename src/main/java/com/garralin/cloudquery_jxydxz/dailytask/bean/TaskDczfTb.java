package com.garralin.cloudquery_jxydxz.dailytask.bean;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;

/**
 * 督察执法图斑
 */
public class TaskDczfTb extends Gallery {
    private double area;
    private String tbbh;
    private String bsm;

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public String getTbbh() {
        return tbbh;
    }

    public void setTbbh(String tbbh) {
        this.tbbh = tbbh;
    }

    public String getBsm() {
        return bsm;
    }

    public void setBsm(String bsm) {
        this.bsm = bsm;
    }
}
