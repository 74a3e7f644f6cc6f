/*
 * Edits the text fields of TaskField rows. Each EditText shows the edited text stored in contents
 * when there is one, otherwise the field's own value. Every change is recorded in contents under
 * f_fieldname and is not written back to the TaskField here. When a row loses focus and its field
 * has meta info, a listener is asked to check it. Because rows are recycled, each bind first
 * removes the previous row's listeners so that filling in the new text cannot record it under the
 * old field.
 */
package com.garralin.cloudquery_jxydxz.configtask.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;

import java.util.HashMap;

/**
 * 外业字段的文本输入：f_isedit 为 1 的可编辑；编辑过的文本按字段名记在 contents
 */
public class ConfigTaskWyxxAdapter extends CommomAdapter<TaskField> {
    /**
     * Keyed by field name, so two fields with the same name share one entry.
     */
    public HashMap<String, String> contents = new HashMap<>();
    private onMetainfoListener onMetainfoListener;

    @Override
    public void bindData(final TaskField item, CommonViewHolder holder, int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        final EditText et_value = holder.getView(R.id.et_value);
        tv_name.setText(item.f_alias);
        // The tag holds the watcher from the previous bind. Removing it before setText stops the
        // new item's text being saved under the old item's field name.
        TextWatcher old = (TextWatcher) et_value.getTag();
        if (old != null) {
            et_value.removeTextChangedListener(old);
        }
        // Cleared before setText for the same reason; the new listener is attached only after the
        // text is set.
        et_value.setOnFocusChangeListener(null);
        String text = contents.get(item.f_fieldname);
        // Priority: edited text, then the field value, then "". For example an Integer value 12
        // shows "12".
        et_value.setText(text != null ? text : item.getValue() == null ? "" : String.valueOf(item.getValue()));
        // Non-editable fields are still shown, just disabled.
        et_value.setEnabled(item.f_isedit == 1);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contents.put(item.f_fieldname, s.toString());
            }
        };
        // Attached after setText, so the initial fill is not recorded as an edit.
        et_value.addTextChangedListener(watcher);
        et_value.setTag(watcher);
        // 输入完成（失去焦点）后检查该字段的触发配置
        et_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires only on focus loss, so the check runs once the user leaves the field, not
                // on every keystroke.
                if (!hasFocus && item.getMetaInfo() != null && onMetainfoListener != null) {
                    onMetainfoListener.onCheckMetainfo(item);
                }
            }
        });
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_wyxx;
    }

    public void setOnMetainfoListener(onMetainfoListener onMetainfoListener) {
        this.onMetainfoListener = onMetainfoListener;
    }

    public interface onMetainfoListener {
        void onCheckMetainfo(TaskField taskField);
    }
}
