package com.garralin.cloudquery_jxydxz.configtask.db.bean;

public class RadioBean {
    public String id;
    public String name;

    public RadioBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
