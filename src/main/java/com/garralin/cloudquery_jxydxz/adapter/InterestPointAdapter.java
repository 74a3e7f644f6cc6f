/*
 * Recycler adapter for one group of saved points. Each row is filled by bindPoint, and its locate
 * and delete buttons pass the row's bean to an optional InterestPointActionListener. setDatas and
 * getDatas wrap the base adapter's setItems and mItems. bindPoint is public and static, and it
 * fills any view that has the icon, name and lon/lat IDs.
 */
package com.garralin.cloudquery_jxydxz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;

import java.util.List;
import java.util.Locale;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

/**
 * 图层面板中一组收藏点的列表：定位、删除
 */
public class InterestPointAdapter extends BaseRecyclerAdapter<InterestBean.InterestPointBean> {
    /**
     * Callbacks receive the bean itself, not its position, so handlers must find the item in the
     * list on their own.
     */
    public interface InterestPointActionListener {
        void onDelete(InterestBean.InterestPointBean intPointBean);

        void onLocate(InterestBean.InterestPointBean intPointBean);
    }

    /**
     * While this is null, button clicks do nothing. It is read at click time, so it can also be
     * set after rows are bound.
     */
    private InterestPointActionListener listener;

    public InterestPointAdapter(Context context) {
        super(context, InterestBean.InterestPointBean.class, R.layout.item_interest_point);
    }

    public void setInterestPointActionListener(InterestPointActionListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<InterestBean.InterestPointBean> datas) {
        setItems(datas);
    }

    public List<InterestBean.InterestPointBean> getDatas() {
        // Returns the base class's item list itself, so changes through this reference affect the
        // adapter's data.
        return mItems;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final InterestBean.InterestPointBean bean, int position) {
        bindPoint(holder.itemView, bean);
        // Listeners are attached again on every bind, so a recycled row always reports the bean it
        // currently shows.
        holder.getView(R.id.btn_intpoint_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocate(bean);
                }
            }
        });
        holder.getView(R.id.btn_intpoint_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(bean);
                }
            }
        });
    }

    /**
     * 收藏点一行：图标、名称、经纬度
     */
    public static void bindPoint(View row, InterestBean.InterestPointBean bean) {
        ((ImageView) row.findViewById(R.id.iv_intpoint_icon)).setImageResource(Common.getNormalDrawFromDrawIndex(bean.getDrawbleIndex()));
        ((TextView) row.findViewById(R.id.tv_intpoint_name)).setText(bean.getName());
        ((TextView) row.findViewById(R.id.tv_intpoint_lonlat)).setText(String.format(Locale.CHINA, "%.6f, %.6f", bean.getLon(), bean.getLat()));
    }
}
