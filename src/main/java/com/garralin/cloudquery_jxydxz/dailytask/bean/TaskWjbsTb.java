package com.garralin.cloudquery_jxydxz.dailytask.bean;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;

/**
 * 违建标识图斑
 */
public class TaskWjbsTb extends Gallery {
    private double area;
    private String tbbh;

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
}
