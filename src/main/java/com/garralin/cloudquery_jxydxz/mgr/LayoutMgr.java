/*
 * Builds and owns the map panels on one container and routes the back key. Panels that take this
 * manager share stackLayoutMgr. The task detail and config task panels get different constructor
 * arguments, and onBackPressed checks them by their own visibility before the stack.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.view.ViewGroup;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.configtask.ui.ConfigTaskDetailMgr;
import com.garralin.cloudquery_jxydxz.configtask.ui.ConfigTaskListMgr;
import com.garralin.cloudquery_jxydxz.dailytask.TaskTbDetailMgr;

/**
 * 地图页上的各个面板
 */
public class LayoutMgr {
    private final ViewGroup container;
    /**
     * Set at field initialisation, so it exists before any panel is built.
     */
    private final StackLayoutMgr stackLayoutMgr = new StackLayoutMgr();
    private final PoiResultMgr poiResultMgr;
    private final SearchMgr searchMgr;
    private final InterestPointMgr interestPointMgr;
    private final CloudQueryMgr cloudQueryMgr;
    private final SmCloudQueryMgr smCloudQueryMgr;
    private final MeasureMgr measureMgr;
    private final InterestManageMgr interestManageMgr;
    private final PanelMgr panelMgr;
    private final TaskTbDetailMgr taskTbDetailMgr;
    private final ConfigTaskDetailMgr configTaskDetailMgr;
    private final ConfigTaskListMgr configTaskListMgr;

    public LayoutMgr(MainActivity activity, ViewGroup container) {
        // Assigned first because each panel constructor calls getContainer to add its view.
        this.container = container;
        poiResultMgr = new PoiResultMgr(activity, this);
        searchMgr = new SearchMgr(activity, this);
        interestPointMgr = new InterestPointMgr(activity, this);
        cloudQueryMgr = new CloudQueryMgr(activity, this);
        smCloudQueryMgr = new SmCloudQueryMgr(activity, this);
        measureMgr = new MeasureMgr(activity, this);
        interestManageMgr = new InterestManageMgr(activity, this);
        panelMgr = new PanelMgr(activity, this);
        taskTbDetailMgr = new TaskTbDetailMgr(activity, container);
        configTaskDetailMgr = new ConfigTaskDetailMgr(activity);
        // Takes the detail manager, so that manager must be built first.
        configTaskListMgr = new ConfigTaskListMgr(activity, configTaskDetailMgr);
    }

    /**
     * Package-private, for the panels in this package.
     */
    ViewGroup getContainer() {
        return container;
    }

    /**
     * 返回键：关闭最上层的面板；没有面板时返回 false
     */
    public boolean onBackPressed() {
        // The config detail is checked before the list, so back from the detail does not close the
        // list.
        if (configTaskDetailMgr.isVisible()) {
            configTaskDetailMgr.backBtnClick();
            return true;
        }
        if (configTaskListMgr.isVisible()) {
            configTaskListMgr.backBtnClick();
            return true;
        }
        if (taskTbDetailMgr.isVisible()) {
            // This panel is hidden rather than closed through backBtnClick.
            taskTbDetailMgr.hiddenLayout();
            return true;
        }
        // Returning false lets the caller handle the back key itself.
        if (!stackLayoutMgr.isLayoutInStack()) {
            return false;
        }
        // Closes only the top panel on the stack.
        stackLayoutMgr.backBtnClick();
        return true;
    }

    public boolean isPanelShowing() {
        // Only panelMgr's visibility counts here.
        return panelMgr.isVisible();
    }

    public StackLayoutMgr getStackLayoutMgr() {
        return stackLayoutMgr;
    }

    public PoiResultMgr getPoiResultMgr() {
        return poiResultMgr;
    }

    public SearchMgr getSearchMgr() {
        return searchMgr;
    }

    public InterestPointMgr getInterestPointMgr() {
        return interestPointMgr;
    }

    public CloudQueryMgr getCloudQueryMgr() {
        return cloudQueryMgr;
    }

    public SmCloudQueryMgr getSmCloudQueryMgr() {
        return smCloudQueryMgr;
    }

    public MeasureMgr getMeasureMgr() {
        return measureMgr;
    }

    public InterestManageMgr getInterestManageMgr() {
        return interestManageMgr;
    }

    public PanelMgr getPanelMgr() {
        return panelMgr;
    }

    public TaskTbDetailMgr getTaskTbDetailMgr() {
        return taskTbDetailMgr;
    }

    public ConfigTaskDetailMgr getConfigTaskDetailMgr() {
        return configTaskDetailMgr;
    }

    /**
     * 任务页（配置任务列表）
     */
    public ConfigTaskListMgr getConfigTaskListMgr() {
        return configTaskListMgr;
    }
}
