/*
 * Plain holder for two strings, bsm and wtbh, each read and replaced through its own getter and
 * setter with no checks.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

public class DczfBackEntity {
    private String bsm;
    private String wtbh;

    public String getBsm() {
        return bsm;
    }

    public String getWtbh() {
        return wtbh;
    }

    public void setBsm(String bsm) {
        this.bsm = bsm;
    }

    public void setWtbh(String wtbh) {
        this.wtbh = wtbh;
    }
}
