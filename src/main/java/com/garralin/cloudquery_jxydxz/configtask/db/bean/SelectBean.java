/*
 * Mutable holder of an id, a display name and a selection flag; ConfigTaskListMgr passes an item's
 * f_id as the id.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

public class SelectBean {
    public String id;
    public String name;
    public boolean isSelect;

    public SelectBean(String id, String name, boolean isSelect) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }
}
