/*
 * Binds each enumerated filter value as a text cell whose selected state mirrors the
 * SelectEnumDomain flag. A tap flips that flag with setSel and redraws only that cell, with no
 * level-based handling and no limit on item count.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter.autoui;

import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;

@SuppressWarnings("ALL")
public class ConfigFilterListValueAdapter extends CommomAdapter<SelectEnumDomain> {

    @Override public void bindData(final SelectEnumDomain item, CommonViewHolder holder, final int position) {
        TextView tv_value = holder.getView(R.id.tv_value);
        tv_value.setText(item.getEnumDomain().f_name);
        tv_value.setSelected(item.isSel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The flag is kept on the item, so it outlasts view recycling, and the rebind
                // redraws the cell from it.
                item.setSel(!item.isSel());
                notifyItemChanged(position);
            }
        });
    }

    @Override public int getLayout(int viewType) {
        return R.layout.item_config_filter_value;
    }
}
