/*
 * Mutable bean holding a task's name and code; the setters store any value, null included, without
 * checks.
 */
package com.garralin.cloudquery_jxydxz.wyjz.bean;

/**
 * 外业举证任务
 */
public class Task {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
