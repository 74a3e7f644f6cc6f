/*
 * Shows natural-resource asset details for the asset whose type, code and name arrive as intent
 * extras. A worker thread loads the asset's groups and image, then the UI thread fills the
 * category summary list and draws a pie chart and a matching detail list. Two fields pick what is
 * drawn: categoryType (the resource tab) and subType (the statistic tab). selectTab rebuilds the
 * shared chartItems list from categories through loadItems, and only then redraws the chart and
 * list from it. A tap on a slice or on a row marks the same entry through its isSel flag, which
 * keeps the two views in step.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.cloud.adapter.CloudServiceChartDetailAdapter;
import com.garralin.cloudquery_jxydxz.cloud.bean.ValueEntity;
import com.garralin.cloudquery_jxydxz.cloud.bean.ZrbhqEntity;
import com.garralin.cloudquery_jxydxz.natural.bean.AssetGroup;
import com.garralin.cloudquery_jxydxz.natural.bean.AssetItem;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.chart.PieChartView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//自然资源详情界面
public class NaturalDetailsActivity extends BaseActivity {
    private String assetsCode;//资产编码
    private String assetsType;//资产类型
    private String assetsName;

    private SurveyApp app;
    private ProgressDialog progressDialog;
    private LinearLayout loadingLayout; // 加载图层
    private LinearLayout contentLayout; // 内容图层
    private LinearLayout emptyLayout; // 空白图层

    private ImageView imageView; // 图片
    private TextView tabLand; // 1：土地
    private TextView tabForest; // 2：森林
    private TextView tabGrass; // 3：草原
    private TextView tabWetland; // 4：湿地
    private TextView tabArea; // 1：实物量面积
    private TextView tabValue; // 2,3：价值量
    private TextView tabStock; // 4,5：蓄积量/干草量
    private TextView chartTitle; // 图表标题
    private ListView listView; // 列表控件

    private LinearLayout chartContainer; // 图表容器
    private CloudServiceChartDetailAdapter listAdapter; // 列表适配器

    private BaseRecyclerAdapter<AssetGroup> categoryAdapter;//自然资源大类
    private List<AssetGroup> categories = new ArrayList<>();//列表数据

    private Context context;
    private StringBuffer errorMsg = new StringBuffer();
    private StringBuffer imageUrl = new StringBuffer();//图片Url
    /**
     * The pattern gives at least one integer digit, exactly two decimals and no grouping
     * separator. US symbols make the decimal mark '.', so the formatted text can be read back with
     * Double.parseDouble, as loadItems does.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));//格式化

    /**
     * Rebuilt in place by loadItems on every tab change. The pie chart and the list adapter both
     * draw from it, and both views use its isSel flags to mark the selected entry.
     */
    private List<ValueEntity> chartItems = new ArrayList<>();//列表子项集合

    /**
     * categoryType:
     * 1：土地
     * 2：森林
     * 3：草原
     * 4：湿地
     *
     * subType:
     * 1: 实物量统计面积
     * 2: 价值量统计（经济价值）
     * 3：价值量统计（名义价值）
     * 4：蓄积量统计
     * 5：干草实物量统计
     */
    private int categoryType = 1;
    /**
     * Kept in step with categoryType: selectCategory resets it to 1, and the value and stock tabs
     * choose 2 to 5 from the current categoryType.
     */
    private int subType = 1;

    /**
     * The extra keys here must match the ones onCreate reads. If the caller passes null for a
     * value, the matching field in the new activity is null.
     */
    public static void start(Context context,String assetsType,String assetsCode, String assetsName) {
        Intent intent = new Intent(context, NaturalDetailsActivity.class);
        intent.putExtra("Assets_type",assetsType);
        intent.putExtra("Assets_code", assetsCode);
        intent.putExtra("Assets_Name", assetsName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_natural_details);
        // Paired with removeActivity in onDestroy, so the collector holds this activity only while
        // it is alive.
        ActivityCollector.addActivity(this);

        assetsCode = getIntent().getStringExtra("Assets_code");
        assetsType = getIntent().getStringExtra("Assets_type");
        assetsName = getIntent().getStringExtra("Assets_Name");
        setTitle(assetsName);
        context = this;
        app = (SurveyApp) getApplication();
        progressDialog = new ProgressDialog(mContext);
        Common.SetProgressDialog(progressDialog, ProgressDialog.STYLE_SPINNER);

        // initView must run first. The UI runnable posted by initData uses the layouts,
        // categoryAdapter and tabArea that initView creates.
        initView();
        initData();
    }

    private void initData() {
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final List<AssetGroup> netCategory = new ArrayList<>();
                // getNaturalData fills netCategory and writes into the imageUrl and errorMsg
                // buffers; the image fetch below reads imageUrl and the UI runnable errorMsg. It
                // runs on a worker thread, and every view change is posted back to the UI thread.
                boolean netSuccess = app.getSurveyLogic().getNaturalData(
                        netCategory, assetsCode, assetsType, imageUrl, errorMsg);
                // The image is fetched here too, only after a successful data load, and only if
                // the data call filled imageUrl. A failed image fetch leaves the content in place
                // and ends silently.
                PubDef.GwBytes imageBytes = new PubDef.GwBytes();
                StringBuffer imageErrMsg = new StringBuffer();
                boolean success = netSuccess && app.getSurveyLogic().getHttpsUrlImg(imageBytes, imageUrl.toString(), imageErrMsg);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (netSuccess) {
                            loadingLayout.setVisibility(View.GONE);
                            // categories starts empty and is filled only here, once. Every later
                            // chart or list rebuild filters this same list, so no further network
                            // call happens when tabs change.
                            categories.addAll(netCategory);
                            categoryAdapter.notifyDataSetChanged();
                            // This runs even when no groups came back. In that case loadItems adds
                            // nothing, and the chart and list are built from an empty chartItems.
                            selectTab(tabArea); // 默认显示实物量
                            if (categories.size() > 0) {
                                contentLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }

                            if (!success) {
                                return;
                            }
                            // BitmapFactory.decodeByteArray returns null for bytes it cannot
                            // decode, and passing that null to setImageBitmap leaves the image
                            // view empty.
                            byte[] bitmapData = imageBytes.buf;
                            if (bitmapData != null) {
                                Bitmap bm = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                                imageView.setImageBitmap(bm);
                            }
                            return;
                        }
                        // When the data load fails, the loading layout stays visible and neither
                        // the content nor the empty layout is shown. Only the toast reports the
                        // failure, with the text that getNaturalData wrote to errorMsg.
                        ToastUtil.showMsg(context, "数据获取失败！" + errorMsg.toString());
                    }
                });
            }
        });
    }
    private void initView() {
        // 布局实例化
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        TextView titleTxt = findViewById(R.id.tv_cartograph);
        imageView = findViewById(R.id.base_img);
        tabLand = findViewById(R.id.tab_land);
        tabForest = findViewById(R.id.tab_forest);
        tabGrass = findViewById(R.id.tab_grass);
        tabWetland = findViewById(R.id.tab_wetland);
        chartContainer = findViewById(R.id.chartContainer);
        listView = findViewById(R.id.list_view);
        chartTitle = findViewById(R.id.tv_chart_title);

        // Each resource tab sets categoryType before calling selectCategory, because
        // selectCategory rebuilds chartItems from that field. The stock tab is then shown or
        // hidden afterwards. Land and wetland hide it; forest and grassland relabel it for stock
        // volume or hay yield.
        tabLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryType = 1;
                selectCategory(v);
                tabStock.setVisibility(View.GONE);
            }
        });
        tabForest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryType = 2;
                selectCategory(v);
                tabStock.setVisibility(View.VISIBLE);
                tabStock.setText("蓄积量构成");
            }
        });
        tabGrass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryType = 3;
                selectCategory(v);
                tabStock.setVisibility(View.VISIBLE);
                tabStock.setText("干草量构成");
            }
        });
        tabWetland.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryType = 4;
                selectCategory(v);
                tabStock.setVisibility(View.GONE);
            }
        });

        // tabStock is first assigned here, after the listeners above are created. Those listeners
        // only read it when clicked, by which point this assignment has run.
        tabArea = findViewById(R.id.tab_area);
        tabValue = findViewById(R.id.tab_value);
        tabStock = findViewById(R.id.tab_stock);
        tabStock.setVisibility(View.GONE);
        tabArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subType = 1;
                selectTab(v);
            }
        });
        tabValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wetland (type 4) uses the nominal value, subType 3. Every other category uses
                // the economic value, subType 2.
                subType = categoryType == 4 ? 3 : 2;
                selectTab(v);
            }
        });
        tabStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock tab is visible only for forest and grassland. For any other
                // categoryType, subType is left as it was before selectTab redraws.
                if (categoryType == 2) { // 森林：当前subType：4
                    subType = 4;
                } else if (categoryType == 3) { // 草原：当前subType：5
                    subType = 5;
                }
                selectTab(v);
            }
        });

        // 列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_surveylist);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        // Each row summarises one AssetGroup. The type code 1 to 4 picks the resource name, and
        // area and value are divided by 10000 for display.
        categoryAdapter = new BaseRecyclerAdapter<AssetGroup>(mContext, AssetGroup.class, R.layout.item_natural_category) {
            @Override
            protected void convert(RecyclerViewHolder holder, final AssetGroup entity, int position) {
                TextView categoryName = (TextView) holder.getView(R.id.name);
                TextView categoryArea = (TextView) holder.getView(R.id.area);
                TextView categoryValue = (TextView) holder.getView(R.id.value);
                TextView categoryRemark = (TextView) holder.getView(R.id.remark);

                if (entity.type == 1) {
                    categoryName.setText("土地资源");
                } else if (entity.type == 2) {
                    categoryName.setText("森林资源");
                } else if (entity.type == 3) {
                    categoryName.setText("草原资源");
                } else if (entity.type == 4) {
                    categoryName.setText("湿地资源");
                }

                // Area arrives as text. A non-numeric string makes Double.parseDouble throw. Zero
                // is shown as the raw string, and any other value is divided by 10000 and
                // formatted. For example, "25000" gives 2.5, which is shown as "2.50".
                if(TextUtils.isEmpty(entity.area)==false){
                    double a = Double.parseDouble(entity.area);
                    if(a == 0){//为0的话不转换它的单位
                        categoryArea.setText(entity.area);
                    }
                    else {
                        String number = decimalFormat.format(a / 10000);
                        categoryArea.setText(number);
                    }
                }
                // Same handling as area: a value of "1234567" becomes 123.4567 and is shown as
                // "123.46". An empty value leaves the text view as it was.
                if(TextUtils.isEmpty(entity.value)==false){
                    double v = Double.parseDouble(entity.value);
                    if(v == 0){//为0的话不转换它的单位
                        categoryValue.setText(entity.value);
                    }
                    else {
                        String number = decimalFormat.format(v / 10000);
                        categoryValue.setText(number);
                    }
                }
                categoryRemark.setText(entity.remark);
            }
        };
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setItems(categories);
    }
    /**
     * Resets all four resource tabs to the basic style and highlights only the tapped one. It then
     * always falls back to the area statistic, so switching category never keeps a subType that
     * the new category lacks, such as 5 for forest.
     */
    private void selectCategory(View tab) {
        tabLand.setTextColor(getResources().getColor(R.color.light_black));
        tabLand.setBackground(getResources().getDrawable(R.drawable.shape_tag_basic));

        tabForest.setTextColor(getResources().getColor(R.color.light_black));
        tabForest.setBackground(getResources().getDrawable(R.drawable.shape_tag_basic));

        tabGrass.setTextColor(getResources().getColor(R.color.light_black));
        tabGrass.setBackground(getResources().getDrawable(R.drawable.shape_tag_basic));

        tabWetland.setTextColor(getResources().getColor(R.color.light_black));
        tabWetland.setBackground(getResources().getDrawable(R.drawable.shape_tag_basic));

        TextView selectTab = ((TextView) tab);
        selectTab.setTextColor(getResources().getColor(R.color.white));
        selectTab.setBackground(getResources().getDrawable(R.drawable.shape_tag_selected));

        subType = 1;
        selectTab(tabArea);
    }
    /**
     * subType:
     * 1: 实物量统计面积
     * 2: 价值量统计（经济价值）
     * 3：价值量统计（名义价值）
     * 4：蓄积量统计
     * 5：干草实物量统计
     */
    private void selectTab(View tab) {
        // 加载数据
        loadItems();

        // 切换tab
        tabArea.setSelected(false);
        tabValue.setSelected(false);
        tabStock.setSelected(false);
        // Only one statistic tab is selected at a time; the tapped view is passed in as tab.
        tab.setSelected(true);

        // 刷新图表
        refreshChart();

        // 刷新列表
        updateListView();

        // 标题
        switch (categoryType) {
            // Each category lists only the subType values its tabs can produce. Any other pair
            // matches no branch and leaves the title as it was.
            case 1: // 土地
                if (subType == 1) {
                    chartTitle.setText("土地资源实物量面积构成图（单位：公顷）");
                } else if (subType == 2) {
                    chartTitle.setText("土地资源价值量经济价值构成图（单位：万元）");
                }
                break;
            case 2: // 森林
                if (subType == 1) {
                    chartTitle.setText("森林资源实物量面积构成图（单位：公顷）");
                } else if (subType == 2) {
                    chartTitle.setText("森林资源价值量经济价值构成图（单位：万元）");
                } else if (subType == 4) {
                    chartTitle.setText("森林资源实物量蓄积量构成图（单位：立方米）");
                }
                break;
            case 3: // 草原
                if (subType == 1) {
                    chartTitle.setText("草原资源实物量面积构成图（单位：公顷）");
                } else if (subType == 2) {
                    chartTitle.setText("草原资源价值量经济价值构成图（单位：万元）");
                } else if (subType == 5) {
                    chartTitle.setText("草原资源实物量干草产量构成图（单位：吨）");
                }
                break;
            case 4: // 湿地
                if (subType == 1) {
                    chartTitle.setText("湿地资源实物量面积构成图（单位：公顷）");
                } else if (subType == 3) {
                    chartTitle.setText("湿地资源价值量名义价值构成图（单位：元）");
                }
                break;
        }
    }

    /**
     * The container is emptied first so it holds exactly one chart. The list's click handler
     * relies on that when it reads child 0 as the PieChartView. Colours are looked up by item
     * name, so the same name gets the same colour in every category.
     */
    private void refreshChart() {
        // 创建图表
        chartContainer.removeAllViews();
        for (int i = 0; i < chartItems.size(); i++){
            chartItems.get(i).colorResId  = Common.getAssetsColor(mContext, chartItems.get(i).name);
        }
        PieChartView pieChartView = createPieChart(chartItems);
        chartContainer.addView(pieChartView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private PieChartView createPieChart(final List<ValueEntity> chartItems) {
        // 初始化饼图
        PieChartView pieChartView = new PieChartView(mContext);
        pieChartView.setData(chartItems);
        pieChartView.setOnClikePieCallBack(new PieChartView.OnPieClickListener() {
            @Override
            public void onPieClick(String s) {
                // Entries are matched by name, or by id for a ZrbhqEntity. Each entry that matches
                // is marked selected, and pos ends at the last match. If none match, pos stays 0
                // and the list scrolls to the top.
                int pos = 0;
                for (int i = 0; i < chartItems.size(); i++) {
                    ValueEntity val = chartItems.get(i);
                    String name = val instanceof ZrbhqEntity ? ((ZrbhqEntity) val).id : val.name;
                    if (name.equals(s)) {
                        val.isSel = true;
                        pos = i;
                    } else {
                        val.isSel = false;
                    }
                }
                // 刷新列表
                listAdapter.notifyDataSetChanged();
                listView.setSelectionFromTop(pos, 0);
            }
        });

        return pieChartView;
    }

    /**
     * Clears any earlier selection, so a rebuilt list starts with nothing marked. The adapter is
     * created once and later given the new data. The click listener is replaced on each call and
     * reads chartItems when a row is tapped.
     */
    private void updateListView() {
        for (int i = 0; i < chartItems.size(); i++) {
            ValueEntity val = chartItems.get(i);
            val.isSel = false;
        }
        if (listAdapter == null) {
            listAdapter = new CloudServiceChartDetailAdapter(chartItems);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.updateData(chartItems);
        }
        // 设置监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Marks only the tapped row. The chart is then told to highlight the slice with
                // the same name, so a tap on a row and a tap on a slice reach the same state.
                for (int i = 0; i < chartItems.size(); i++) {
                    ValueEntity val = chartItems.get(i);
                    if (i == pos) {
                        val.isSel = true;
                    } else {
                        val.isSel = false;
                    }
                }
                listAdapter.notifyDataSetChanged();
                PieChartView chartView = (PieChartView) chartContainer.getChildAt(0);
                chartView.setItemClick(chartItems.get(pos).name);
            }
        });

        // 按子项总高度设置列表高度
        int totalHeight = 0;
        // Each row is inflated and measured with no size limit, and the heights are added up. The
        // list is then given that exact height, so it shows every row. With no items the height is
        // 0.
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++){
            View view = listAdapter.getView(i, null, listView);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        listView.setLayoutParams(params);
    }
    /**
     * Groups are filtered by categoryType. If several groups share a type, their items are merged.
     * An item whose field for the current subType is empty is skipped, so the chart and list can
     * hold fewer entries than the group has items.
     */
    private void loadItems() {
        chartItems.clear();
        for (int j = 0; j < categories.size(); j++) {
            AssetGroup group = categories.get(j);
            if (group.type != categoryType) {
                continue;
            }
            // 1: 实物量统计面积
            // 2: 价值量统计（经济价值）
            // 3：价值量统计（名义价值）
            // 4：蓄积量统计
            // 5：干草实物量统计
            for (int i = 0; i < group.items.size(); i++) {
                AssetItem item = group.items.get(i);
                if (subType == 1) {//实物量面积处理
                    if(TextUtils.isEmpty(item.area)){
                        continue;
                    }
                    double v = Double.parseDouble(item.area);
                    ValueEntity entity = new ValueEntity();
                    entity.name = item.name;
                    // Rounding through decimalFormat and parsing back keeps two decimals. For
                    // example, an area of "123456" gives 12.3456, formatted as "12.35", stored as
                    // 12.35.
                    String number = decimalFormat.format(v / 10000);
                    entity.value = Double.parseDouble(number);
                    chartItems.add(entity);
                }
                else if(subType == 2){
                    if(TextUtils.isEmpty(item.economicValue)){
                        continue;
                    }
                    double v = Double.parseDouble(item.economicValue);
                    ValueEntity entity = new ValueEntity();
                    entity.name = item.name;
                    // Economic value uses the same divide-by-10000 rounding as area: for example,
                    // "5000000" becomes 500.0.
                    String number = decimalFormat.format(v / 10000);
                    entity.value = Double.parseDouble(number);
                    chartItems.add(entity);
                }
                else if(subType == 3){//名义价值处理
                    if(TextUtils.isEmpty(item.nominalValue)){
                        continue;
                    }
                    ValueEntity entity = new ValueEntity();
                    entity.name = item.name;
                    // Nominal value is stored unscaled and unrounded, matching the wetland title's
                    // unit of plain yuan.
                    entity.value = Double.parseDouble(item.nominalValue);
                    chartItems.add(entity);
                }
                else if(subType == 4){
                    if(TextUtils.isEmpty(item.stockVolume)){
                        continue;
                    }
                    ValueEntity entity = new ValueEntity();
                    entity.name = item.name;
                    // Stock volume is also stored as parsed, with no scaling or rounding, matching
                    // the cubic-metre title.
                    entity.value = Double.parseDouble(item.stockVolume);
                    chartItems.add(entity);
                }
                else if(subType == 5){
                    if(TextUtils.isEmpty(item.hayYield)){
                        continue;
                    }
                    double v = Double.parseDouble(item.hayYield);
                    ValueEntity entity = new ValueEntity();
                    entity.name = item.name;
                    // Hay yield is divided by 1000, not 10000: for example, "2500" becomes 2.5.
                    String number = decimalFormat.format(v / 1000);
                    entity.value = Double.parseDouble(number);
                    chartItems.add(entity);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // Dismisses the progress dialog created in onCreate when the activity is destroyed.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
