/*
 * Plain holder pairing a media type code with its business subtype.
 */
package com.garralin.cloudquery_jxydxz.wyjz.bean;

/**
 * 任务多媒体（照片、视频）：type 媒体类型，subType 所属业务
 */
public class MissionMedia {
    public int type;
    public int subType;
}
