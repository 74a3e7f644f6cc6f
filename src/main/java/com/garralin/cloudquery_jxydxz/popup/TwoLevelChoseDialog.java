package com.garralin.cloudquery_jxydxz.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.configtask.adapter.autoui.ConfigSelectAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级选择（底部弹出）：左边上级，右边所选上级的下级；type 0 单选下级，1 多选（"确定"返回各组选中的下级）
 */
public class TwoLevelChoseDialog extends PopupWindow {
    public interface OnSingleChoseListener {
        void onChose(TaskField taskField, SelectBean selectBean);
    }

    public interface OnMultiChoseListener {
        void onChose(TaskField taskField, List<SelectBean> selectBeens);
    }

    private OnSingleChoseListener singleListener;
    private OnMultiChoseListener multiListener;

    public TwoLevelChoseDialog(Context context, final TaskField taskField, int type, final List<SelectGroupBean> groups) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_two_level_chose, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(taskField == null ? "" : taskField.f_alias);
        final ConfigSelectAdapter childAdapter = new ConfigSelectAdapter(type);
        childAdapter.setSelectListener((item, index) -> {
            dismiss();
            if (singleListener != null) {
                singleListener.onChose(taskField, item);
            }
        });
        List<SelectBean> groupBeans = new ArrayList<>();
        if (groups != null) {
            for (SelectGroupBean group : groups) {
                groupBeans.add(new SelectBean(group.id, group.name, groupBeans.isEmpty()));
            }
        }
        ConfigSelectAdapter groupAdapter = new ConfigSelectAdapter(0);
        groupAdapter.setSelectListener((item, index) -> childAdapter.setDatas(groups.get(index).getSelectBeen()));
        groupAdapter.setDatas(groupBeans);
        if (!groupBeans.isEmpty()) {
            childAdapter.setDatas(groups.get(0).getSelectBeen());
        }
        RecyclerView groupRecycler = view.findViewById(R.id.recycler_group);
        groupRecycler.setLayoutManager(new LinearLayoutManager(context));
        groupRecycler.setAdapter(groupAdapter);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(childAdapter);
        View confirm = view.findViewById(R.id.btn_confirm);
        confirm.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(v -> {
            List<SelectBean> chosen = new ArrayList<>();
            for (SelectGroupBean group : groups) {
                if (group.getSelectBeen() != null) {
                    for (SelectBean bean : group.getSelectBeen()) {
                        if (bean.isSelect) {
                            chosen.add(bean);
                        }
                    }
                }
            }
            dismiss();
            if (multiListener != null) {
                multiListener.onChose(taskField, chosen);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnChoseListener(OnSingleChoseListener listener) {
        this.singleListener = listener;
    }

    public void setOnChoseListener(OnMultiChoseListener listener) {
        this.multiListener = listener;
    }
}
