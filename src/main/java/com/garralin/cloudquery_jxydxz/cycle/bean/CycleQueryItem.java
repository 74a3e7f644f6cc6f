/*
 * Subclass of CycleProject that gives each inherited value a second field under the name the list
 * uses. Each setter writes both the inherited field and its twin, so the pair only stays equal
 * when values arrive through these setters. Assigning a public field directly, for example
 * item.name = "x", leaves title unchanged. The id and requestId fields have no twin.
 */
package com.garralin.cloudquery_jxydxz.cycle.bean;

/**
 * 同一条项目记录在项目列表（QueryListAdapter）里的叫法。getMXList 填的就是它，
 * 所以它也是一个 CycleProject：服务器按 CycleProject 的字段名回答，每个值同时填入这里的同义字段。
 */
public class CycleQueryItem extends CycleProject {
    public String title;
    public String docNumber;
    public String typeCode;
    /**
     * Mirrors queryStatus and uses the same 0/1/2 codes as CycleProject.
     */
    public int status;
    public String region;
    public int count;

    public void setName(String name) {
        this.name = name;
        this.title = name;
    }

    public void setNumber(String number) {
        this.number = number;
        this.docNumber = number;
    }

    public void setType(String type) {
        this.type = type;
        this.typeCode = type;
    }

    public void setQueryStatus(int queryStatus) {
        this.queryStatus = queryStatus;
        this.status = queryStatus;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
        this.region = regionName;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
        this.count = recordCount;
    }
}
