/*
 * Shows the natural resource assets (land, forest, grassland, wetland) of one administrative
 * region as a summary list, a pie chart and a detail list. The region code and name arrive as
 * intent extras; a background call fills the group list, and the UI thread then renders it.
 * Category tabs set assetType and measure tabs set valueType. onSubTypeSelected then rebuilds the
 * shared chartEntries list from the groups, redraws the pie chart and the detail list, and picks a
 * chart title. Pie slices and list rows stay in step through the isSel flag on each entry.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.cloud.adapter.CloudServiceChartDetailAdapter;
import com.garralin.cloudquery_jxydxz.cloud.bean.ValueEntity;
import com.garralin.cloudquery_jxydxz.cloud.bean.ZrbhqEntity;
import com.garralin.cloudquery_jxydxz.data.bean.AssetGroup;
import com.garralin.cloudquery_jxydxz.data.bean.AssetItem;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.chart.PieChartView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself with ActivityCollector on create and removes itself on destroy. Every view
 * handler runs on the UI thread, so the mutable fields below need no locking.
 */
public class AssetsDetailsActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private Context context;
    private SurveyApp app;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private TextView regionText;
    private TextView landTab, forestTab, grassTab, wetlandTab;
    private TextView areaTab, valueTab, volumeTab;
    private LinearLayout chartContainer;
    private TextView chartTitle;
    private ListView listView;

    private BaseRecyclerAdapter<AssetGroup> groupAdapter;

    private String regionCode;
    private String regionName;
    private List<AssetGroup> groups = new ArrayList<>();
    /**
     * Filled by getAllDataByCounty on the worker thread and read only after it finishes, when the
     * failure toast is built.
     */
    private StringBuffer errorMsg = new StringBuffer();
    /**
     * Receives the resolved county name from getAllDataByCounty; it is shown in regionText on
     * success.
     */
    private StringBuffer countyName = new StringBuffer();
    /**
     * The pattern gives at least one integer digit and exactly two decimals, so 0.5 formats as
     * "0.50". US symbols keep '.' as the decimal separator, which Double.parseDouble needs when
     * formatted text is parsed back in collectChartData.
     */
    DecimalFormat format = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private CloudServiceChartDetailAdapter detailAdapter;

    /**
     * Rebuilt in place by collectChartData and shared by the pie chart, the detail adapter and
     * both click listeners, so all of them see the same entries and isSel flags.
     */
    private List<ValueEntity> chartEntries = new ArrayList<>();
    // assetType:  1土地资源 2 森林资源  3 草原资源  4 湿地资源
    private int assetType = 1;
    // valueType: 1面积（公顷） 2经济价值（万元） 3名义价值（元） 4蓄积量 5干草产量
    private int valueType = 1;

    /**
     * 启动界面
     *
     * @param context    上下文
     * @param countyCode 行政区划代码
     * @param countyName 行政区划名称
     */
    public static void start(Context context, String countyCode, String countyName) {
        // The extra keys must match the ones read in onCreate, or regionCode and regionName arrive
        // as null.
        Intent intent = new Intent(context, AssetsDetailsActivity.class);
        intent.putExtra("Assets_Xzqdm", countyCode);
        intent.putExtra("Assets_Name", countyName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        ActivityCollector.addActivity(this);
        regionCode = getIntent().getStringExtra("Assets_Xzqdm");
        regionName = getIntent().getStringExtra("Assets_Name");
        setTitle(regionName);
        this.context = AssetsDetailsActivity.this;
        this.app = (SurveyApp) getApplication();
        progressDialog = new ProgressDialog(mContext);
        Common.SetProgressDialog(progressDialog, ProgressDialog.STYLE_SPINNER);

        // initView must run first: the callback posted by initData uses groupAdapter, the layouts
        // and the tab views that initView assigns.
        initView();
        initData();
    }

    /**
     * Wraps the entries in a new chart and wires slice clicks back to the detail list. The
     * listener holds the list it was given, which is chartEntries.
     */
    private PieChartView createPieChart(List<ValueEntity> entries) {
        PieChartView pieChartView = new PieChartView(mContext);
        pieChartView.setData(entries);
        pieChartView.setOnClikePieCallBack(new PieChartView.OnPieClickListener() {
            @Override
            public void onPieClick(String name) {
                // Stays 0 when no entry matches the clicked name, so the list then scrolls to the
                // top while every row is deselected.
                int pos = 0;
                for (int i = 0; i < entries.size(); i++) {
                    ValueEntity entity = entries.get(i);
                    // Entries that are ZrbhqEntity are matched by their id, and all others by
                    // name. This key has to be the string the chart reports for a slice.
                    String curName = entity instanceof ZrbhqEntity ?
                            ((ZrbhqEntity) entity).id : entity.name;
                    if (curName.equals(name)) {
                        pos = i;
                        entity.isSel = true;
                    } else {
                        entity.isSel = false;
                    }
                }
                detailAdapter.notifyDataSetChanged();
                // Puts the matching row at the top of the list, so the selected slice's detail is
                // in view.
                listView.setSelectionFromTop(pos, 0);
            }
        });
        return pieChartView;
    }

    /**
     * Clears any earlier selection, then binds chartEntries to the list. The adapter is built once
     * and later only given new data.
     */
    private void refreshList() {
        for (int i = 0; i < chartEntries.size(); i++) {
            chartEntries.get(i).isSel = false;
        }
        if (null == detailAdapter) {
            detailAdapter = new CloudServiceChartDetailAdapter(chartEntries);
            listView.setAdapter(detailAdapter);
        } else {
            detailAdapter.updateData(chartEntries);
        }
        // Re-set on each refresh. The listener reads chartEntries and chartContainer when clicked,
        // so it always acts on the latest data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                for (int i = 0; i < chartEntries.size(); i++) {
                    ValueEntity entity = chartEntries.get(i);
                    if (i == position) {
                        entity.isSel = true;
                    } else {
                        entity.isSel = false;
                    }
                }
                detailAdapter.notifyDataSetChanged();

                // This relies on showPieChart having made the pie chart the only child of
                // chartContainer. Rows are passed to the chart by name, not by the id that
                // createPieChart matches for ZrbhqEntity.
                PieChartView pieChartView = (PieChartView) chartContainer.getChildAt(0);
                pieChartView.setItemClick(chartEntries.get(position).name);
            }
        });

        // 计算ListView高度
        int totalHeight = 0;
        // Each row is inflated and measured with no size limit, and the heights are added up. With
        // three rows of 40 px each the list gets a fixed height of 120 px, so every row shows at
        // once and the list does not scroll by itself.
        for (int i = 0; i < detailAdapter.getCount(); i++) {
            View listItem = detailAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                totalHeight);
        listView.setLayoutParams(params);
    }

    /**
     * collectChartData has to run before showPieChart and refreshList, because both read
     * chartEntries. Callers set assetType and valueType before calling this.
     */
    private void onSubTypeSelected(View clickedView) {
        collectChartData();

        // Only one measure tab keeps the selected state: the one passed in.
        areaTab.setSelected(false);
        valueTab.setSelected(false);
        volumeTab.setSelected(false);

        clickedView.setSelected(true);

        showPieChart();
        refreshList();


        // The title depends on both type fields. A pair not listed here (land with valueType 3,
        // for example) leaves the previous title in place. The units shown match the scaling in
        // collectChartData: area in square metres divided by 10000 gives hectares.
        if (assetType == 1) {
            switch (valueType) {
                case 1:
                    chartTitle.setText("重庆市" + regionName + "土地资源实物量面积构成图（单位：公顷）");
                    break;
                case 2:
                    chartTitle.setText("重庆市" + regionName + "土地资源价值量经济价值构成图（单位：万元）");
                    break;
            }
        } else if (assetType == 2) {
            switch (valueType) {
                case 1:
                    chartTitle.setText("重庆市" + regionName + "森林资源实物量面积构成图（单位：公顷）");
                    break;
                case 2:
                    chartTitle.setText("重庆市" + regionName + "森林资源价值量经济价值构成图（单位：万元）");
                    break;
                case 4:
                    chartTitle.setText("重庆市" + regionName + "森林资源实物量蓄积量构成图（单位：立方米）");
                    break;
            }
        } else if (assetType == 3) {
            switch (valueType) {
                case 1:
                    chartTitle.setText("重庆市" + regionName + "草原资源实物量面积构成图（单位：公顷）");
                    break;
                case 2:
                    chartTitle.setText("重庆市" + regionName + "草原资源价值量经济价值构成图（单位：万元）");
                    break;
                case 5:
                    chartTitle.setText("重庆市" + regionName + "草原资源实物量干草产量构成图（单位：吨）");
                    break;
            }
        } else if (assetType == 4) {
            switch (valueType) {
                case 1:
                    chartTitle.setText("重庆市" + regionName + "湿地资源实物量面积构成图（单位：公顷）");
                    break;
                case 3:
                    chartTitle.setText("重庆市" + regionName + "湿地资源价值量名义价值构成图（单位：元）");
                    break;
            }
        }
    }

    /**
     * Clears the old chart first, so the new chart is child 0, which the list click listener
     * expects.
     */
    private void showPieChart() {
        chartContainer.removeAllViews();
        for (int i = 0; i < chartEntries.size(); i++) {
            ValueEntity entity = chartEntries.get(i);
            // Each slice's colour comes from the entry name. The same name keeps the same colour
            // across categories and measures.
            entity.colorResId = Common.getAssetsColor(mContext , entity.name);
        }
        PieChartView pieChartView = createPieChart(chartEntries);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        chartContainer.addView(pieChartView, params);
    }

    /**
     * Puts all four category tabs back in their plain style, then highlights the clicked one.
     */
    private void onCategorySelected(View clickedView) {
        landTab.setTextColor(this.getResources().getColor(R.color.color3C));
        landTab.setBackground(this.getResources().getDrawable(R.drawable.border_btn_login));
        forestTab.setTextColor(this.getResources().getColor(R.color.color3C));
        forestTab.setBackground(this.getResources().getDrawable(R.drawable.border_btn_login));
        grassTab.setTextColor(this.getResources().getColor(R.color.color3C));
        grassTab.setBackground(this.getResources().getDrawable(R.drawable.border_btn_login));
        wetlandTab.setTextColor(this.getResources().getColor(R.color.color3C));
        wetlandTab.setBackground(this.getResources().getDrawable(R.drawable.border_btn_login));

        TextView clickedTab = (TextView) clickedView;
        clickedTab.setTextColor(this.getResources().getColor(R.color.colorWhite));
        clickedTab.setBackground(this.getResources().getDrawable(R.drawable.bg_btn_login));

        // A new category always opens on its area view. areaTab is passed so that it becomes the
        // selected measure tab. The click handlers in initView adjust volumeTab only after this
        // returns.
        valueType = 1;
        onSubTypeSelected(areaTab);
    }

    /**
     * Builds one chart entry per item of each group whose type equals assetType. valueType chooses
     * which item field is read and how it is scaled. Entries are not merged, so items sharing a
     * name give separate slices.
     */
    private void collectChartData() {
        chartEntries.clear();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).type == assetType){
                for (int j = 0; j < groups.get(i).items.size(); j++) {
                    AssetItem assetItem = groups.get(i).items.get(j);
                    switch (valueType) {
                        case 1:
                            // Inside the switch, continue moves on to the next item of the inner
                            // loop. Items with an empty field for the chosen measure get no entry
                            // at all. Non-numeric text makes parseDouble throw.
                            if (TextUtils.isEmpty(assetItem.area)) {
                                continue;
                            }
                            double mjValue = Double.parseDouble(assetItem.area);
                            ValueEntity item = new ValueEntity();
                            item.name = assetItem.name;
                            // Square metres become hectares rounded to two places by formatting
                            // and parsing back. For example, "123456" becomes 12.3456, then
                            // "12.35", then 12.35.
                            item.value = Double.parseDouble(format.format(mjValue / 10000));
                            chartEntries.add(item);
                            break;
                        case 2:
                            if (TextUtils.isEmpty(assetItem.economicValue)) {
                                continue;
                            }
                            double jjValue = Double.parseDouble(assetItem.economicValue);
                            ValueEntity jjItem = new ValueEntity();
                            jjItem.name = assetItem.name;
                            // Divided by 10000 to match the 万元 unit in the chart title. For
                            // example, "2500000" gives 250.0.
                            jjItem.value = Double.parseDouble(format.format(jjValue / 10000));
                            chartEntries.add(jjItem);
                            break;
                        case 3:
                            if (TextUtils.isEmpty(assetItem.nominalValue)) {
                                continue;
                            }
                            ValueEntity mlItem = new ValueEntity();
                            mlItem.name = assetItem.name;
                            // The nominal value and volume measures (cases 3 and 4) keep the raw
                            // number with no scaling or rounding.
                            mlItem.value = Double.parseDouble(assetItem.nominalValue);
                            chartEntries.add(mlItem);
                            break;
                        case 4:
                            if (TextUtils.isEmpty(assetItem.volume)) {
                                continue;
                            }
                            ValueEntity xlItem = new ValueEntity();
                            xlItem.name = assetItem.name;
                            xlItem.value = Double.parseDouble(assetItem.volume);
                            chartEntries.add(xlItem);
                            break;
                        case 5:
                            if (TextUtils.isEmpty(assetItem.hayYield)) {
                                continue;
                            }
                            double gcValue = Double.parseDouble(assetItem.hayYield);
                            ValueEntity gcItem = new ValueEntity();
                            gcItem.name = assetItem.name;
                            // Divided by 1000 to match the 吨 unit in the title. For example,
                            // "2500" gives "2.50", which parses to 2.5.
                            gcItem.value = Double.parseDouble(format.format(gcValue / 1000));
                            chartEntries.add(gcItem);
                            break;
                        default:
                            break;
                    }
                }
            }

        }

    }

    /**
     * Loads the region's data off the UI thread. The result list is local, so groups is changed
     * only on the UI thread.
     */
    private void initData() {
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                List<AssetGroup> resultList = new ArrayList<>();
                // Fills resultList, countyName and errorMsg, and reports success through its
                // return value.
                boolean success = app.getSurveyLogic().getAllDataByCounty(resultList,
                        regionCode, countyName, errorMsg);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            loadingLayout.setVisibility(View.GONE);
                            regionText.setText(countyName.toString());
                            // groupAdapter was given groups in initView, so adding to the list and
                            // notifying updates the summary list.
                            groups.addAll(resultList);
                            groupAdapter.notifyDataSetChanged();

                            // Draws the first view using the default assetType 1 and valueType 1,
                            // with areaTab selected. The category tab highlighting is not changed
                            // here.
                            onSubTypeSelected(areaTab);
                            // The content or empty layout is shown only on success. On failure the
                            // loading layout stays visible and only a toast explains the error.
                            if (groups.size() > 0) {
                                contentLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.showMsg(AssetsDetailsActivity.this.context,
                                    "数据获取失败！" + errorMsg.toString());
                        }
                    }
                });
            }
        });

    }

    private void initView() {
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
        emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
        regionText = (TextView)findViewById(R.id.tv_region);

        landTab = (TextView)findViewById(R.id.tv_land);
        forestTab = (TextView)findViewById(R.id.tv_forest);
        grassTab = (TextView)findViewById(R.id.tv_grass);
        wetlandTab = (TextView)findViewById(R.id.tv_wetland);
        chartContainer = findViewById(R.id.pieChartView);
        listView = findViewById(R.id.listView);
        chartTitle = findViewById(R.id.tv_chart_title);
        // Each category handler sets assetType before onCategorySelected, because that call
        // rebuilds the chart from it. Only forest and grassland have a third measure, so only they
        // show volumeTab, with their own label.
        landTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assetType = 1;
                onCategorySelected(view);
                volumeTab.setVisibility(View.GONE);
            }
        });
        forestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assetType = 2;
                onCategorySelected(view);
                volumeTab.setVisibility(View.VISIBLE);
                volumeTab.setText("蓄积量构成");
            }
        });
        grassTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assetType = 3;
                onCategorySelected(view);
                volumeTab.setVisibility(View.VISIBLE);
                volumeTab.setText("干草量构成");
            }
        });
        wetlandTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assetType = 4;
                onCategorySelected(view);
                volumeTab.setVisibility(View.GONE);
            }
        });

        areaTab = (TextView)findViewById(R.id.tv_mj);
        valueTab = (TextView)findViewById(R.id.tv_value);
        volumeTab = (TextView)findViewById(R.id.tv_volume);

        // Hidden at start because the default category, land, has no third measure.
        volumeTab.setVisibility(View.GONE);

        areaTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueType = 1;
                onSubTypeSelected(view);
            }
        });
        // Wetland has no economic value field, so the second tab maps to nominal value (3) for
        // wetland and to economic value (2) for every other category.
        valueTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (assetType == 4) {
                    valueType = 3;
                } else {
                    valueType = 2;
                }

                onSubTypeSelected(view);
            }
        });
        volumeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // volumeTab is visible only for forest and grassland. Forest maps to stock volume
                // (4) and grassland to hay yield (5); otherwise valueType keeps its current value.
                if (assetType == 2) {
                    valueType = 4;
                } else if (assetType == 3) {
                    valueType = 5;
                }

                onSubTypeSelected(view);
            }
        });

        RecyclerView rv_list = (RecyclerView)findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Shows one summary row per group with its category label, area, value and remark.
        groupAdapter = new BaseRecyclerAdapter<AssetGroup>(mContext, AssetGroup.class, R.layout.item_asset_details_layout) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, AssetGroup assetGroup, int position) {
                TextView tv_asset_type = (TextView)viewHolder.getView(R.id.tv_asset_type);
                TextView tv_area_count = (TextView)viewHolder.getView(R.id.tv_area_count);
                TextView tv_value_count = (TextView)viewHolder.getView(R.id.tv_value_count);
                TextView tv_remark_count = (TextView)viewHolder.getView(R.id.tv_remark_count);

                switch (assetGroup.type) {
                    case 1:
                        tv_asset_type.setText("土地资源");
                        break;
                    case 2:
                        tv_asset_type.setText("森林资源");
                        break;
                    case 3:
                        tv_asset_type.setText("草原资源");
                        break;
                    case 4:
                        tv_asset_type.setText("湿地资源");
                        break;
                    default:
                        break;
                }
                // Area and value are divided by 10000 and shown with two decimals. A zero is shown
                // as the raw text, so "0" stays "0" instead of "0.00". An empty field leaves the
                // view's text unchanged.
                if (!TextUtils.isEmpty(assetGroup.area)) {
                    double mjValue = Double.parseDouble(assetGroup.area);
                    if (mjValue == 0) {
                        tv_area_count.setText(assetGroup.area);
                    } else {
                        tv_area_count.setText(format.format(mjValue / 10000));
                    }
                }

                if (!TextUtils.isEmpty(assetGroup.value)) {
                    double jjValue = Double.parseDouble(assetGroup.value);
                    if (jjValue == 0) {
                        tv_value_count.setText(assetGroup.value);
                    } else {
                        tv_value_count.setText(format.format(jjValue / 10000));
                    }
                }

                tv_remark_count.setText(assetGroup.remark);
            }
        };
        rv_list.setAdapter(groupAdapter);
        groupAdapter.setItems(groups);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);

        // The dialog is dismissed when the activity is destroyed. This also covers a dialog that
        // is still showing at that point.
        if(null!=progressDialog)
            progressDialog.dismiss();
    }
}
