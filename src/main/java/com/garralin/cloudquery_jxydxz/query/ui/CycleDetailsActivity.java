/*
 * Shows every lifecycle record of one project from a lifecycle-graph query. onCreate reads the
 * stage, request id and project id from the intent before initView and initData, since both depend
 * on them. initData fetches the records on a worker thread through getResultList, then hides the
 * loading view and fills the list on the UI thread. The record whose type matches the project's
 * stage is drawn selected, and tapping any record opens SmtpzlDetailsActivity.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleResultItem;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次生命图谱查询中某个项目的结果：该项目生命周期内各环节的记录，点击查看分析详情。
 */
public class CycleDetailsActivity extends BaseActivity {
    /**
     * Hidden once the fetch returns, whether it succeeded or failed.
     */
    private LinearLayout loadingLayout;
    private List<CycleResultItem> items = new ArrayList<>();
    private BaseRecyclerAdapter<CycleResultItem> adapter;
    /**
     * Project's current stage code; drives the header text and the highlighted row.
     */
    private String stage;
    private String requestId;
    private String projectId;
    /**
     * Filled by getResultList on failure and appended to the toast.
     */
    private StringBuffer errorMessage = new StringBuffer();

    /**
     * name 项目名称，stage 项目所在环节，requestId 查询的申请ID，id 项目ID
     */
    public static void start(Context context, String name, String stage, String requestId, String id) {
        // The extras keys here must match those read in onCreate and initView; "name" is read
        // directly as the page title.
        Intent intent = new Intent(context, CycleDetailsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("stage", stage);
        intent.putExtra("requestid", requestId);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Maps a stage code to its display name, for example "YDBP" to "用地报批"; null or an unknown code
     * yields an empty string.
     */
    static String stageName(String stage) {
        switch (stage == null ? "" : stage) {
            case "YDBP": return "用地报批";
            case "TDCB": return "土地储备";
            case "GHTJ": return "用地规划条件";
            case "TDGY": return "土地供应";
            case "TDDJ": return "国有建设用地使用权登记";
            case "GHXK": return "用地规划许可";
            case "BDCDJ": return "不动产登记";
            default: return "";
        }
    }

    /**
     * Must run after stage is read, since the header text is built from it.
     */
    private void initView() {
        loadingLayout = findViewById(R.id.ll_cycle_details_loading);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_cycle_details_stage)).setText("环节：" + stageName(stage));
        RecyclerView recyclerView = findViewById(R.id.rv_cycle_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerAdapter<CycleResultItem>(mContext, CycleResultItem.class, R.layout.item_cycle_details) {
            @Override
            protected void convert(RecyclerViewHolder holder, final CycleResultItem item, int position) {
                ((TextView) holder.getView(R.id.tv_title)).setText(item.name);
                ((TextView) holder.getView(R.id.tv_cycle_details_item_stage)).setText("环节：" + stageName(item.type));
                ((TextView) holder.getView(R.id.tv_number)).setText("编号：" + item.number);
                // 本项目所在环节的那条记录以选中底色标出
                holder.itemView.setSelected(item.type != null && item.type.equals(stage));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the record's own type and id with the shared request id, not the
                        // project's stage.
                        SmtpzlDetailsActivity.start(mContext, item.type, requestId, item.id, item.name);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // The empty items list is bound now and filled later by initData.
        adapter.setItems(items);
    }

    private void initData() {
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final List<CycleResultItem> list = new ArrayList<>();
                // Blocks on the network; the ids come from the intent fields set in onCreate.
                final boolean success = app.getSurveyLogic().getResultList(list, requestId, projectId, errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading view is hidden before branching, so a failure still removes
                        // it.
                        loadingLayout.setVisibility(View.GONE);
                        // A successful but empty result shows an empty list with no message.
                        if (success) {
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsg(mContext, "数据获取失败！" + errorMessage.toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_details);
        ActivityCollector.addActivity(this);
        // These three fields must be set before initView and initData, which read them.
        stage = getIntent().getStringExtra("stage");
        requestId = getIntent().getStringExtra("requestid");
        projectId = getIntent().getStringExtra("id");
        setTitle("生命图谱");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
