/*
 * Searches projects by keyword and lets the user submit or repeat a query on each result through
 * addProjectQuery. A search runs getMXList on a worker thread, then on the UI thread swaps the
 * rows into cycleItems, which backs CycleFilterAdapter. Each row's queryStatus drives both its
 * icon and its click: 0 offers a first query, 1 only shows a wait toast, 2 opens the details
 * screen, and a long press on 2 offers a repeat. After a query is accepted, a 2.5-second timer
 * kept in queryTimer closes the waiting dialog, and onDestroy disposes it. Seven stage icons open
 * project lists by type code.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleProject;
import com.garralin.cloudquery_jxydxz.dialog.LoadingDialog;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Uses context, set in onCreate, for toasts and list launches, and mContext from BaseActivity for
 * the layout manager, adapter and dialogs.
 */
public class CycleFilterActivity extends BaseActivity{
    private RecyclerView recyclerView;
    Context context;
    private LinearLayout loadingLayout;
    BaseRecyclerAdapter<CycleProject>  adapter;
    SurveyApp surveyApp;
    /**
     * Shared by the keyword search and by both addProjectQuery calls in the adapter; the same
     * buffer is read when building each failure toast.
     */
    StringBuffer errorMessage=new StringBuffer();
    private List<CycleProject> cycleItems=new ArrayList<CycleProject>();
    /**
     * Written by the worker thread in searchCycles and read back in the UI runnable it posts,
     * where it decides between refreshing the list and showing a toast.
     */
    private boolean querySucceeded=true;
    // Closes the waiting dialog after a query is submitted; disposed when the screen is destroyed.
    private Disposable queryTimer;

