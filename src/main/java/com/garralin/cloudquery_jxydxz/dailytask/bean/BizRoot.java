/*
 * Serializable base with an int order, kept behind a getter and setter, and a public selected flag
 * that is read or written directly.
 */
package com.garralin.cloudquery_jxydxz.dailytask.bean;

import java.io.Serializable;

public class BizRoot implements Serializable {
    protected int order;
    public boolean selected;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
