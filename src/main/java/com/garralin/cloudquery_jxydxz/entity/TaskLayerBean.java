/*
 * Bundles one task layer's name, its open flag and three VectorLayer objects for the polygon,
 * label and outline drawings; swithLevel is public and starts at 14 as the zoom threshold.
 */
package com.garralin.cloudquery_jxydxz.entity;

import com.garralin.mobile.layers.VectorLayer;

/**
 * 一个任务图层：图斑面、注记、轮廓线三个图层；缩放级别低于 swithLevel 时只显示轮廓线。打开的图层才在地图上
 */
public class TaskLayerBean {
    public float swithLevel = 14;
    private String taskLayerName;
    /**
     * open only records a flag; setting it neither adds nor removes any layer from the map.
     */
    private boolean open;
    /**
     * Each of the three layers stays null until its setter is called.
     */
    private VectorLayer vectorLayer;
    private VectorLayer textLayer;
    private VectorLayer lineLayer;

    public String getTaskLayerName() {
        return taskLayerName;
    }

    public void setTaskLayerName(String taskLayerName) {
        this.taskLayerName = taskLayerName;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public VectorLayer getVectorLayer() {
        return vectorLayer;
    }

    public void setVectorLayer(VectorLayer vectorLayer) {
        this.vectorLayer = vectorLayer;
    }

    public VectorLayer getTextLayer() {
        return textLayer;
    }

    public void setTextLayer(VectorLayer textLayer) {
        this.textLayer = textLayer;
    }

    public VectorLayer getLineLayer() {
        return lineLayer;
    }

    public void setLineLayer(VectorLayer lineLayer) {
        this.lineLayer = lineLayer;
    }
}
