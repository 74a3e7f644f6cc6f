package com.garralin.cloudquery_jxydxz.map;

/**
 * 底图类型：1 天地图影像、2 天地图矢量、4 天地图离线、6 谷歌影像（数字直接写在代码里），谷歌街道用此常量
 */
public class MapTypes {
    public static final int GOOGLE_STREET = 7;
}
