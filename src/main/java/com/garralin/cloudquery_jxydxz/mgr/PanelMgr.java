package com.garralin.cloudquery_jxydxz.mgr;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.WebActivity;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.query.ui.CycleResultActivity;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.view.UserInfoDialog;
import com.garralin.cloudquery_jxydxz.workmate.ContactsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 盖在地图上的功能页：我的、平台、重庆云、智能调查。显示期间隐藏地图上的按钮。
 */
public class PanelMgr extends BaseLayoutMgr {
    public static final int USER = 1;
    public static final int PLATFORM = 2;
    public static final int CLOUD = 3;
    public static final int SURVEY = 4;

    private final List<String> rows = new ArrayList<>();
    private final List<Runnable> actions = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public PanelMgr(MainActivity activity, LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "");
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actions.get(position).run();
            }
        });
    }

    public void showPanel(int page) {
        rows.clear();
        actions.clear();
        final SurveyApp app = (SurveyApp) activity.getApplication();
        if (page == USER) {
            tvTitle.setText("我的");
            setHint("姓名：" + SharedPrefrencesUtil.getData(activity, "user", "rname", "")
                    + "\n手机号：" + SharedPrefrencesUtil.getData(activity, "user", "phone_num", "")
                    + "\n账号：" + SharedPrefrencesUtil.getData(activity, "user", "loginname", ""));
            row("完善个人信息", new Runnable() {
                @Override
                public void run() {
                    UserInfoDialog dialog = new UserInfoDialog(activity, app, false, false);
                    dialog.setWidthRatio(0.85);
                    dialog.show();
                }
            });
            row("我的收藏点", new Runnable() {
                @Override
                public void run() {
                    layoutMgr.getInterestManageMgr().showLayout();
                }
            });
        } else if (page == PLATFORM) {
            tvTitle.setText("平台");
            setHint(null);
            row("看板汇报", start(WebActivity.class, 0));
            row("同事", start(ContactsActivity.class, 114));
            row("工作圈", start(ContactsActivity.class, 111));
        } else if (page == CLOUD) {
            tvTitle.setText("重庆云");
            setHint(null);
            row("点查询", cloud("1"));
            row("面查询", cloud("2"));
            row("查询结果", start(CycleResultActivity.class, 0));
        } else if (page == SURVEY) {
            tvTitle.setText("智能调查");
            String[] photos = new File(SurveyApp.USER_PATH, "gallery").list();
            setHint("相册：" + (photos == null ? 0 : photos.length) + "张照片");
            row("随手拍", new Runnable() {
                @Override
                public void run() {
                    activity.getMapMgr().toSnapCamera();
                }
            });
        }
        adapter.notifyDataSetChanged();
        showLayout();
        activity.getMapMgr().showMap(false, false, false, false, false, true, false, false, false, false);
    }

    private void row(String text, Runnable action) {
        rows.add(text);
        actions.add(action);
    }

    private Runnable start(final Class<?> cls, final int flagLayout) {
        return new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, cls);
                if (flagLayout != 0) {
                    intent.putExtra("FLAG_LAYOUT", flagLayout);
                }
                activity.startActivity(intent);
            }
        };
    }

    private Runnable cloud(final String type) {
        return new Runnable() {
            @Override
            public void run() {
                activity.getMapMgr().addNewCloudQuery(type);
            }
        };
    }

    @Override
    protected void onClosed() {
        activity.getMapMgr().showMap(true, true, true, true, true, true, true, true, true, true);
    }
}
