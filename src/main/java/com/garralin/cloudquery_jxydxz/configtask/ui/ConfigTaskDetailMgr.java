/*
 * Shows one tuban in an overlay panel. The panel's content is a fragment that edits a copy of the
 * row, and the copy is written back on save. showLayout builds the data manager for the task
 * database and hands the copy to the fragment. save runs the fragment's save, writes the copy
 * through the data manager, then copies each value into the original tuban. backBtnClick asks the
 * fragment whether anything changed and offers to save before hiding. The single OnSaveListener
 * hears about a save only when the panel was opened from the list.
 */
package com.garralin.cloudquery_jxydxz.configtask.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.ui.fragment.ConfigTaskAutoWyxxFragment;
import com.garralin.cloudquery_jxydxz.gallery.record.AudioPlayer;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;
import com.garralin.cloudquery_jxydxz.widget.scroll.ScrollLayout;

import java.io.File;

/**
 * 配置任务图斑详情面板（盖在宿主界面上）：外业信息页、保存、返回
 */
public class ConfigTaskDetailMgr {
    public interface OnSaveListener {
        void onSaved(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban);
    }

    private final Activity activity;
    private final ScrollLayout layout;
    private final View saveBtn;
    private ConfigTaskAutoWyxxFragment fragment;
    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;
    /**
     * 表单改的是图斑的副本，保存后才写回 tuban，不保存时 tuban 保持原值
     */
    private ConfigTaskTuban form;
    private ConfigTaskDataManager dataManager;
    private boolean isFromList;
    private OnSaveListener onSaveListener;

    /**
     * Inflates the panel without attaching it, adds it to the content root hidden, and wires the
     * back and save buttons once for the panel's whole life.
     */
    public ConfigTaskDetailMgr(Activity activity) {
        this.activity = activity;
        ViewGroup root = activity.findViewById(android.R.id.content);
        layout = (ScrollLayout) LayoutInflater.from(activity).inflate(R.layout.layout_configtask_detail, root, false);
        layout.setVisibility(View.GONE);
        root.addView(layout);
        layout.findViewById(R.id.configtask_detail_back).setOnClickListener(v -> backBtnClick());
        saveBtn = layout.findViewById(R.id.configtask_detail_save);
        saveBtn.setOnClickListener(v -> save());
    }

    /**
     * 显示图斑详情
     *
     * @param isOnlinePreview 在线预览（只看，不保存）
     * @param isFromList      从图斑列表打开（保存后通知列表）
     */
    public void showLayout(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isOnlinePreview, boolean isFromList) {
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        this.isFromList = isFromList;
        // The database path is CONFIG_TASK_PATH plus the table name and .db, the same name layout
        // the task scan expects.
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(activity, SurveyApp.CONFIG_TASK_PATH
                + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename, tuban.getTaskFields());
        // Because the fragment edits a copy, leaving without saving needs no undo: tuban keeps its
        // old values.
        form = tuban.copy();
        fragment = new ConfigTaskAutoWyxxFragment(layout, taskInfo, form, isOnlinePreview);
        // executePendingTransactions runs the replace right away, so the fragment is attached
        // before the panel becomes visible. commitAllowingStateLoss lets the commit proceed even
        // after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().replace(R.id.configtask_detail_content, fragment).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        saveBtn.setVisibility(isOnlinePreview ? View.GONE : View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        layout.bringToFront();
    }

    public boolean isVisible() {
        return layout.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops any audio playback and removes the fragment. Setting fragment to null makes save and
     * backBtnClick do nothing until the next showLayout.
     */
    public void hiddenLayout() {
        AudioPlayer.stop();
        if (fragment != null) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = null;
        }
        layout.setVisibility(View.GONE);
    }

    /**
     * 返回：有修改时先问是否保存
     */
    public void backBtnClick() {
        // With no fragment, or no reported change, the panel hides at once without a dialog.
        if (fragment == null || !fragment.checkChange()) {
            hiddenLayout();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, null, "图斑已修改，是否保存？", 2);
        dialog.setButtonText("不保存", "保存");
        dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
                hiddenLayout();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                // The panel hides only after a successful save, so a failed save leaves the edits
                // open for another try.
                if (save()) {
                    hiddenLayout();
                }
            }
        });
        dialog.show();
    }

    /**
     * 外业信息写入图斑的字段和任务库
     */
    public boolean save() {
        if (fragment == null) {
            return false;
        }
        // The fragment saves first, so whatever it puts into form is included when updateData
        // writes form to the database.
        fragment.save(null);
        StringBuffer err = new StringBuffer();
        // On failure, tuban keeps its old values and err explains why in the toast.
        if (!dataManager.updateData(form, err)) {
            ToastUtil.showMsg(activity, "保存失败：" + err);
            return false;
        }
        ToastUtil.showMsg(activity, "保存成功");
        // form came from tuban.copy, so both lists hold the same fields in the same order, and
        // index i pairs them.
        for (int i = 0; i < form.getTaskFields().size(); i++) {
            tuban.getTaskFields().get(i).setValue(form.getTaskFields().get(i).getValue());
        }
        // The fragment is reloaded from form once the write has succeeded.
        fragment.initDatas(form);
        if (isFromList && onSaveListener != null) {
            onSaveListener.onSaved(taskInfo, tuban);
        }
        return true;
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }
}
