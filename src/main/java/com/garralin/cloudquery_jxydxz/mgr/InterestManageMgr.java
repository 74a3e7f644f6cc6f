/*
 * Lists every saved point as a row "group：name": the default group first, then each group in
 * creation order. Tapping a row opens the detail panel. Each showLayout reloads from the database.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_jxydxz.interestpoint.db.InterestPointDbManager;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏点管理：按组列出全部收藏点，点选查看
 */
public class InterestManageMgr extends BaseLayoutMgr {
    /**
     * Runs parallel to rows, so a list position indexes both lists.
     */
    private final List<InterestBean.InterestPointBean> points = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public InterestManageMgr(MainActivity activity, final LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "收藏点管理");
        // The adapter wraps rows itself, so refilling the list and calling notifyDataSetChanged
        // updates the view.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                layoutMgr.getInterestPointMgr().showInterestPoint(points.get(position));
            }
        });
    }

    @Override
    public void showLayout() {
        super.showLayout();
        points.clear();
        rows.clear();
        StringBuffer err = new StringBuffer();
        List<InterestBean.InterestPointBean> defaults = InterestPointDbManager.getInstance(activity).getDefaultInterestPoints(err);
        // Both reads append their errors to the same buffer, so one toast can carry both messages.
        List<InterestBean> groups = InterestPointDbManager.getInstance(activity).getAllInterest(err);
        // On a partial failure the read that succeeded is still listed after the toast.
        if (defaults == null || groups == null) {
            ToastUtil.showMsg(activity, err.toString());
        }
        add("默认组", defaults);
        if (groups != null) {
            for (InterestBean group : groups) {
                add(group.getGroupName(), group.getIntPoints());
            }
        }
        setHint("共" + points.size() + "个收藏点");
        adapter.notifyDataSetChanged();
    }

    private void add(String group, List<InterestBean.InterestPointBean> list) {
        // A null list from a failed read adds nothing.
        if (list == null) {
            return;
        }
        for (InterestBean.InterestPointBean bean : list) {
            points.add(bean);
            rows.add(group + "：" + bean.getName());
        }
    }
}
