/*
 * Manages a detail panel for a daily-task tile tapped on the map. The constructor inflates the
 * panel, adds it to the container and wires the close button to hiddenLayout. showLayout rebuilds
 * the rows each time from the project and the tile. It writes the common rows first, then the rows
 * for whichever project subclass matches, and then makes the panel visible. isVisible lets callers
 * check the current state, for example before closing it themselves.
 */
package com.garralin.cloudquery_jxydxz.dailytask;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.dailytask.bean.DczfHsjgDef;
import com.garralin.cloudquery_jxydxz.dailytask.bean.DczfInnerResultDef;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 地图上点中的日常任务图斑的详情面板（加在 container 里，初始隐藏）
 */
public class TaskTbDetailMgr {
    /** 图斑状态（Gallery.taskState） */
    private static final String[] STATES = {"待完善", "未上传", "已上传", "修改未上传", "修改未提交"};

    private final Activity activity;
    private final View layout;
    private final TextView title;
    private final ViewGroup rows;

    public TaskTbDetailMgr(Activity activity, ViewGroup container) {
        this.activity = activity;
        // The panel is inflated with attachToRoot false and then added explicitly, so the
        // container's layout params apply and the view is added only once.
        layout = LayoutInflater.from(activity).inflate(R.layout.layout_task_tb_detail, container, false);
        container.addView(layout);
        title = layout.findViewById(R.id.tv_tb_detail_title);
        rows = layout.findViewById(R.id.ll_tb_detail_rows);
        layout.findViewById(R.id.tv_tb_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
            }
        });
    }

    /**
     * 显示项目与图斑：各业务的图斑都是 Gallery，项目是 TaskPrj 或其子类（举证图库只有业务号 "1"）
     */
    public void showLayout(TaskPrj prj, Gallery tb) {
        // The title falls back to "图斑详情" when no TaskBiz is found for the project's biz id.
        TaskBiz biz = GalleryDbManager.getInstance(activity).getTaskBiz(prj.getBizId(), new StringBuffer());
        title.setText(biz == null ? "图斑详情" : biz.getName());
        // Clearing first keeps rows from piling up when the panel is shown again for another tile.
        rows.removeAllViews();
        // The project row is skipped when the name is empty, while the tile row is always added,
        // even with a null name.
        if (!TextUtils.isEmpty(prj.getName())) {
            addRow("项目", prj.getName());
        }
        addRow("图斑", tb.getName());
        int state = tb.getTaskState();
        // Codes index STATES, so 2 shows "已上传". Codes outside 0..4, such as -1 or 7, are shown as
        // the bare number.
        addRow("状态", state >= 0 && state < STATES.length ? STATES[state] : String.valueOf(state));
        // Longitude comes before latitude, with six decimals, so 116.4 and 39.9 show as
        // "116.400000, 39.900000".
        addRow("位置", String.format(Locale.CHINA, "%.6f, %.6f", tb.getLon(), tb.getLat()));
        // A time of 0 or less means no time row. Otherwise the value is read as epoch
        // milliseconds.
        if (tb.getTime() > 0) {
            addRow("时间", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(tb.getTime())));
        }
        // Only the first matching branch runs. A project of any other type, such as a plain
        // TaskPrj, gets only the common rows.
        if (prj instanceof TaskXcJgPrj) {
            addRow("监测编号", ((TaskXcJgPrj) prj).getJcbh());
            addRow("行政区", ((TaskXcJgPrj) prj).getXzqmc());
        } else if (prj instanceof TaskWjbsPrj) {
            addRow("违建类型", ((TaskWjbsPrj) prj).getWjlx());
            addRow("行政区", ((TaskWjbsPrj) prj).getXzqmc());
        } else if (prj instanceof TaskXfjbPrj) {
            addRow("行政区代码", ((TaskXfjbPrj) prj).getXzqdm());
            addRow("举报内容", ((TaskXfjbPrj) prj).getJbnr());
        } else if (prj instanceof TaskDczfPrj) {
            TaskDczfPrj dczf = (TaskDczfPrj) prj;
            addRow("地址", dczf.getAddress());
            addRow("问题编号", dczf.getWtbh());
            // The identifier row needs both a督察执法 project and a tile of type TaskDczfTb. Any other
            // tile type skips it.
            if (tb instanceof TaskDczfTb) {
                addRow("标识码", ((TaskDczfTb) tb).getBsm());
            }
            addRow("核实结果", DczfHsjgDef.getHsjgValue(dczf.getHsjg()));
            String inner = DczfInnerResultDef.getInnderResultValue(dczf.getInnerResult());
            // A null inner-judgement text is shown as "未判定". A null 核实结果 text instead becomes an
            // empty value in addRow.
            addRow("内业综判", inner == null ? "未判定" : inner);
        }
        layout.setVisibility(View.VISIBLE);
    }

    private void addRow(String name, String value) {
        View row = LayoutInflater.from(activity).inflate(R.layout.item_task_tb_detail_row, rows, false);
        ((TextView) row.findViewById(R.id.tv_title)).setText(name);
        ((TextView) row.findViewById(R.id.tv_value)).setText(value == null ? "" : value);
        rows.addView(row);
    }

    public void hiddenLayout() {
        layout.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts, so a panel set to INVISIBLE is also reported as not visible.
     */
    public boolean isVisible() {
        return layout.getVisibility() == View.VISIBLE;
    }
}
