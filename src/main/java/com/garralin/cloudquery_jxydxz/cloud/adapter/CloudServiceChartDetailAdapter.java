/*
 * ListView adapter for the chart's detail rows. Each row shows a colour swatch, the name and the
 * value with two decimals, and its background reflects isSel. updateData swaps in a new list
 * reference and redraws every row. A caller that changes isSel on the current list must also
 * trigger a refresh.
 */
package com.garralin.cloudquery_jxydxz.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.cloud.bean.ValueEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 饼图明细列表：每行颜色块、名称、数值，选中的行高亮
 */
public class CloudServiceChartDetailAdapter extends BaseAdapter {
    private List<ValueEntity> list;
    /**
     * Always two decimals and at least one integer digit: 3.456 shows "3.46" and 0.5 shows "0.50".
     */
    private DecimalFormat format = new DecimalFormat("##0.00");

    public CloudServiceChartDetailAdapter(List<ValueEntity> list) {
        this.list = list;
    }

    public void updateData(List<ValueEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never reached with a null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and every view is reset below so nothing from the previous
        // entity remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_detail, parent, false);
        }
        ValueEntity entity = list.get(position);
        // colorResId is used directly as a colour value, not looked up as a resource.
        convertView.findViewById(R.id.v_chart_color).setBackgroundColor(entity.colorResId);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(entity.name);
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(format.format(entity.value));
        // Both states set the background, so a recycled row never keeps another row's highlight.
        convertView.setBackgroundColor(parent.getResources().getColor(
                entity.isSel ? R.color.chart_row_selected : R.color.chart_row_normal));
        return convertView;
    }
}
