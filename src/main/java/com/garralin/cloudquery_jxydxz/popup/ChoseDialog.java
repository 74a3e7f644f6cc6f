/*
 * Bottom popup for picking values of a task field. A ConfigSelectAdapter lists the options. In
 * type 0 a tap on an item dismisses the popup and reports that item to the single-choice listener.
 * Otherwise the confirm button gathers every option flagged isSelect and reports the list to the
 * multi-choice listener. The protected constructor and the overridable addChosen let
 * TwoLevelChoseDialog swap in its own layout and option lists while reusing the same buttons and
 * callbacks.
 */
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
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段取值的选择（底部弹出）：type 0 单选，点选即返回；1 多选，点"确定"返回选中的项
 */
public class ChoseDialog extends PopupWindow {
    /**
     * Receives the tapped option together with the field the popup was opened for.
     */
    public interface OnSingleChoseListener {
        void onChose(TaskField taskField, SelectBean selectBean);
    }

    /**
     * Receives a new list of every option flagged isSelect when confirm is pressed.
     */
    public interface OnMultiChoseListener {
        void onChose(TaskField taskField, List<SelectBean> selectBeens);
    }

    /** 列出可选项（R.id.recycler） */
    protected final ConfigSelectAdapter adapter;
    /**
     * Set only by the public constructor; stays null on the subclass path, which overrides
     * addChosen instead.
     */
    private List<SelectBean> selectBeans;
    private OnSingleChoseListener singleListener;
    private OnMultiChoseListener multiListener;

    public ChoseDialog(Context context, TaskField taskField, int type, List<SelectBean> selectBeans) {
        this(context, R.layout.popup_chose, taskField, type);
        this.selectBeans = selectBeans;
        adapter.setDatas(selectBeans);
    }

    protected ChoseDialog(Context context, int layoutId, final TaskField taskField, int type) {
        // Full width and content height; the true flag makes the popup focusable so it takes key
        // input, including back.
        super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set because PopupWindow on older platform versions dismisses on
        // outside touch only when one is present.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(taskField == null ? "" : taskField.f_alias);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ConfigSelectAdapter(type);
        // Dismisses first, then calls the single-choice listener if set; with none set the tap
        // only closes the popup.
        adapter.setSelectListener((item, index) -> {
            dismiss();
            if (singleListener != null) {
                singleListener.onChose(taskField, item);
            }
        });
        recycler.setAdapter(adapter);
        View confirm = view.findViewById(R.id.btn_confirm);
        // Confirm is hidden for single choice, so only the tap path can return a value there.
        confirm.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(v -> {
            // A new list per confirm, so a listener may keep it after later confirms.
            List<SelectBean> chosen = new ArrayList<>();
            addChosen(chosen);
            dismiss();
            if (multiListener != null) {
                multiListener.onChose(taskField, chosen);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * 多选"确定"时：把选中的项加入 chosen
     */
    protected void addChosen(List<SelectBean> chosen) {
        addChosen(selectBeans, chosen);
    }

    /**
     * Static and package-visible so the two-level popup can collect per group; a null list adds
     * nothing, and chosen keeps input order.
     */
    static void addChosen(List<SelectBean> beans, List<SelectBean> chosen) {
        if (beans != null) {
            for (SelectBean bean : beans) {
                if (bean.isSelect) {
                    chosen.add(bean);
                }
            }
        }
    }

    /**
     * The two overloads keep separate listeners; setting one does not clear the other.
     */
    public void setOnChoseListener(OnSingleChoseListener listener) {
        this.singleListener = listener;
    }

    public void setOnChoseListener(OnMultiChoseListener listener) {
        this.multiListener = listener;
    }
}
