/*
 * Gives the rows of CommomAdapter a holder type of their own; all behaviour comes from
 * RecyclerViewHolder.
 */
package com.garralin.cloudquery_jxydxz.regist.adapter;

import android.view.View;

import common.recycler.adapter.holder.RecyclerViewHolder;

/**
 * CommomAdapter 的行：getView(id) 按 id 取行内的控件
 */
public class CommonViewHolder extends RecyclerViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
