/*
 * Lists SelectBean options as rows whose selected state mirrors isSelect, in single-choice or
 * multi-choice mode set by the constructor's type. In single mode a tap leaves only the tapped
 * item selected and reports it to OnSelectListener. In multi mode a tap flips that item alone and
 * no listener is called.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter.autoui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;

public class ConfigSelectAdapter extends CommomAdapter<SelectBean> {


    /**
     * 0 selects single mode, and any other value behaves as multi-select.
     */
    private int type; //type=0单选 1多选
    private OnSelectListener selectListener;

    public ConfigSelectAdapter(int type) {
        this.type = type;
    }

    @Override public void bindData(final SelectBean item, CommonViewHolder holder, final int position) {
        final LinearLayout itemLayout = holder.getView(R.id.ll_item_select);
        ImageView imageView = holder.getView(R.id.img);
        TextView tv_name = holder.getView(R.id.tv_name);
        itemLayout.setSelected(item.isSelect);
        tv_name.setText(item.name);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(type == 0){
                    // Matches the tapped item by identity rather than equality, so two equal beans
                    // still end with only one selected. notifyDataSetChanged then redraws every
                    // row from the flags.
                    for(SelectBean bean: datas){
                        itemLayout.setSelected(bean == item);
                        bean.isSelect = (bean == item);
                    }
                    notifyDataSetChanged();
                    if(selectListener != null){
                        selectListener.onSelect(item,position);
                    }
                }else{
                    item.isSelect = !item.isSelect;
                    notifyDataSetChanged();
                }


            }
        });
    }

    @Override public int getLayout(int viewType) {
        return R.layout.item_config_select;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        void onSelect(SelectBean item,int index);
    }
}
