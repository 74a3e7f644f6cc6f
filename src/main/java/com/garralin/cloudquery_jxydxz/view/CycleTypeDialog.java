package com.garralin.cloudquery_jxydxz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.garralin.cloudquery_jxydxz.R;

/**
 * 生命周期菜单：1 生命周期查询、2 项目筛选查询、3 查询结果
 */
public class CycleTypeDialog extends Dialog {
    public interface OnCycleTypeClickListener {
        void onTypeClick(int type);
    }

    private OnCycleTypeClickListener listener;

    public CycleTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_cycle_type);
        bind(R.id.cycle_type_query, 1);
        bind(R.id.cycle_type_filter, 2);
        bind(R.id.cycle_type_result, 3);
    }

    private void bind(int id, final int type) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTypeClick(type);
                }
            }
        });
    }

    public void setOnCycleTypeClickListener(OnCycleTypeClickListener listener) {
        this.listener = listener;
    }
}
