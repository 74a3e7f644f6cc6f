/*
 * Wraps a single name string, set at construction in a public field.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

public class RadioBean {
    public String name;

    public RadioBean(String name) {
        this.name = name;
    }
}
