/*
 * Shows up to four values of one filter group inside a ConfigFilterAdapter card and applies taps
 * according to the field's dictionary level. A tap on the entry whose name equals the more label
 * does not select anything. It goes to OnMoreClickListener, which the parent forwards with the
 * group's position. Any other tap toggles the value and redraws that cell.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter.autoui;

import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;

import java.util.List;

@SuppressWarnings("ALL")
public class ConfigFilterValueAdapter extends CommomAdapter<SelectEnumDomain> {

    private int fieldDicLevel;
    private OnMoreClickListener onItemClickListener;

    public ConfigFilterValueAdapter(int fieldDicLevel) {
        this.fieldDicLevel = fieldDicLevel;
    }

    /**
     * Caps the visible rows at four. A null list gives 0, a list of 7 gives 4 and a list of 3
     * gives 3, and items past the fourth are never bound.
     */
    @Override public int getItemCount() {
        List<SelectEnumDomain> values = this.datas;
        return values == null ? 0 : values.size() > 4 ? 4 : values.size();//最多显示4条
    }

    @Override public void bindData(final SelectEnumDomain item, CommonViewHolder holder, final int position) {
        TextView tv_value = holder.getView(R.id.tv_value);
        tv_value.setText(item.getEnumDomain().f_name);
        tv_value.setSelected(item.isSel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(item.getEnumDomain().f_name.equals("查看更多")) {
                    if(onItemClickListener != null) onItemClickListener.onMoreClicked();
                }else{
                    // Level 1 toggles with setSel, while level 0 and every other level toggle with
                    // setTreeSel. Both branches take the new state from isSel.
                    if(fieldDicLevel == 0) {
                        item.setTreeSel(!item.isSel());
                    }else if(fieldDicLevel == 1) {
                        item.setSel(!item.isSel());
                    }else{
                        item.setTreeSel(!item.isSel());
                    }
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override public int getLayout(int viewType) {
        return R.layout.item_config_filter_value;
    }
    
    public void setOnItemClickListener(OnMoreClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnMoreClickListener{
        void onMoreClicked();
    }
}
