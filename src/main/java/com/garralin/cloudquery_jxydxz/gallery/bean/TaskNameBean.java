/*
 * Plain mutable holder of four values, filled at once by the four-argument constructor or one by
 * one through setters after the empty one.
 */
package com.garralin.cloudquery_jxydxz.gallery.bean;

/**
 * 选作任务图层的业务（存于偏好 task_layer_filename / task_layer_key）；open 为图层是否显示
 */
public class TaskNameBean {
    private boolean open;
    private String name;
    private String id;
    private int type;

    /**
     * Leaves open false, type 0, and name and id null until the setters fill them.
     */
    public TaskNameBean() {
    }

    /**
     * Name and id are both String, so swapping them compiles silently.
     */
    public TaskNameBean(boolean open, String name, String id, int type) {
        this.open = open;
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
