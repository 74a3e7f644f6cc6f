/*
 * Base RecyclerView adapter that inflates the layout chosen by getLayout and passes each item,
 * holder and position to bindData. The list is set with setDatas, which redraws everything.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;

import java.util.List;

/**
 * 列表适配器：子类给出行布局（getLayout）和绑定（bindData），数据由 setDatas 给出
 */
public abstract class CommomAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * Held by reference; changes made to this list elsewhere appear only after a notify call.
     */
    protected List<T> datas;

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public abstract void bindData(T item, CommonViewHolder holder, int position);

    public abstract int getLayout(int viewType);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The position is passed so that subclasses can refresh just that row.
        bindData(datas.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datas == null ? 0 : datas.size();
    }
}
