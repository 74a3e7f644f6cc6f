/*
 * Lists the reserves or parks of one category, identified by the key passed to start. onCreate
 * binds the list to the areas field and starts a background fetch through
 * SurveyLogic.getNaturalList. The fetch appends to areas on the UI thread and notifies the
 * adapter, or shows a toast with the error text. Tapping an entry opens NaturalDetailsActivity for
 * that region, passing the category key along.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.assets.bean.AssetRegion;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类自然保护地（自然保护区、森林公园……）的列表，点击一处打开其自然资源详情
 */
public class AssetsListActivity extends BaseActivity {
    /**
     * Category key from the intent, such as zrbhq; used both for the fetch and for the detail
     * page.
     */
    private String assetsKey;
    private BaseRecyclerAdapter<AssetRegion> adapter;
    /**
     * This list is handed to the adapter before loading, and initData later appends to it and
     * notifies.
     */
    private List<AssetRegion> areas = new ArrayList<>();
    /**
     * Filled by getNaturalList on failure and shown in the toast.
     */
    private StringBuffer errorMsg = new StringBuffer();

    /**
     * @param key   类别，如 zrbhq
     * @param title 类别名称
     */
    public static void start(Context context, String key, String title) {
        Intent intent = new Intent(context, AssetsListActivity.class);
        intent.putExtra("Assets_key", key);
        intent.putExtra("Assets_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_list);
        // Registered here and removed in onDestroy so ActivityCollector tracks only live screens.
        ActivityCollector.addActivity(this);
        assetsKey = getIntent().getStringExtra("Assets_key");
        setTitle(getIntent().getStringExtra("Assets_title"));

        RecyclerView rv = findViewById(R.id.rv_assets_list);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter = new BaseRecyclerAdapter<AssetRegion>(mContext, AssetRegion.class, R.layout.layout_item_assets_region) {
            @Override
            protected void convert(RecyclerViewHolder holder, AssetRegion area, int position) {
                TextView tv_region = holder.getView(R.id.tv_region);
                tv_region.setText(area.regionName);
                holder.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the category key with the region code and name, so the detail
                        // page can query the same category.
                        NaturalDetailsActivity.start(mContext, assetsKey, area.regionCode, area.regionName);
                    }
                });
            }
        });
        // The list reference is set before initData, so rows can appear only after the fetch
        // completes and notifies.
        adapter.setItems(areas);
        initData();
    }

    private void initData() {
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                List<AssetRegion> list = new ArrayList<>();
                // Runs on a worker thread because getNaturalList blocks; success and results are
                // read in the UI runnable.
                boolean success = app.getSurveyLogic().getNaturalList(list, assetsKey, errorMsg);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful but empty result leaves the list blank with no message.
                        if (success) {
                            areas.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsg(mContext, "数据获取失败！" + errorMsg.toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
