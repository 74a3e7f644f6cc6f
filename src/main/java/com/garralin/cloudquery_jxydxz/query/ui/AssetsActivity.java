/*
 * Shows a screen with two tabs: one panel of fixed buttons and one grid of regions loaded through
 * SurveyLogic. Tapping a tab shows its panel and hides the other. The fixed buttons open
 * AssetsDetailsActivity with a hard-coded region code and name, or AssetsListActivity with a
 * category key and title, and each grid cell opens the details for its own region. The activity
 * registers with ActivityCollector in onCreate and unregisters in onDestroy.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.assets.bean.AssetRegion;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AssetsActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private Context context;
    private SurveyApp surveyApp;
    /**
     * Handed to getAllRegionList as its error buffer; its text is added to the failure toast.
     */
    private StringBuffer errorMsg = new StringBuffer();
    private BaseRecyclerAdapter<AssetRegion> adapter;
    /**
     * The list given to the adapter in initView; initData appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<AssetRegion> regions = new ArrayList<>();

    /**
     * Loads into a temporary list first, so regions changes only when getAllRegionList reports
     * success. It runs on the calling thread, which here is onCreate's.
     */
    private void initData() {
        List<AssetRegion> list = new ArrayList<>();
        if(surveyApp.getSurveyLogic().getAllRegionList(list, errorMsg)) {
            regions.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showMsg(mContext,"获取区域数据失败！" + errorMsg.toString());
        }
    }

    private void initView() {
        LinearLayout ll = findViewById(R.id.ll_05);
        LinearLayout ll_06 = findViewById(R.id.ll_06);
        TextView tvall = findViewById(R.id.tvall);
        TextView tvpart = findViewById(R.id.tvpart);
        // Each tab handler sets both tabs' colours and backgrounds, so exactly one tab looks
        // selected whatever was tapped before; this one shows ll_05 and hides ll_06.
        tvall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll.setVisibility(View.VISIBLE);
                ll_06.setVisibility(View.GONE);
                tvall.setTextColor(getResources().getColor(R.color.white));
                tvall.setBackground(getResources().getDrawable(R.drawable.all_shap_selected));
                tvpart.setTextColor(getResources().getColor(R.color.text_color));
                tvpart.setBackground(getResources().getDrawable(R.drawable.all_shap_unselected));
            }
        });
        // Mirrors the handler above: it shows ll_06 and hides ll_05.
        tvpart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll.setVisibility(View.GONE);
                ll_06.setVisibility(View.VISIBLE);
                tvpart.setTextColor(getResources().getColor(R.color.white));
                tvpart.setBackground(getResources().getDrawable(R.drawable.all_shap_selected));
                tvall.setTextColor(getResources().getColor(R.color.text_color));
                tvall.setBackground(getResources().getDrawable(R.drawable.all_shap_unselected));
            }
        });
        findViewById(R.id.yongchuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a fixed code and display name pair as is; the grid cells below pass the
                // same kind of pair taken from each AssetRegion.
                AssetsDetailsActivity.start(mContext,"500118","永川区");
            }
        });
        findViewById(R.id.yunyang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsDetailsActivity.start(mContext,"500235","云阳县");
            }
        });
        findViewById(R.id.zrbhq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each category button passes its own key string plus a title to
                // AssetsListActivity; only that pair differs between these handlers.
                AssetsListActivity.start(context,"zrbhq","自然保护区");
            }
        });
        findViewById(R.id.fjmsq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsListActivity.start(context,"fjmsq","风景名胜区");
            }
        });
        findViewById(R.id.slgy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsListActivity.start(context,"slgy","森林公园");
            }
        });
        findViewById(R.id.sdgy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsListActivity.start(context,"sdgy","湿地公园");
            }
        });
        findViewById(R.id.dzgy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsListActivity.start(context,"dzgy","地质公园");
            }
        });
        findViewById(R.id.ksgy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsListActivity.start(context,"ksgy","矿山公园");
            }
        });
        findViewById(R.id.stgy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsListActivity.start(context,"stgy","生态公园");
            }
        });
        findViewById(R.id.sjzryc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsListActivity.start(context,"sjzryc","世界自然遗址");
            }
        });
        RecyclerView rv_06 = findViewById(R.id.rv_06);
        // Three columns, scrolling vertically, not reversed.
        rv_06.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        rv_06.setAdapter(adapter = new BaseRecyclerAdapter<AssetRegion>(mContext, AssetRegion.class, R.layout.layout_item_assets_region) {
            @Override
            protected void convert(RecyclerViewHolder holder, AssetRegion region, int position) {
                View itemView = holder.getView(R.id.itemView);
                TextView tv_region = holder.getView(R.id.tv_region);
                tv_region.setText(region.regionName);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AssetsDetailsActivity.start(mContext,region.regionCode,region.regionName);
                    }
                });
            }
        });
        adapter.setItems(regions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_layout);
        ActivityCollector.addActivity(this);
        context = this;
        surveyApp = (SurveyApp) getApplication();
        setTitle("资产权益");
        // 初始化ProgressDialog
        progressDialog = new ProgressDialog(this.mContext);
        Common.SetProgressDialog(progressDialog, ProgressDialog.STYLE_SPINNER);
        // initView must run first because it assigns adapter, which initData uses through
        // notifyDataSetChanged.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        ActivityCollector.removeActivity(this);
        // Dismissing here stops the dialog from outliving its window if it is still showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
