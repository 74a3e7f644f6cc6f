/*
 * Shows filter groups, each with a header and a vertical list of its values. The expanded flag
 * lives in each FilterFieldEntity: clicking the header flips it and rebinds that row. That rebind
 * sets the icon and the child list's visibility and builds a new child adapter over the entity's
 * values.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter.autoui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.FilterFieldEntity;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;

/**
 * Like ConfigFilterAdapter, but values are in a vertical list, with no dictionary level, no "more"
 * callback and no list of values.
 */
public class ConfigFilterListAdapter extends CommomAdapter<FilterFieldEntity> {

    @Override public void bindData(final FilterFieldEntity entity, CommonViewHolder holder, final int position) {
        View lay_content = holder.getView(R.id.lay_content);
        TextView tv_title = holder.getView(R.id.tv_title);
        ImageView iv_expand = holder.getView(R.id.iv_expand);
        RecyclerView recycler = holder.getView(R.id.recycler);
        // A new layout manager is set on every bind, before the child adapter is attached.
        recycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));

        tv_title.setText(entity.getGroupInfo().f_alias);
        // Icon and visibility both follow the entity, so a recycled row shows this group's state,
        // not the previous one's.
        if(entity.isExpand()) {
            iv_expand.setImageResource(R.mipmap.list_conciseness);
            recycler.setVisibility(View.VISIBLE);
        }else{
            iv_expand.setImageResource(R.mipmap.list_expand);
            recycler.setVisibility(View.GONE);
        }
        //加载数据
        CommomAdapter<SelectEnumDomain> childAdapter = new ConfigFilterListValueAdapter();
        childAdapter.setDatas(entity.getValues());
        recycler.setAdapter(childAdapter);

        lay_content.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                entity.setExpand(!entity.isExpand());
                // Uses the position captured at bind time and rebinds only this group row.
                notifyItemChanged(position);
            }
        });
    }

    @Override public int getLayout(int viewType) {
        return R.layout.item_config_filter_item;
    }
}