    /**
     * Only afterTextChanged acts: emptying the box hides both the list and the loading view,
     * whether the user deletes the text or the clear button calls setText(""). Typing new text
     * shows nothing until the search button is pressed.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String keyword = editable.toString().trim();
            if(TextUtils.isEmpty(keyword)||keyword.length()==0){
                recyclerView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Empties the shown list at once, so old rows do not sit under the loading view while the
     * worker thread runs.
     */
    private void searchCycles(final String keyword) {
        cycleItems.clear();
        adapter.notifyDataSetChanged();
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                // The rows are fetched into a list of this search's own; cycleItems, the list given
                // to adapter.setItems, is replaced by them only on the UI thread, so a second
                // search does not add its rows to the first one's. errorMessage collects the
                // failure text. The boolean result decides between refreshing the list and
                // showing a toast.
                final List<CycleProject> items=new ArrayList<CycleProject>();
                querySucceeded = surveyApp.getSurveyLogic().getMXList(items, keyword, null, 0, errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before the result is checked, so the loading view goes away in
                        // both outcomes; on failure the list stays empty because it was cleared
                        // when the search began.
                        loadingLayout.setVisibility(View.GONE);
                        if(querySucceeded){
                            cycleItems.clear();
                            cycleItems.addAll(items);
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtil.showMsg(CycleFilterActivity.this.context,"数据获取失败！"+errorMessage.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Wires the search row, the seven stage icons and the result list. It is called once from
     * onCreate after setContentView, because every findViewById here needs the inflated layout.
     */
    private void initView(){
        loadingLayout=findViewById(R.id.ll_cycle_loading);
        final EditText keywordEdit=findViewById(R.id.et_cycle_keyword);
        keywordEdit.addTextChangedListener(searchWatcher);
        TextView searchButton=findViewById(R.id.tv_cycle_search);
        TextView clearButton=findViewById(R.id.tv_cycle_clear);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or all-space keyword is rejected with a toast before the keyboard is
                // hidden or any view is shown, so searchCycles never gets an empty string from
                // here.
                if(TextUtils.isEmpty(keywordEdit.getText().toString().trim())){
                    ToastUtil.showMsg(context, "请输入关键信息！");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                // Both views are made visible before the search starts; the loading view is hidden
                // again by the UI callback in searchCycles when the result arrives.
                recyclerView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                searchCycles(keywordEdit.getText().toString().trim());
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") also fires searchWatcher, which hides the same two views; the
                // explicit calls below repeat that.
                keywordEdit.setText("");
                recyclerView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
        //用地报批
        findViewById(R.id.iv_ydbp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The codes passed to CycleProjectListActivity.start here and below (YDBP, TDCB,
                // GHTJ, TDGY, TDDJ, GHXK and BDCDJ) are the same ones convert matches against
                // item.type, and each is paired with a label string.
                CycleProjectListActivity.start(context,"YDBP","用地报批");
            }
        });
        //土地储备
        findViewById(R.id.iv_tdcb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CycleProjectListActivity.start(context,"TDCB","土地储备");
            }
        });
        //规划条件
        findViewById(R.id.iv_ghtj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CycleProjectListActivity.start(context,"GHTJ","用地规划条件");
            }
        });
        //土地供应
        findViewById(R.id.iv_tdgy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CycleProjectListActivity.start(context,"TDGY","土地供应");
            }
        });
        //国有建设用地使用权登记
        findViewById(R.id.iv_tddj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CycleProjectListActivity.start(context,"TDDJ","国有建设用地使用权登记");
            }
        });
        //规划许可
        findViewById(R.id.iv_ghxk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CycleProjectListActivity.start(context,"GHXK","用地规划许可");
            }
        });
        //不动产登记
        findViewById(R.id.iv_bdcdj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CycleProjectListActivity.start(context,"BDCDJ","不动产登记");
            }
        });
        recyclerView=findViewById(R.id.project_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter=new CycleFilterAdapter(this,mContext, CycleProject.class, R.layout.item_cycle_filter);
        recyclerView.setAdapter(adapter);
        // Later searches change cycleItems in place and then call notifyDataSetChanged; setItems
        // is not called again.
        adapter.setItems(cycleItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_filter);
        ActivityCollector.addActivity(this);
        this.context=this;
        surveyApp = (SurveyApp) getApplication();
        setTitle("生命图谱云查询");
        // context and surveyApp are assigned before initView, so every listener it installs finds
        // them set.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // queryTimer is null until a query is submitted. Disposing it stops a pending callback
        // from dismissing a dialog or refreshing the adapter after the screen is gone.
        if (queryTimer != null) {
            queryTimer.dispose();
        }
    }

    /**
     * Binds each CycleProject row and installs its click and long-press handlers. The handlers
     * reach surveyApp, errorMessage, queryTimer and the adapter through the activity reference.
     */
    class CycleFilterAdapter extends BaseRecyclerAdapter<CycleProject>{
        private final CycleFilterActivity activity;

        CycleFilterAdapter(CycleFilterActivity activity, Context mContext, Class<CycleProject> mCls, int mItemResId){
            super(mContext,mCls,mItemResId);
            this.activity =activity;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final CycleProject item, final int position) {
            View itemLayout= holder.getView(R.id.ll_cycle_item);
            // 找到布局的控件
            ImageView imageView=(ImageView) holder.getView(R.id.iv_query_status);
            // queryStatus 0, 1 and 2 pick icon_query_rec, icon_query_doing and icon_query_ok
            // respectively; any other value sets no image.
            if(item.queryStatus==0) {
                imageView.setImageResource(R.mipmap.icon_query_rec);
            }else if(item.queryStatus==1){
                imageView.setImageResource(R.mipmap.icon_query_doing);
            }else if(item.queryStatus==2){
                imageView.setImageResource(R.mipmap.icon_query_ok);
            }
            TextView xmmc = (TextView) holder.getView(R.id.tv_xmmc);//项目名称
            TextView xmbh = (TextView) holder.getView(R.id.tv_xmbh);//项目编号
            TextView lczj = (TextView) holder.getView(R.id.tv_lczj);//环节阶段
            TextView xzqmc = (TextView) holder.getView(R.id.tv_xzqmc);//行政区名称
            TextView tdzmj = (TextView) holder.getView(R.id.tv_tdzmj);//总条数

            xmmc.setText(item.name);
            xmmc.setTextSize(16);// A reused row goes back to the layout's size; TDCB makes it smaller below.
            xzqmc.setText("行政区："+item.regionName);
            tdzmj.setText(item.recordCount+"条记录");
            // type picks both the label shown before number and the stage text. GHTJ, GHXK and
            // BDCDJ share the same number label.
            if("YDBP".equals(item.type)){
                xmbh.setText("批准文号："+item.number);
                lczj.setText("环节：用地报批");
            }else if("TDCB".equals(item.type)){
                xmbh.setText("储备批准文号："+item.number);
                lczj.setText("环节：土地储备");
                xmmc.setTextSize(15);
            }else if("GHTJ".equals(item.type)){
                xmbh.setText("报建编号："+item.number);
                lczj.setText("环节：用地规划条件");
            }else if("TDGY".equals(item.type)){
                xmbh.setText("电子监管号："+item.number);
                lczj.setText("环节：土地供应");
            }else if("TDDJ".equals(item.type)){
                xmbh.setText("宗地代码："+item.number);
                lczj.setText("环节：国有建设用地使用权登记");
            }else if("GHXK".equals(item.type)){
                xmbh.setText("报建编号："+item.number);
                lczj.setText("环节：用地规划许可");
            }else if("BDCDJ".equals(item.type)){
                xmbh.setText("报建编号："+item.number);
                lczj.setText("环节：不动产登记");
            }

            // 设置点击事件
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // What a click does depends on the row's status: 0 confirms and submits a
                    // first query, 1 only shows a wait toast, and 2 opens CycleDetailsActivity.
                    // Any other value does nothing.
                    if (item.queryStatus==0) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(activity.mContext,  null, "是否进行生命图谱云查询？", 2);
                        confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onCancel(ConfirmDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                confirmDialog.dismiss();
                                // addProjectQuery runs right here on the click's thread, with
                                // "FALSE" as its fourth argument; the long-press repeat passes
                                // "TRUE" instead. Only a true result shows the waiting dialog;
                                // otherwise the toast shows errorMessage.
                                if (activity.surveyApp.getSurveyLogic().addProjectQuery(item.name,item.number,item.type,"FALSE",activity.errorMessage)) {
                                    final LoadingDialog messageDialog = new LoadingDialog(activity.mContext, String.valueOf(15));
                                    // The dialog cannot be closed with the back button or an
                                    // outside tap, so it stays until the timer below dismisses it.
                                    messageDialog.setCancelable(false);
                                    messageDialog.setCanceledOnTouchOutside(false);
                                    messageDialog.show();
                                    // After 2500 ms, delivered on the main thread, the dialog
                                    // closes and this item's queryStatus becomes 1 in memory. The
                                    // row then redraws with icon_query_doing, and a further click
                                    // gets the wait toast. A new search clears cycleItems and
                                    // refills it from getMXList.
                                    activity.queryTimer = Observable.timer(2500L, TimeUnit.MILLISECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    messageDialog.dismiss();
                                                    item.queryStatus = 1;
                                                    activity.adapter.notifyDataSetChanged();
                                                }
                                            });
                                }else{
                                    ToastUtil.showMsg(activity.context, "查询失败！"+activity.errorMessage.toString());
                                }
                            }
                        });
                        confirmDialog.show();
                        confirmDialog.setSizeRatio(0.85, 0.22);
                    }else if(item.queryStatus==1){
                        ToastUtil.showMsg(activity.context, "正在分析中，请稍后再试！");
                    }else if(item.queryStatus==2){
                        // Passes the item's requestId and id, along with its name and type, to the
                        // details screen.
                        CycleDetailsActivity.start(activity.context,item.name,item.type,item.requestId,item.id);
                    }
                }
            });
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only a status-2 row offers the repeat query; any other status falls through
                    // to return false.
                    if(item.queryStatus==2) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(activity.mContext, null, "是否重新进行生命图谱云查询？", 2);
                        confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onCancel(ConfirmDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                confirmDialog.dismiss();
                                if (activity.surveyApp.getSurveyLogic().addProjectQuery(item.name, item.number, item.type, "TRUE", activity.errorMessage)) {
                                    final LoadingDialog messageDialog = new LoadingDialog(activity.mContext, String.valueOf(15));
                                    messageDialog.setCancelable(false);
                                    messageDialog.setCanceledOnTouchOutside(false);
                                    messageDialog.show();
                                    // Unlike the first query, this timer only closes the dialog.
                                    // queryStatus stays 2, so the row keeps icon_query_ok and a
                                    // click still opens the details.
                                    activity.queryTimer = Observable.timer(2500L, TimeUnit.MILLISECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    messageDialog.dismiss();
                                                }
                                            });
                                } else {
                                    ToastUtil.showMsg(activity.context, "查询失败！" + activity.errorMessage.toString());
                                }
                            }
                        });
                        confirmDialog.show();
                        confirmDialog.setSizeRatio(0.85, 0.22);
                        return true;
                    }
                    // A handled long press (status 2) is consumed, so on release the click
                    // listener does not also open the details screen; other statuses leave it to
                    // the click.
                    return false;
                }
            });

        }

    }

}
