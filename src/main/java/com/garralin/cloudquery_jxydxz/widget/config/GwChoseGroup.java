package com.garralin.cloudquery_jxydxz.widget.config;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.db.EnumDataManager;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.configtask.db.enumtb.EnumDomain;

import java.util.Arrays;
import java.util.List;

/**
 * 选择字段：标题和所选值的名称（多个以 & 连接），点击时通知选择
 */
public class GwChoseGroup {
    public interface OnChoseListener {
        void onChoseClick(TaskField taskField);
    }

    private final View view;
    private final TextView tvValue;
    private OnChoseListener listener;

    public GwChoseGroup(Context context, final TaskField taskField) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_gw_chose_group, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(taskField.f_alias);
        tvValue = view.findViewById(R.id.tv_value);
        tvValue.setText(getNames(taskField));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChoseClick(taskField);
            }
        });
    }

    /**
     * 字段值（字典代码，多个以 & 分隔）对应的名称
     */
    private static String getNames(TaskField taskField) {
        Object value = taskField.getValue();
        if (value == null || TextUtils.isEmpty(taskField.f_dicno)) {
            return value == null ? "" : String.valueOf(value);
        }
        List<EnumDomain> domains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(taskField.f_dicno));
        List<String> codes = Arrays.asList(String.valueOf(value).split("&"));
        StringBuilder names = new StringBuilder();
        if (domains != null) {
            for (EnumDomain domain : domains) {
                if (codes.contains(domain.f_code)) {
                    names.append(names.length() == 0 ? "" : "&").append(domain.f_name);
                }
            }
        }
        return names.toString();
    }

    public View getView() {
        return view;
    }

    public void setOnChoseListener(OnChoseListener listener) {
        this.listener = listener;
    }

    public void setValueText(String text) {
        tvValue.setText(text);
    }
}
