package com.garralin.cloudquery_jxydxz.natural.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类资产的汇总：type 1土地 2森林 3草原 4湿地；area 面积（平方米），value 价值（元），均为数字文本
 */
public class AssetGroup {
    public int type;
    public String area;
    public String value;
    public String remark;
    public List<AssetItem> items = new ArrayList<>();
}
