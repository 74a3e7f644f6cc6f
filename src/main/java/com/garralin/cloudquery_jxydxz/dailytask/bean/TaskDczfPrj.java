/*
 * Extends TaskPrj with the address, wtbh, hsjg and innerResult of a督察执法 project, all kept as raw
 * strings. TaskTbDetailMgr shows address and wtbh as they are and turns hsjg and innerResult into
 * display text through the definition classes.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

/**
 * 督察执法项目：核实结果见 DczfHsjgDef，内业判定见 DczfInnerResultDef
 */
public class TaskDczfPrj extends TaskPrj {
    private String address;
    private String wtbh;
    private String hsjg;
    /**
     * When this code maps to no text, the detail panel shows "未判定" in its place.
     */
    private String innerResult;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWtbh() {
        return wtbh;
    }

    public void setWtbh(String wtbh) {
        this.wtbh = wtbh;
    }

    public String getHsjg() {
        return hsjg;
    }

    public void setHsjg(String hsjg) {
        this.hsjg = hsjg;
    }

    public String getInnerResult() {
        return innerResult;
    }

    public void setInnerResult(String innerResult) {
        this.innerResult = innerResult;
    }
}
