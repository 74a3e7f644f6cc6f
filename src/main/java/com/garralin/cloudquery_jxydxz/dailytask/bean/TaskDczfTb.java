/*
 * A Gallery tile that adds a bsm value. The detail panel shows it only when the tile is this type
 * and the project is a TaskDczfPrj.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;

/**
 * 督察执法图斑
 */
public class TaskDczfTb extends Gallery {
    private String bsm;

    public String getBsm() {
        return bsm;
    }

    public void setBsm(String bsm) {
        this.bsm = bsm;
    }
}
