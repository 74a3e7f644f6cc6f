/*
 * Region code and name, parsed from server JSON by SurveyLogic.
 */
package com.garralin.cloudquery_jxydxz.assets.bean;

/**
 * 资产权益的区域：行政区（区县代码、名称），或一类自然保护地中的一处（编码、名称）
 */
public class AssetRegion {
    public String regionCode;
    public String regionName;
}
