package com.garralin.cloudquery_jxydxz.widget.config;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.autoui.RadioAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单选字段：标题和选项（选项 id -> 名称）
 */
public class GwRadioGroup {
    private final View view;
    private final RadioAdapter adapter;

    public GwRadioGroup(Context context, TaskField taskField, Map<String, String> options) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_gw_radio_group, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(taskField.f_alias);
        List<RadioBean> beans = new ArrayList<>();
        for (String name : options.values()) {
            beans.add(new RadioBean(name));
        }
        adapter = new RadioAdapter(taskField);
        adapter.setDatas(beans);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(context, 3));
        recycler.setAdapter(adapter);
    }

    public View getView() {
        return view;
    }

    public void setOnRadioClickListener(RadioAdapter.OnRadioClickListener listener) {
        adapter.setOnRadioClickListener(listener);
    }
}
