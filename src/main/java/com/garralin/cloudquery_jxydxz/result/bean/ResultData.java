/*
 * Plain data holder that the result screens fill and read. Every list starts empty, so readers can
 * iterate without null checks unless a field is reassigned.
 */
package com.garralin.cloudquery_jxydxz.result.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命图谱一条记录的分析详情：标签、地类与用地类型面积、概况及分析图、历年现状图（"年份#存储路径"）
 */
public class ResultData {
    public List<String> labels = new ArrayList<>();
    public List<AreaItem> areaItems = new ArrayList<>();
    /**
     * Each entry holds a year and a storage path joined by '#'. Readers must split on that
     * character.
     */
    public ArrayList<String> xzList = new ArrayList<>();
    public String overviewImagePath;
    public String landClassImagePath;
    public String landUseImagePath;

    /**
     * 一项面积：type 2 为地类，3 为用地类型；area 为平方米
     */
    public static class AreaItem {
        public int type;
        public String name;
        /**
         * Kept as text, so callers parse it before doing any arithmetic.
         */
        public String area;
    }
}
