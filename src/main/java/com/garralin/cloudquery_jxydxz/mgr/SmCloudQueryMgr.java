/*
 * A cloud-query page for lifecycle lookup. Its setData fixes type 2 and flag 1 for area picking,
 * then retitles the page.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import com.garralin.cloudquery_jxydxz.MainActivity;

/**
 * 生命周期查询：在地图上圈定范围，与地图云查询一样提交
 */
public class SmCloudQueryMgr extends CloudQueryMgr {

    public SmCloudQueryMgr(MainActivity activity, LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "生命周期查询");
    }

    public void setData() {
        setData(2, 1);
        // Set after setData(2, 1) so it replaces whatever title that call leaves.
        tvTitle.setText("生命周期查询");
    }
}
