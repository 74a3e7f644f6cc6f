/*
 * Holds one stage group from a map-area query result: its name, count and stage, plus the project
 * entries listed under it.
 */
package com.garralin.cloudquery_jxydxz.cycle.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图范围查询结果中的一个环节分组及其项目
 */
public class CycleGroup {
    public String name;
    public int count;
    public String stage;
    /**
     * A new instance starts with an empty list, so children can be added without a null check.
     */
    public List<Child> children = new ArrayList<>();

    public static class Child {
        public String projectId;
        public String name;
        public String number;
        public String district;
        public int recordCount;
        /** 0 无结果，1 分析中，2 完成 */
        public int status;
    }
}
