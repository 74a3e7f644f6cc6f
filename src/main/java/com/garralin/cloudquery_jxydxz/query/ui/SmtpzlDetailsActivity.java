/*
 * Shows the detail of one query result, named by the intent extras that start() sets, under three
 * tabs tracked in selectedTab. onCreate wires the views, then initData fetches the result into
 * resultData on a worker thread; back on the UI thread it sizes the label list and loads the
 * current tab's image. Tab 1 shows labels and an overview image, while tabs 2 and 3 rebuild
 * valueList from that tab's area items and draw it as a pie chart with a list, keeping selection
 * in step between them. Each tab's image bytes are cached after the first download, and a frame
 * bitmap is redrawn whenever its height changes.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.garralin.cloudquery_jxydxz.result.bean.ResultData;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.BitmapUtils;
import com.garralin.cloudquery_jxydxz.util.DensityUtil;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.chart.PieChartView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SmtpzlDetailsActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; used for the failure toast, the label adapter and opening
     * XzImgListActivity.
     */
    private Context context;
    private SurveyApp surveyApp;

    private LinearLayout loadingLayout;

    private ResultData resultData;
    private String requestId,type,itemId;
    /**
     * Filled by the background fetch in initData and appended to the failure toast.
     */
    private StringBuffer errorMsg = new StringBuffer();


    private LinearLayout recyclerLayout;
    private TextView titleText;
    private ImageView chartImage;
    private BaseRecyclerAdapter<String> labelAdapter;
    private RecyclerView recyclerView;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    private View frameView;
    /**
     * Last frameView height seen by the layout listener; because it starts at 0, the frame bitmap
     * is first built once the view reports a nonzero height.
     */
    private int frameHeight = 0;
    private LinearLayout pieLayout;
    private LinearLayout chartContainer;
    private ListView listView;
    /**
     * Locale.US fixes '.' as the decimal separator so the formatted text can go back through
     * Double.parseDouble; "##0.00" rounds to two decimals, e.g. 1234.5678 becomes "1234.57".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private TextView chartTitle;
    /**
     * Entries for the chart and list of tab 2 or 3, rebuilt in place by buildValueList; the chart,
     * the list adapter and both click handlers read this same list.
     */
    private List<ValueEntity> valueList = new ArrayList<>();
    private CloudServiceChartDetailAdapter detailAdapter;
    /**
     * 1, 2 or 3: equals the type of the area items shown and picks which image path and cache
     * loadImage uses.
     */
    private int selectedTab = 1;

    /**
     * Per-tab image caches: buf stays null until that tab's download fills it, after which
     * loadImage decodes it without a new request.
     */
    private PubDef.GwBytes tabOneImage = new PubDef.GwBytes();
    private PubDef.GwBytes tabTwoImage = new PubDef.GwBytes();
    private PubDef.GwBytes tabThreeImage = new PubDef.GwBytes();

    // 创建饼状图
    private PieChartView createPieChart(List<ValueEntity> pieList) {
        // A tap on a slice marks the matching entry as the only selected one and scrolls the list
        // to it.
        PieChartView pieChartView = new PieChartView(mContext);
        pieChartView.setData(pieList); // 设置数据
        pieChartView.setOnClikePieCallBack(new PieChartView.OnPieClickListener() {
                    @Override
                    public void onPieClick(String pieName) {
                        int clickedIndex = 0;
                        for (int i = 0; i < pieList.size(); i++) {
                            ValueEntity item  = pieList.get(i);
                            // Slices are matched by id for ZrbhqEntity entries and by name
                            // otherwise; if nothing matches, every entry is deselected and
                            // clickedIndex stays 0, so the list scrolls to the top.
                            String name = item instanceof ZrbhqEntity ? ((ZrbhqEntity) item).id : item.name;
                            if (name.equals(pieName)) {
                                item.isSel = true;
                                clickedIndex = i;
                            } else {
                                item.isSel = false;
                            }

                        }
                        // Redraws rows first so the highlight shows, then puts the chosen row at
                        // the list's top edge.
                        detailAdapter.notifyDataSetChanged();
                        listView.setSelectionFromTop(clickedIndex,0);

                    }
                }
        );
        return pieChartView;
    }

    /**
     * The extra keys must match the ones onCreate reads; id becomes itemId and title fills the
     * header text.
     */
    public static void start(Context context, String type,String requestId, String id, String title) {
        Intent intent = new Intent(context, SmtpzlDetailsActivity.class);
        intent.putExtra("Smtpzl_type", type);
        intent.putExtra("Smtpzl_requestid", requestId);
        intent.putExtra("Smtpzl_id", id);
        intent.putExtra("Smtpzl_Name", title);
        context.startActivity(intent);
    }

    /**
     * Resets all three tabs to the unselected colour and background, then highlights selectedView,
     * which must be one of the TextView tabs.
     */
    private void selectTab(View selectedView) {
        tabOne.setTextColor(getResources().getColor(R.color.colorPrimary));
        tabOne.setBackground(getResources().getDrawable(R.drawable.btn_bg_selector));

        tabTwo.setTextColor(getResources().getColor(R.color.colorPrimary));
        tabTwo.setBackground(getResources().getDrawable(R.drawable.btn_bg_selector));

        tabThree.setTextColor(getResources().getColor(R.color.colorPrimary));
        tabThree.setBackground(getResources().getDrawable(R.drawable.btn_bg_selector));

        ((TextView) selectedView).setTextColor(getResources().getColor(R.color.white));
        ((TextView) selectedView).setBackground(getResources().getDrawable(R.drawable.btn_bg_pressed_selector));
    }


    /**
     * Clears earlier selection, binds valueList to the list (adapter created once, later updated),
     * links list taps to the chart, and fixes the list height to fit every row.
     */
    private void refreshList(){
        for (int i = 0; i <valueList.size() ; i++) {
            valueList.get(i).isSel = false;
        }
        if (detailAdapter==null) {
            detailAdapter = new CloudServiceChartDetailAdapter(valueList);
            listView.setAdapter(detailAdapter);

        } else {
            detailAdapter.updateData(valueList);
        }
        // A tap marks just that row selected and passes its name to the chart at index 0 of
        // chartContainer, the one refreshChart placed there.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i <valueList.size() ; i++) {
                    ValueEntity valueEntity = valueList.get(i);
                    if (i==position) {
                        valueEntity.isSel = true;
                    } else {
                        valueEntity.isSel = false;
                    }
                }
                detailAdapter.notifyDataSetChanged();
                PieChartView pieChartView = (PieChartView) chartContainer.getChildAt(0);
                pieChartView.setItemClick(valueList.get(position).name);
            }
        });
        // Each row is built and measured with no size limit and the heights summed, e.g. rows of
        // 120, 120 and 180 px give 420 px; the ListView gets exactly that height, so all rows are
        // laid out at once instead of scrolling inside it.
        int totalHeight = 0;
        for (int i = 0; i <detailAdapter.getCount() ; i++) {
            View listItem = detailAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        listView.setLayoutParams(layoutParams);

    }

    /**
     * Replaces the old chart with one built from the current valueList, giving entry i the i-th
     * colour returned for size entries.
     */
    private void refreshChart(){
        chartContainer.removeAllViews();
        int size = valueList.size();
        int[] colors = Common.getColors(mContext, size);
        for (int i = 0; i < valueList.size(); i++) {
            valueList.get(i).colorResId = colors[i];
        }
        chartContainer.addView(createPieChart(valueList), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Keeps only area items whose type equals selectedTab and whose area text is non-empty; the
     * area text must parse as a number or parseDouble throws, and the value is stored rounded to
     * two decimals.
     */
    private void buildValueList(){
        valueList.clear();
        for (int i = 0; i <resultData.areaItems.size(); i++) {
            if (resultData.areaItems.get(i).type != selectedTab)
                continue;
            if (TextUtils.isEmpty(resultData.areaItems.get(i).area))
                continue;
            ValueEntity valueEntity = new ValueEntity();
            double area = Double.parseDouble(resultData.areaItems.get(i).area);
            valueEntity.name = resultData.areaItems.get(i).name;
            valueEntity.value = Double.parseDouble(decimalFormat.format(area));
            valueList.add(valueEntity);
        }
    }

    /**
     * Builds the frame image at full screen width and the last measured frameHeight, then sets it
     * as frameView's background.
     */
    private void updateFrameBackground() {
        int frameWidth = DensityUtil.getScreenWidth(mContext);

        Bitmap frameBitmap = BitmapUtils.combinateFrame(mContext,
                frameWidth,
                frameHeight,
                R.drawable.left_top_bottom,
                R.drawable.right_top_bottom);
        Drawable frameDrawable = new BitmapDrawable(frameBitmap);
        frameView.setBackground(frameDrawable);
    }


    /**
     * valueList must be rebuilt before the chart and list read it; the chart title is set only for
     * tabs 2 and 3, the only tabs that call this.
     */
    private void refreshAll(){
        buildValueList();
        refreshChart();
        refreshList();
        if (selectedTab==2) {
            chartTitle.setText(" 地类分析面积占比图（平方米 ）");
        }else   if (selectedTab==3) {
            chartTitle.setText(" 用地类型分析面积占比图（平方米）");
        }
    }

    private void initData() {
        // The fetch runs off the UI thread and fills resultData and errorMsg; view updates are
        // posted back to the UI thread.
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final boolean success = surveyApp.getSurveyLogic().getDetailResultByRequestId(requestId,itemId, type, resultData, errorMsg);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success){
                            loadingLayout.setVisibility(View.GONE);
                            recyclerLayout.setVisibility(View.VISIBLE);
                            // The adapter was handed resultData.labels in initView, so notifying
                            // it here shows the labels the fetch loaded.
                            labelAdapter.notifyDataSetChanged();
                            // Height is 40 dp per label plus 30 px, e.g. three labels give 3 × (40
                            // dp in px) + 30, so the whole label list shows without scrolling
                            // inside it.
                            int count = 0;
                            for (int i= 0;i<labelAdapter.getItemCount();i++){
                                count += DensityUtil.dip2px(mContext, 40);
                            }
                            count += 30;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, count);
                            recyclerView.setLayoutParams(layoutParams);
                            // Requests the image for the tab selected at this moment, tab 1 unless
                            // the user switched during the fetch.
                            loadImage();

                        }else {
                            // On failure the loading layout stays visible and no image is
                            // requested.
                            ToastUtil.showMsg(context, "数据获取失败！" + errorMsg.toString());
                        }
                    }
                });

            }
        });
    }

    private void initView() {
        loadingLayout = findViewById(R.id.layout_loading);
        recyclerLayout = findViewById(R.id.ll_titleimageview);
        titleText = findViewById(R.id.image_title);
        chartImage = findViewById(R.id.chart_image);
        frameView = findViewById(R.id.frameView);
        // Rebuilds the frame bitmap only when frameView's height actually changes, not on every
        // layout pass.
        frameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = frameView.getHeight();
                if (height != frameHeight) {
                    frameHeight = height;
                    updateFrameBackground();
                }
            }
        });
        tabOne = findViewById(R.id.tabOne);
        tabTwo = findViewById(R.id.tabTwo);
        tabThree = findViewById(R.id.tabThree);
        recyclerView = findViewById(R.id.label_recyclerView);
        pieLayout = findViewById(R.id.pieLayout);
        chartContainer = findViewById(R.id.chart_container);
        listView = findViewById(R.id.listView);
        chartTitle = findViewById(R.id.chart_title);
        ImageView iv_showpageandmore = findViewById(R.id.iv_showpageandmore);
        // Matches the initial selectedTab of 1.
        selectTab(tabOne);
        // Tab 1 shows the label list and hides the pie area without rebuilding valueList.
        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                selectTab(v);
                recyclerView.setVisibility(View.VISIBLE);
                pieLayout.setVisibility(View.GONE);
                loadImage();
            }
        });
        // Tabs 2 and 3 hide the labels, rebuild chart and list for their type and load their
        // image; only tab 2 shows the button that opens the image list, while tab 3 hides it with
        // INVISIBLE so its space stays.
        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                selectTab(v);
                recyclerView.setVisibility(View.GONE);
                pieLayout.setVisibility(View.VISIBLE);
                refreshAll();
                loadImage();
                iv_showpageandmore.setVisibility(View.VISIBLE);
            }
        });
        tabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                selectTab(v);
                recyclerView.setVisibility(View.GONE);
                pieLayout.setVisibility(View.VISIBLE);
                refreshAll();
                loadImage();
                iv_showpageandmore.setVisibility(View.INVISIBLE);
            }
        });
        // Passes resultData.xzList, as loaded by initData, to the image list screen.
        iv_showpageandmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XzImgListActivity.start(context,resultData.xzList);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        labelAdapter = new BaseRecyclerAdapter<String>(context, String.class, R.layout.item_fragment_label) {
            @Override
            protected void convert(RecyclerViewHolder holder, String item, int position) {
                TextView textView = (TextView)holder.getView(R.id.tv_label_name);
                textView.setText(item);
            }
        };
        recyclerView.setAdapter(labelAdapter);
        // resultData must already exist here, since its labels list is what the adapter displays.
        labelAdapter.setItems(resultData.labels);
    }

    /**
     * If the selected tab's bytes are already cached, shows them and returns. Otherwise shows the
     * placeholder and downloads on a worker thread into that tab's cache, so later visits skip the
     * request. The download is for the tab selected at this call, its result is its own, and it is
     * shown only while that tab is still selected.
     */
    public void loadImage(){
        if (selectedTab==1&& tabOneImage.buf!=null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(tabOneImage.buf, 0, tabOneImage.buf.length);
            chartImage.setImageBitmap(bitmap);
            return;
        }

        if (selectedTab==2&& tabTwoImage.buf!=null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(tabTwoImage.buf, 0, tabTwoImage.buf.length);
            chartImage.setImageBitmap(bitmap);
            return;
        }

        if (selectedTab==3&& tabThreeImage.buf!=null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(tabThreeImage.buf, 0, tabThreeImage.buf.length);
            chartImage.setImageBitmap(bitmap);
            return;
        }
        chartImage.setImageResource(R.drawable.image);
        // Captured so the worker and its UI callbacks act on the tab chosen now, even if
        // selectedTab changes meanwhile.
        final int tab = selectedTab;
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                if (tab == 1) {
                    if (!TextUtils.isEmpty(resultData.overviewImagePath)) {
                        // The stored path becomes a URL via getObsUrl and is downloaded into this
                        // tab's cache; error text from both calls goes to throwaway buffers, so a
                        // failure shows only as the loading_fail image.
                        String obsurl = surveyApp.getSurveyLogic().getObsUrl(resultData.overviewImagePath,new StringBuffer());
                        final boolean loadSuccess = surveyApp.getSurveyLogic().getHttpsUrlImg(tabOneImage, obsurl, new StringBuffer());
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedTab != tab) return;
                                if (loadSuccess){
                                    // A success with a null buffer leaves the placeholder in
                                    // place.
                                    if (tabOneImage.buf!=null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(tabOneImage.buf, 0, tabOneImage.buf.length);
                                        chartImage.setImageBitmap(bitmap);

                                    }
                                }else{
                                    chartImage.setImageResource(R.drawable.loading_fail);
                                }
                            }
                        });
                    }else{
                        // With no path for this tab no request is made; only the failure image is
                        // shown.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedTab != tab) return;
                                chartImage.setImageResource(R.drawable.loading_fail);
                            }
                        });
                    }
                } else if (tab == 2) {
                    if (!TextUtils.isEmpty(resultData.landClassImagePath)) {
                        String obsurl = surveyApp.getSurveyLogic().getObsUrl(resultData.landClassImagePath,new StringBuffer());
                        final boolean loadSuccess = surveyApp.getSurveyLogic().getHttpsUrlImg(tabTwoImage, obsurl, new StringBuffer());
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedTab != tab) return;
                                if (loadSuccess){
                                    if (tabTwoImage.buf!=null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(tabTwoImage.buf, 0, tabTwoImage.buf.length);
                                        chartImage.setImageBitmap(bitmap);

                                    }
                                }else{
                                    chartImage.setImageResource(R.drawable.loading_fail);
                                }
                            }
                        });
                    }else{
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedTab != tab) return;
                                chartImage.setImageResource(R.drawable.loading_fail);
                            }
                        });
                    }
                } else if (tab == 3) {
                    if (!TextUtils.isEmpty(resultData.landUseImagePath)) {
                        String obsurl = surveyApp.getSurveyLogic().getObsUrl(resultData.landUseImagePath,new StringBuffer());
                        final boolean loadSuccess = surveyApp.getSurveyLogic().getHttpsUrlImg(tabThreeImage, obsurl, new StringBuffer());
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedTab != tab) return;
                                if (loadSuccess){
                                    if (tabThreeImage.buf!=null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(tabThreeImage.buf, 0, tabThreeImage.buf.length);
                                        chartImage.setImageBitmap(bitmap);

                                    }
                                }else{
                                    chartImage.setImageResource(R.drawable.loading_fail);
                                }
                            }
                        });
                    }else {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedTab != tab) return;
                                chartImage.setImageResource(R.drawable.loading_fail);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_cloudservice_details);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        // Extras are read before initData, which sends requestId, itemId and type to the fetch.
        requestId = getIntent().getStringExtra("Smtpzl_requestid");
        type = getIntent().getStringExtra("Smtpzl_type");
        itemId = getIntent().getStringExtra("Smtpzl_id");
        setTitle("详情信息");
        context = this;
        surveyApp = (SurveyApp) this.getApplication();
        // resultData must exist before initView and initData: the label adapter and the image-list
        // button read it, and the fetch fills it.
        resultData = new ResultData();
        initView();
        // Runs after initView because its UI callback uses the views and labelAdapter set up
        // there.
        initData();
        titleText.setText(getIntent().getStringExtra("Smtpzl_Name"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
