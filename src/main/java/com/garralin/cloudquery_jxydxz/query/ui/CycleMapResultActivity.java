/*
 * Shows the map result groups for one request in an expandable list, with every group expanded.
 * start puts a name and a request id into the Intent; onCreate reads the id, builds the views with
 * it, then loads groups on a worker thread through getMapListByRequestId. On success the UI thread
 * hides the loading view, appends the groups, refreshes the adapter and expands each group. On
 * failure a toast shows errorMessage and the loading view stays.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.cycle.adapter.CycleGroupAdapter;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleGroup;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CycleMapResultActivity extends BaseActivity {
    private Context context;
    private SurveyApp surveyApp;
    private List<CycleGroup> mapGroups=new ArrayList<CycleGroup>();
    private LinearLayout loadingLayout;
    private CycleGroupAdapter adapter;
    private ExpandableListView expandableListView;
    private String requestId; //申请ID
    private StringBuffer errorMessage=new StringBuffer();

    private void initData(){
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final List<CycleGroup> groups=new ArrayList<CycleGroup>();
                final boolean success=surveyApp.getSurveyLogic().getMapListByRequestId(groups,requestId,errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(success){
                            loadingLayout.setVisibility(View.GONE);
                            // Groups are added to mapGroups, the list passed to CycleGroupAdapter.
                            // They are expanded only after notifyDataSetChanged, so each index
                            // exists in the view.
                            mapGroups.addAll(groups);
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < mapGroups.size(); i++) {
                                expandableListView.expandGroup(i);
                            }
                        }else {
                            ToastUtil.showMsg(context,"数据获取失败！"+errorMessage.toString());
                        }
                    }
                });
            }
        });
    }

    private void initView(){
        loadingLayout=findViewById(R.id.ll_query_mapresult_loading);
        TextView projectName=(TextView) findViewById(R.id.tv_title);
        projectName.setText(getIntent().getStringExtra("name"));
        expandableListView = (ExpandableListView) findViewById(R.id.elv_demo);
        adapter = new CycleGroupAdapter(mapGroups,requestId,context);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes every group click, so the groups expanded in initData
                // cannot be collapsed by a tap.
                return true;
            }
        });
        //设置group指示器不显示
        expandableListView.setGroupIndicator(null);
    }

    /**
     * The extra keys "name" and "requestid" must match the ones read in initView and onCreate.
     */
    public static void start(Context context,String name,String requestid){
        Intent intent=new Intent(context,CycleMapResultActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("requestid",requestid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_mapresult);
        ActivityCollector.addActivity(this);
        context=this;
        surveyApp = (SurveyApp) getApplication();
        // requestId is read before initView because CycleGroupAdapter receives it at construction,
        // and initData then queries with it.
        requestId=getIntent().getStringExtra("requestid");
        setTitle("查询结果");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
