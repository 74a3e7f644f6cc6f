package com.garralin.cloudquery_jxydxz.workmate;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.UserDbManager;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.cloudquery_jxydxz.workmate.bean.Personal;
import com.garralin.cloudquery_jxydxz.workmate.db.ChatDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事（FLAG_LAYOUT 114：好友申请）与工作圈（FLAG_LAYOUT 111：各类新消息）
 */
public class ContactsActivity extends BaseActivity {
    public static final int FLAG_WORKMATE = 114;
    public static final int FLAG_WORK_CIRCLE = 111;

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ActivityCollector.addActivity(this);
        tvHint = (TextView) findViewById(R.id.panel_hint);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        if (getIntent().getIntExtra("FLAG_LAYOUT", FLAG_WORKMATE) == FLAG_WORK_CIRCLE) {
            setTitle("工作圈");
            showMessages();
        } else {
            setTitle("同事");
            loadFriendRequests();
        }
    }

    private void showMessages() {
        StringBuffer err = new StringBuffer();
        UserDbManager db = UserDbManager.getInstance(this);
        rows.add("会话消息：" + ChatDbManager.getInstance(this).getAllMessageNumFromDb());
        rows.add("系统消息：" + db.getNewMessageNum(1, err));
        rows.add("任务消息：" + db.getNewMessageNumExceptDczf(2, err));
        rows.add("项目消息：" + db.getNewMessageNumExceptDczf(3, err));
        rows.add("督察消息：" + db.getNewMessageNum(6, err));
        adapter.notifyDataSetChanged();
    }

    private void loadFriendRequests() {
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final List<Personal> friends = new ArrayList<>();
                final StringBuffer err = new StringBuffer();
                final boolean ok = app.getSurveyLogic().getWaitApplyFriendListFromServer(friends, err);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            ToastUtil.showMsg(mContext, "获取同事申请失败！" + err);
                            return;
                        }
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText("同事申请（" + friends.size() + "）");
                        for (Personal personal : friends) {
                            rows.add(personal.getRname() + "  " + personal.getPhone()
                                    + (personal.getFriendApplyStatus() == 0 ? "  待处理" : "  已处理"));
                        }
                        adapter.notifyDataSetChanged();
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
