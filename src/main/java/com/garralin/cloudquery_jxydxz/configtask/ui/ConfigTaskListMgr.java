/*
 * Drives the configuration-task overlay through two list states under one title bar: the task
 * databases found on disk, then the tuban rows of the opened task, with a filter panel over that
 * list. curTask marks which state is showing, and null means the task list. openTask loads the
 * task's configuration, data manager and rows into allTubans, then builds the filter fields from
 * the dictionary database. applyFilter copies the matching rows into shownTubans for the adapter.
 * Row edits go through the shared ConfigTaskDetailMgr, whose save listener re-runs the filter.
 * Deletes go through the data manager and drop the row from allTubans.
 */
package com.garralin.cloudquery_jxydxz.configtask.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_jxydxz.configtask.adapter.autoui.ConfigFilterAdapter;
import com.garralin.cloudquery_jxydxz.configtask.adapter.autoui.ConfigTuBanAutoListAdapter;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_jxydxz.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_jxydxz.configtask.db.EnumDataManager;
import com.garralin.cloudquery_jxydxz.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_jxydxz.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.FilterFieldEntity;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_jxydxz.configtask.db.bean.TaskField;
import com.garralin.cloudquery_jxydxz.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_jxydxz.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_jxydxz.popup.ChoseDialog;
import com.garralin.cloudquery_jxydxz.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 配置任务页（盖在宿主界面上）：任务列表 -> 任务的图斑列表（筛选、删除、分享、管理） -> 图斑详情
 */
public class ConfigTaskListMgr {
    /**
     * Name of the placeholder entry inserted into long filter lists. Its f_code is null, which is
     * how showMore and applyFilter skip it.
     */
    private static final String MORE = "查看更多";

    private final Activity activity;
    private final ConfigTaskDetailMgr detailMgr;
    private final View layout;
    private final TextView tvTitle;
    private final TextView btnManage;
    private final View btnFilter;
    private final RecyclerView taskRecycler;
    private final RecyclerView tubanRecycler;
    private final View filterLayout;
    private final RecyclerView filterRecycler;

    /**
     * Handed to taskAdapter once in the constructor; showTasks refills this same list and notifies
     * the adapter instead of replacing it.
     */
    private final List<LownerConfigInfo> tasks = new ArrayList<>();
    private final CommomAdapter<LownerConfigInfo> taskAdapter;
    private LownerConfigInfo curTask;
    private ConfigTaskInfo taskInfo;
    private List<TaskField> fields;
    private ConfigTaskDataManager dataManager;
    /**
     * Every row read for curTask. shownTubans is the filtered subset given to the adapter and is
     * rebuilt by applyFilter.
     */
    private final List<ConfigTaskTuban> allTubans = new ArrayList<>();
    private final List<ConfigTaskTuban> shownTubans = new ArrayList<>();
    private ConfigTuBanAutoListAdapter tubanAdapter;
    /**
     * One entry per filter group that has dictionary values; rebuilt by initFilters each time a
     * task opens.
     */
    private final List<FilterFieldEntity> filters = new ArrayList<>();
    private ConfigFilterAdapter filterAdapter;

