/*
 * Two-level variant of the choice popup. Groups are listed on the left through their own
 * single-choice adapter, built in the same order as groups. Tapping group i loads its options into
 * the inherited right-hand adapter. On confirm the overridden addChosen walks every group, so
 * choices made in groups no longer shown are kept.
 */
package com.garralin.cloudquery_jxydxz.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.autoui.ConfigSelectAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级选择（底部弹出）：左边上级，右边所选上级的下级；type 0 单选下级，1 多选（"确定"返回各组选中的下级）
 */
public class TwoLevelChoseDialog extends ChoseDialog {
    /**
     * Kept for addChosen; list indices must match the positions in the left-hand list.
     */
    private final List<SelectGroupBean> groups;

    public TwoLevelChoseDialog(Context context, TaskField taskField, int type, final List<SelectGroupBean> groups) {
        super(context, R.layout.popup_two_level_chose, taskField, type);
        this.groups = groups;
        List<SelectBean> groupBeans = new ArrayList<>();
        if (groups != null) {
            for (SelectGroupBean group : groups) {
                // isEmpty() is true only before the first add, so exactly the first group starts
                // selected, matching the options loaded below.
                groupBeans.add(new SelectBean(group.id, group.name, groupBeans.isEmpty()));
            }
        }
        ConfigSelectAdapter groupAdapter = new ConfigSelectAdapter(0);
        // The index maps straight into groups because groupBeans was built by iterating groups in
        // order.
        groupAdapter.setSelectListener((item, index) -> adapter.setDatas(groups.get(index).getSelectBeen()));
        groupAdapter.setDatas(groupBeans);
        // With no groups the right-hand list stays empty.
        if (!groupBeans.isEmpty()) {
            adapter.setDatas(groups.get(0).getSelectBeen());
        }
        RecyclerView groupRecycler = getContentView().findViewById(R.id.recycler_group);
        groupRecycler.setLayoutManager(new LinearLayoutManager(context));
        groupRecycler.setAdapter(groupAdapter);
    }

    @Override
    protected void addChosen(List<SelectBean> chosen) {
        // Collects from every group, not only the one currently shown; order follows groups, then
        // options.
        for (SelectGroupBean group : groups) {
            addChosen(group.getSelectBeen(), chosen);
        }
    }
}
