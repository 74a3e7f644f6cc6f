/*
 * Wraps one dictionary item with a selection flag and with links to the items whose f_pid points
 * at it, forming a tree.
 */
package com.garralin.cloudquery_jxydxz.configtask.db.bean;

import com.garralin.cloudquery_jxydxz.configtask.db.enumtb.EnumDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选值：字典项、是否选中、下级字典项
 */
public class SelectEnumDomain {
    private EnumDomain enumDomain;
    private boolean sel;
    /**
     * Starts empty; whoever builds the tree fills it.
     */
    private List<SelectEnumDomain> children = new ArrayList<>();

    public SelectEnumDomain(EnumDomain enumDomain) {
        this.enumDomain = enumDomain;
    }

    public EnumDomain getEnumDomain() {
        return enumDomain;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public List<SelectEnumDomain> getChildren() {
        return children;
    }

    /**
     * 连同各级下级一起选中或取消
     */
    public void setTreeSel(boolean sel) {
        // The recursion sets this node and every descendant, while setSel changes only this node.
        this.sel = sel;
        for (SelectEnumDomain child : children) {
            child.setTreeSel(sel);
        }
    }
}
