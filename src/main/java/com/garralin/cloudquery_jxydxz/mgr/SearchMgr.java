/*
 * Place-search page. The OK button runs search, which rejects an empty keyword, queries the server
 * on a worker thread through SurveyLogic.searchPoi and then switches back to the UI thread. A
 * failure or an empty result is shown as a toast; a non-empty list goes to PoiResultMgr.setResult.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.view.View;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.search.bean.PoiResultBean;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索页：关键字发往服务器，结果交给搜索结果页
 */
public class SearchMgr extends BaseLayoutMgr {

    public SearchMgr(MainActivity activity, LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "地点搜索");
        etName.setVisibility(View.VISIBLE);
        etName.setHint("请输入地名或地址");
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setText("搜索");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimmed, so input made only of spaces counts as empty and sends no request.
        final String keyword = etName.getText().toString().trim();
        if (keyword.isEmpty()) {
            ToastUtil.showMsg(activity, "请输入搜索内容！");
            return;
        }
        // searchPoi blocks on the network, so it runs off the UI thread; results travel to the UI
        // runnable through final locals.
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final List<PoiResultBean> list = new ArrayList<>();
                // Filled by searchPoi with the failure reason, which is appended to the toast
                // text.
                final StringBuffer err = new StringBuffer();
                final boolean ok = ((SurveyApp) activity.getApplication()).getSurveyLogic().searchPoi(keyword, list, err);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            ToastUtil.showMsg(activity, "搜索失败！" + err);
                        } else if (list.isEmpty()) {
                            ToastUtil.showMsg(activity, "未找到相关地点");
                        } else {
                            layoutMgr.getPoiResultMgr().setResult(list);
                        }
                    }
                });
            }
        });
    }
}
