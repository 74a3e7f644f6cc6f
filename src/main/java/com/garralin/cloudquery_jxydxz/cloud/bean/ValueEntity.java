/*
 * Plain data item shared by the chart and its detail list.
 */
package com.garralin.cloudquery_jxydxz.cloud.bean;

/**
 * 饼图及其明细列表的一项：名称、数值、颜色（已解析的颜色值）、是否选中
 */
public class ValueEntity {
    public String name;
    public double value;
    public int colorResId;
    public boolean isSel;
}
