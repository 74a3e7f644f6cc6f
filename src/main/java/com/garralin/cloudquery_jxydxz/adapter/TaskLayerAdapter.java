/*
 * Recycler adapter that lists task layers, each with a name and a checkbox. Binding sets the
 * checkbox from isOpen. A click passes the bean and its new checked state to
 * LayerTaskUtil.setLayerOpen. setDatas replaces the whole list, turns null into an empty list, and
 * redraws.
 */
package com.garralin.cloudquery_jxydxz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.entity.TaskLayerBean;
import com.garralin.cloudquery_jxydxz.util.LayerTaskUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层面板中的任务图层：勾选即在地图上显示
 */
public class TaskLayerAdapter extends RecyclerView.Adapter<TaskLayerAdapter.Holder> {
    private List<TaskLayerBean> datas = new ArrayList<>();

    public void setDatas(List<TaskLayerBean> datas) {
        // Mapping null to an empty list keeps getItemCount and onBindViewHolder from failing on a
        // null list.
        this.datas = datas == null ? new ArrayList<TaskLayerBean>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_layer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final TaskLayerBean bean = datas.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_task_layer_name)).setText(bean.getTaskLayerName());
        final CheckBox show = holder.itemView.findViewById(R.id.cb_task_layer_show);
        show.setOnClickListener(null);
        // setChecked shows the bean's current state when a recycled row is bound.
        show.setChecked(bean.isOpen());
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At click time isChecked already reflects the toggle, so the new state is passed
                // on.
                LayerTaskUtil.getInstance(v.getContext(), null).setLayerOpen(bean, show.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The holder only wraps the row view, so child views are looked up with findViewById on every
     * bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
