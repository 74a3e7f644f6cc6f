/*
 * Place-search result whose coordinates getPoint converts into the integer microdegree form that
 * GeoPoint takes.
 */
package com.garralin.cloudquery_jxydxz.search.bean;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * 地点搜索结果（WGS-84 经纬度）
 */
public class PoiResultBean {
    public String name;
    public String address;
    public double lon;
    public double lat;

    public GeoPoint getPoint() {
        // Scales to millionths of a degree, and the int cast truncates toward zero. For example,
        // lat 30.1234567 becomes 30123456.
        return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
    }
}
