package com.garralin.cloudquery_jxydxz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;

/**
 * 选项对话框：按选项组列出选项，点选后返回序号和文字
 */
public class OptionDialog extends Dialog {
    public interface OnOptionSelectedListener {
        void onOptionSelected(int index, String label);
    }

    /** 8 变化图斑认定情况，9 认定不通过类型 */
    private static final String[] OPTIONS_8 = {"通过", "不通过"};
    private static final String[] OPTIONS_9 = {"存有撂荒/零星/劣质耕地", "实为林园草坑塘", "实为设施农用地", "实为其他农用地",
            "实为农村道路/沟渠等线性地物", "实为建设用地", "其他"};

    private OnOptionSelectedListener listener;

    public OptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_option);
    }

    /**
     * 列出选项组 optionSet 的选项，current 为当前选中的文字
     */
    public void setSelectedOption(int optionSet, String current) {
        String[] options = optionSet == 8 ? OPTIONS_8 : optionSet == 9 ? OPTIONS_9 : new String[0];
        LinearLayout list = findViewById(R.id.ll_options);
        list.removeAllViews();
        for (int i = 0; i < options.length; i++) {
            final int index = i;
            final String label = options[i];
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_config_radio, list, false);
            item.setText(label);
            item.setSelected(label.equals(current));
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onOptionSelected(index, label);
                }
            });
            list.addView(item);
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }
}
