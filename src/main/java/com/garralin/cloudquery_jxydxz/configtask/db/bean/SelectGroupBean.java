/*
 * Holds an id and a name with a list of SelectBean entries. The list stays null until
 * setSelectBeen is called.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

import java.util.List;

/**
 * 两级选择的一组：上级字典项及其下级
 */
public class SelectGroupBean {
    public String id;
    public String name;
    private List<SelectBean> selectBeen;

    public SelectGroupBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public List<SelectBean> getSelectBeen() {
        return selectBeen;
    }

    public void setSelectBeen(List<SelectBean> selectBeen) {
        this.selectBeen = selectBeen;
    }
}
