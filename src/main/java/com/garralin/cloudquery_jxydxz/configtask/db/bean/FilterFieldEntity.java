/*
 * Ties one filter group to its selectable dictionary values for the filter list. expand starts
 * true and changes only through setExpand.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

import com.garralin.cloudquery_jxydxz.configtask.db.auto.bean.TaskGroupInfo;

import java.util.List;

/**
 * 一个筛选字段及其可选值
 */
public class FilterFieldEntity {
    private TaskGroupInfo groupInfo;
    private boolean expand = true;
    /**
     * A flat list of every dictionary item for the field. It may also hold a placeholder entry
     * whose f_code is null.
     */
    private List<SelectEnumDomain> values;

    public FilterFieldEntity(TaskGroupInfo groupInfo, List<SelectEnumDomain> values) {
        this.groupInfo = groupInfo;
        this.values = values;
    }

    public TaskGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<SelectEnumDomain> getValues() {
        return values;
    }
}
