/*
 * Radio options for one TaskField. An option counts as selected when its name equals
 * String.valueOf of the field's current value, so a null value matches only an option named
 * "null". A click passes the field, the option and its position to the listener, then redraws all
 * rows. The highlight therefore follows whatever value the field holds after the listener returns.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter.autoui;

import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;

/**
 * 单选项：与字段值同名的项为选中
 */
public class RadioAdapter extends CommomAdapter<RadioBean> {
    private final TaskField taskField;
    private OnRadioClickListener onRadioClickListener;

    public RadioAdapter(TaskField taskField) {
        this.taskField = taskField;
    }

    @Override
    public void bindData(final RadioBean item, CommonViewHolder holder, final int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(item.name);
        // Comparison is by text: an Integer value 2 selects the option named "2".
        tv_name.setSelected(item.name.equals(String.valueOf(taskField.getValue())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRadioClickListener != null) {
                    onRadioClickListener.onClick(taskField, item, position);
                }
                // The whole list is refreshed because the previously selected row must lose its
                // highlight too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_radio;
    }

    public void setOnRadioClickListener(OnRadioClickListener onRadioClickListener) {
        this.onRadioClickListener = onRadioClickListener;
    }

    public interface OnRadioClickListener {
        void onClick(TaskField taskField, RadioBean radioBean, int position);
    }
}