    /**
     * Inflates the panel into the activity's content root, hidden until showLayout. tubanAdapter
     * and filterAdapter stay null until openTask, and the manage and filter buttons are hidden by
     * showTasks until then.
     */
    public ConfigTaskListMgr(Activity activity, ConfigTaskDetailMgr detailMgr) {
        this.activity = activity;
        this.detailMgr = detailMgr;
        ViewGroup root = activity.findViewById(android.R.id.content);
        layout = LayoutInflater.from(activity).inflate(R.layout.layout_configtask_list, root, false);
        layout.setVisibility(View.GONE);
        root.addView(layout);
        tvTitle = layout.findViewById(R.id.configtask_list_title);
        btnManage = layout.findViewById(R.id.configtask_list_manage);
        btnFilter = layout.findViewById(R.id.configtask_list_filter);
        taskRecycler = layout.findViewById(R.id.configtask_task_recycler);
        tubanRecycler = layout.findViewById(R.id.configtask_tuban_recycler);
        filterLayout = layout.findViewById(R.id.configtask_filter_layout);
        filterRecycler = layout.findViewById(R.id.configtask_filter_recycler);
        taskRecycler.setLayoutManager(new LinearLayoutManager(activity));
        tubanRecycler.setLayoutManager(new LinearLayoutManager(activity));
        filterRecycler.setLayoutManager(new LinearLayoutManager(activity));

        taskAdapter = new CommomAdapter<LownerConfigInfo>() {
            @Override
            public void bindData(final LownerConfigInfo item, CommonViewHolder holder, int position) {
                ((TextView) holder.getView(R.id.tv_name)).setText(item.f_name);
                holder.getView(R.id.tv_new).setVisibility(item.isNewMsg == 1 ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(v -> openTask(item));
            }

            @Override
            public int getLayout(int viewType) {
                return R.layout.item_config_task;
            }
        };
        taskAdapter.setDatas(tasks);
        taskRecycler.setAdapter(taskAdapter);

        layout.findViewById(R.id.configtask_list_back).setOnClickListener(v -> backBtnClick());
        btnFilter.setOnClickListener(v -> filterLayout.setVisibility(View.VISIBLE));
        // Toggles the adapter's manager mode and relabels the button. The button is visible only
        // after openTask has created tubanAdapter.
        btnManage.setOnClickListener(v -> {
            boolean manager = !tubanAdapter.isManager();
            tubanAdapter.updateView(manager);
            btnManage.setText(manager ? "完成" : "管理");
        });
        // Reset clears the selection flags only, and the list is not refiltered until confirm is
        // pressed. values is the flat list of every item, so nested children are cleared too.
        layout.findViewById(R.id.configtask_filter_reset).setOnClickListener(v -> {
            for (FilterFieldEntity entity : filters) {
                for (SelectEnumDomain value : entity.getValues()) {
                    value.setSel(false);
                }
            }
            filterAdapter.notifyDataSetChanged();
        });
        layout.findViewById(R.id.configtask_filter_confirm).setOnClickListener(v -> {
            filterLayout.setVisibility(View.GONE);
            applyFilter();
        });
        // The detail panel has already written the saved values into the same tuban object held in
        // allTubans. That row may now pass or fail the filter, so the shown list is rebuilt.
        detailMgr.setOnSaveListener((info, tuban) -> {
            if (curTask != null) {
                applyFilter();
            }
        });
    }

    /**
     * 显示任务列表
     */
    public void showLayout() {
        // Each opening starts from the task list and rescans the disk.
        layout.setVisibility(View.VISIBLE);
        layout.bringToFront();
        showTasks();
    }

    public boolean isVisible() {
        return layout.getVisibility() == View.VISIBLE;
    }

    public void hiddenLayout() {
        layout.setVisibility(View.GONE);
    }

    /**
     * 返回：筛选 -> 图斑列表 -> 任务列表 -> 关闭
     */
    public void backBtnClick() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
        } else if (curTask != null) {
            showTasks();
        } else {
            hiddenLayout();
        }
    }

    /**
     * Resets to the task-list state. Clearing curTask is what makes the next back press close the
     * panel.
     */
    private void showTasks() {
        curTask = null;
        tvTitle.setText("配置任务");
        btnManage.setVisibility(View.GONE);
        btnFilter.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        tubanRecycler.setVisibility(View.GONE);
        taskRecycler.setVisibility(View.VISIBLE);
        tasks.clear();
        tasks.addAll(AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask());
        taskAdapter.notifyDataSetChanged();
        if (tasks.isEmpty()) {
            ToastUtil.showMsg(activity, "没有配置任务");
        }
    }

    /**
     * 打开任务的图斑列表（读过即清除新消息标记）
     */
    private void openTask(LownerConfigInfo info) {
        // getConfigInfos returns an empty map on any read error or when t_taskinfo has no row, and
        // in that case nothing else changes.
        Map<ConfigTaskInfo, List<TaskField>> infos = ParserConfigTaskManager.getInstance().getConfigInfos(info.locaDbpath);
        if (infos.isEmpty()) {
            ToastUtil.showMsg(activity, "任务库读取失败");
            return;
        }
        // The flag is cleared on disk and in info before the rows load, so it stays cleared even
        // if reading the rows reports an error.
        if (info.isNewMsg == 1) {
            AllConfigTaskInfoHelper.getHelper().setNewMsg(info, 0);
        }
        curTask = info;
        // The map holds at most one entry, so its first key is the task.
        taskInfo = infos.keySet().iterator().next();
        fields = infos.get(taskInfo);
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(activity, info.locaDbpath, taskInfo.f_tablename, fields);
        // selectDatas reports problems through err. Any text there is shown as a toast, and the
        // rows it returned are still used.
        StringBuffer err = new StringBuffer();
        allTubans.clear();
        allTubans.addAll(dataManager.selectDatas("select * from " + taskInfo.f_tablename, err));
        if (err.length() > 0) {
            ToastUtil.showMsg(activity, err.toString());
        }
        tvTitle.setText(info.f_name);
        btnManage.setText("管理");
        btnManage.setVisibility(View.VISIBLE);
        btnFilter.setVisibility(View.VISIBLE);
        taskRecycler.setVisibility(View.GONE);
        tubanRecycler.setVisibility(View.VISIBLE);

        // Groups with f_type 1 are the columns shown for each row in the list.
        tubanAdapter = new ConfigTuBanAutoListAdapter(taskInfo.getGroupInfos(1));
        tubanAdapter.setOnItemClickListener(new ConfigTuBanAutoListAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(ConfigTaskTuban taskTuban, int position) {
                confirmDelete(taskTuban);
            }

            @Override
            public void onShareClick(ConfigTaskTuban taskTuban, int position) {
                share(taskTuban);
            }

            @Override
            public void onSelectClick(ConfigTaskTuban taskTuban, int position) {
                // Only flips the row's flag and redraws that row; nothing is written to the
                // database.
                taskTuban.setChose(!taskTuban.isChose());
                tubanAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemClick(ConfigTaskTuban taskTuban, int position) {
                // Opens the detail panel editable and flagged as coming from the list, so its save
                // calls the listener set in the constructor.
                detailMgr.showLayout(taskInfo, taskTuban, false, true);
            }

            @Override
            public void onSwipedClose() {
            }

            @Override
            public void onSwipedExpand() {
            }
        });
        tubanRecycler.setAdapter(tubanAdapter);
        // Filters must exist before applyFilter reads their selections. New filters start
        // unselected, so every row is shown at first.
        initFilters();
        applyFilter();
    }

    /**
     * 筛选字段（f_type 2 的分组）及其字典值；多于 4 个值时第 4 格为"查看更多"
     */
    private void initFilters() {
        // Only groups whose field exists and has a dictionary number get a filter. f_dicno must
        // parse as an integer, or Integer.valueOf throws.
        filters.clear();
        // The dictionary path is set again on every open, since EnumDataManager only stores it.
        EnumDataManager.getInstance().init(activity, SurveyApp.CONFIG_TASK_PATH + File.separator + "EUMN.DB");
        for (TaskGroupInfo group : taskInfo.getGroupInfos(2)) {
            TaskField field = getField(group.f_filedname);
            if (field == null || TextUtils.isEmpty(field.f_dicno)) {
                continue;
            }
            List<EnumDomain> domains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(field.f_dicno));
            if (domains == null) {
                continue;
            }
            // A first pass indexes every item by f_id. A second pass links each item under the
            // item whose f_id equals its f_pid. values itself stays a flat list of all items.
            Map<Integer, SelectEnumDomain> byId = new HashMap<>();
            List<SelectEnumDomain> values = new ArrayList<>();
            for (EnumDomain domain : domains) {
                SelectEnumDomain value = new SelectEnumDomain(domain);
                byId.put(domain.f_id, value);
                values.add(value);
            }
            for (SelectEnumDomain value : values) {
                SelectEnumDomain parent = byId.get(value.getEnumDomain().f_pid);
                if (parent != null) {
                    parent.getChildren().add(value);
                }
            }
            // Example: six items become seven entries, with the placeholder at index 3, so it
            // shows fourth and items four to six follow it. Four or fewer items get no
            // placeholder. The placeholder is added after linking, so it has no parent and no
            // children.
            if (values.size() > 4) {
                EnumDomain more = new EnumDomain();
                more.f_name = MORE;
                values.add(3, new SelectEnumDomain(more));
            }
            filters.add(new FilterFieldEntity(group, values));
        }
        filterAdapter = new ConfigFilterAdapter(fields);
        filterAdapter.setOnItemClickListener(this::showMore);
        filterAdapter.setDatas(filters);
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * "查看更多"：列出该字段的全部值供多选
     */
    private void showMore(final int position) {
        // values and beans are built together and skip entries with a null f_code, such as the
        // placeholder, so index i in one matches index i in the other.
        final FilterFieldEntity entity = filters.get(position);
        final List<SelectEnumDomain> values = new ArrayList<>();
        final List<SelectBean> beans = new ArrayList<>();
        for (SelectEnumDomain value : entity.getValues()) {
            if (value.getEnumDomain().f_code != null) {
                values.add(value);
                beans.add(new SelectBean(String.valueOf(value.getEnumDomain().f_id), value.getEnumDomain().f_name, value.isSel()));
            }
        }
        ChoseDialog dialog = new ChoseDialog(activity, getField(entity.getGroupInfo().f_filedname), 1, beans);
        // Reads each selection back from the same SelectBean objects handed to the dialog. Only
        // this filter row is redrawn, and the tuban list waits for confirm.
        dialog.setOnChoseListener((ChoseDialog.OnMultiChoseListener) (taskField, selectBeens) -> {
            for (int i = 0; i < values.size(); i++) {
                values.get(i).setSel(beans.get(i).isSelect);
            }
            filterAdapter.notifyItemChanged(position);
        });
        dialog.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 列表显示符合筛选的图斑：每个有选中值的字段，图斑的值（多个以 & 分隔）须有一个是选中的值
     */
    private void applyFilter() {
        shownTubans.clear();
        for (ConfigTaskTuban tuban : allTubans) {
            boolean match = true;
            for (FilterFieldEntity entity : filters) {
                // Codes are collected for each field from its selected entries. A field with no
                // selected codes places no constraint on the rows.
                Set<String> codes = new HashSet<>();
                for (SelectEnumDomain value : entity.getValues()) {
                    if (value.isSel() && value.getEnumDomain().f_code != null) {
                        codes.add(value.getEnumDomain().f_code);
                    }
                }
                if (codes.isEmpty()) {
                    continue;
                }
                Object fieldValue = tuban.getValue(entity.getGroupInfo().f_filedname);
                boolean hit = false;
                // Example: with selected codes 01 and 03, a value of 02&03 splits into 02 and 03,
                // and 03 hits, so the row stays. A null value turns into the string null, but the
                // null check stops it from ever hitting, so such a row fails any active field.
                for (String code : String.valueOf(fieldValue).split("&")) {
                    hit |= fieldValue != null && codes.contains(code);
                }
                // Fields combine by AND: a miss on any active field drops the row.
                match &= hit;
            }
            if (match) {
                shownTubans.add(tuban);
            }
        }
        tubanAdapter.setDatas(shownTubans);
    }

    /**
     * Asks before deleting. The row leaves allTubans only if the database delete succeeds, and the
     * filter is re-run either way to refresh the adapter.
     */
    private void confirmDelete(final ConfigTaskTuban tuban) {
        ConfirmDialog dialog = new ConfirmDialog(activity, null, "是否删除该图斑？", 2);
        dialog.setButtonText("否", "是");
        dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                StringBuffer err = new StringBuffer();
                if (dataManager.deleteData(tuban, err)) {
                    allTubans.remove(tuban);
                } else {
                    ToastUtil.showMsg(activity, "删除失败：" + err);
                }
                applyFilter();
            }
        });
        dialog.show();
    }

    /**
     * 以文字分享图斑：任务名及各字段的值
     */
    private void share(ConfigTaskTuban tuban) {
        // Starts with the task name, then adds one alias：value line per field that has a non-null
        // value and a non-empty alias, in field order.
        StringBuilder text = new StringBuilder(curTask.f_name);
        for (TaskField field : tuban.getTaskFields()) {
            if (field.getValue() != null && !TextUtils.isEmpty(field.f_alias)) {
                text.append("\n").append(field.f_alias).append("：").append(field.getValue());
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Sends the text through the system chooser, so the user picks the app that receives it.
        activity.startActivity(Intent.createChooser(intent, "分享图斑"));
    }

    /**
     * Linear search of the current task's fields by exact name. It returns null when no field
     * matches, and initFilters uses that to skip groups that name an unknown field.
     */
    private TaskField getField(String name) {
        for (TaskField field : fields) {
            if (field.f_fieldname.equals(name)) {
                return field;
            }
        }
        return null;
    }
}
