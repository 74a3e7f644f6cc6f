/*
 * Text fields for one land class in an asset group; values stay as delivered, empty when absent.
 */
package com.garralin.cloudquery_jxydxz.natural.bean;

/**
 * 一类资产中的一个地类，数值均为数字文本（没有该项时为空）：面积（平方米）、经济价值（元）、
 * 名义价值（元）、蓄积量（立方米）、干草产量（千克）
 */
public class AssetItem {
    public String name;
    public String area;
    public String economicValue;
    public String nominalValue;
    public String stockVolume;
    public String hayYield;
}
