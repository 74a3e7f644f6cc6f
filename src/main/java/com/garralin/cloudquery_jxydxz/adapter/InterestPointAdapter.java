package com.garralin.cloudquery_jxydxz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图层面板中一组收藏点的列表：定位、删除
 */
public class InterestPointAdapter extends RecyclerView.Adapter<InterestPointAdapter.Holder> {
    public interface InterestPointActionListener {
        void onDelete(InterestBean.InterestPointBean intPointBean);

        void onLocate(InterestBean.InterestPointBean intPointBean);
    }

    private final Context context;
    private List<InterestBean.InterestPointBean> datas = new ArrayList<>();
    private InterestPointActionListener listener;

    public InterestPointAdapter(Context context) {
        this.context = context;
    }

    public void setInterestPointActionListener(InterestPointActionListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<InterestBean.InterestPointBean> datas) {
        this.datas = datas == null ? new ArrayList<InterestBean.InterestPointBean>() : datas;
        notifyDataSetChanged();
    }

    public List<InterestBean.InterestPointBean> getDatas() {
        return datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_interest_point, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final InterestBean.InterestPointBean bean = datas.get(position);
        bindPoint(holder.itemView, bean);
        holder.itemView.findViewById(R.id.btn_intpoint_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocate(bean);
                }
            }
        });
        holder.itemView.findViewById(R.id.btn_intpoint_delete).setOnClickListener(new View.OnClickListener() {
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

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
