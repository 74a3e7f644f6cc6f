/*
 * Mutable holder pairing a batch string with a selection flag; the constructor sets both, and each
 * getter and setter reads or replaces one of them independently.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

public class BatchFilterBean {
    private String batch;
    private boolean isSelect;

    public BatchFilterBean(String batch, boolean isSelect) {
        this.batch = batch;
        this.isSelect = isSelect;
    }

    public String getBatch() {
        return batch;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
