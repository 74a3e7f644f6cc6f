package com.garralin.cloudquery_jxydxz.cloud.bean;

/**
 * 自然保护区一项：饼图点击时按 id 而不是名称回传
 */
public class ZrbhqEntity extends ValueEntity {
    public String id;
}
