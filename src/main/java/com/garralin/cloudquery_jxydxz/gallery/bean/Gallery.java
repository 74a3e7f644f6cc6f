/*
 * One patch row of t_gallery: GalleryDbManager.readGallery fills all twelve fields from the first
 * twelve columns, and the business subclasses TaskWjbsTb, TaskXcJgTb and TaskXfjbTb add no fields,
 * so they only steer which bizid is queried. bizid separates businesses in the shared table, with
 * "1" for the evidence gallery, and prjid links a patch to its TaskPrj.
 */
package com.garralin.cloudquery_jxydxz.gallery.bean;

import com.garralin.cloudquery_jxydxz.dailytask.bean.BizRoot;

/**
 * 图斑（举证图库的一条记录；各业务的图斑也由它派生）
 * taskState：0 待完善，1 未上传，2/3 已上传后修改，4 退回后修改；tjState：提交状态
 */
public class Gallery extends BizRoot {
    private String id;
    /**
     * Held as text: the code compares it with strings such as "1" to "6", not integers.
     */
    private String bizid;
    private String prjid;
    private String name;
    private String shape;
    private String shape1;
    /**
     * Defaults to 0 in t_gallery when a row is inserted without a value, matching an unset field
     * here.
     */
    private int taskState;
    private int tjState;
    private int droneState;
    /**
     * lon and lat come from the real columns f_lon and f_lat through Cursor.getDouble.
     */
    private double lon;
    private double lat;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getPrjid() {
        return prjid;
    }

    public void setPrjid(String prjid) {
        this.prjid = prjid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getShape1() {
        return shape1;
    }

    public void setShape1(String shape1) {
        this.shape1 = shape1;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public int getTjState() {
        return tjState;
    }

    public void setTjState(int tjState) {
        this.tjState = tjState;
    }

    public int getDroneState() {
        return droneState;
    }

    public void setDroneState(int droneState) {
        this.droneState = droneState;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
