/*
 * Full-screen function pages laid over the map. showPanel picks a page, fills the shared list and
 * hint for it, shows the layout and hides the map controls through MapMgr.showMap. onClosed
 * restores every control. The page field set by showPanel decides what a list tap does: on the
 * cloud page it opens a point or area cloud query, and on any other page it triggers the map's
 * quick-snap button.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在地图上的功能页：我的、平台、重庆云、智能调查。显示期间隐藏地图上的按钮。
 * 重庆云页列出地图云查询（点、面），由 MapMgr.addNewCloudQuery 打开（该页随之隐藏）；
 * 智能调查页（底部“随手拍”打开）列出随手拍。
 */
public class PanelMgr extends BaseLayoutMgr {
    /**
     * Page codes accepted by showPanel; any other value leaves the title unchanged and the list
     * empty.
     */
    public static final int USER = 1;
    public static final int PLATFORM = 2;
    public static final int CLOUD = 3;
    public static final int SURVEY = 4;

    private final List<String> rows = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    /**
     * Last page shown; read by the click listener, so it must be set before the rows are
     * displayed.
     */
    private int page;

    public PanelMgr(final MainActivity activity, LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "");
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cloud rows are added as "点查询" then "面查询", so position + 1 yields "1" or "2";
                // reordering the rows changes which query opens.
                if (page == CLOUD) {
                    // 1 点查询，2 面查询
                    activity.getMapMgr().addNewCloudQuery(String.valueOf(position + 1));
                } else {
                    // 随手拍：走地图上随手拍按钮的入口（含角色检查）
                    activity.findViewById(R.id.map_quick_snap).performClick();
                }
            }
        });
    }

    public void showPanel(int page) {
        this.page = page;
        // Rows and hint are cleared first so nothing from the previously shown page carries over.
        rows.clear();
        setHint(null);
        if (page == USER) {
            tvTitle.setText("我的");
            setHint("姓名：" + SharedPrefrencesUtil.getData(activity, "user", "rname", "")
                    + "\n手机号：" + SharedPrefrencesUtil.getData(activity, "user", "phone_num", "")
                    + "\n账号：" + SharedPrefrencesUtil.getData(activity, "user", "loginname", ""));
        } else if (page == PLATFORM) {
            tvTitle.setText("平台");
        } else if (page == CLOUD) {
            tvTitle.setText("重庆云");
            rows.add("点查询");
            rows.add("面查询");
        } else if (page == SURVEY) {
            tvTitle.setText("智能调查");
            rows.add("随手拍");
        }
        adapter.notifyDataSetChanged();
        // USER and PLATFORM add no rows, so the list is hidden and only the hint (or nothing) is
        // visible.
        listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        showLayout();
        // Only the sixth map element stays visible while a panel is up; onClosed passes true for
        // all ten.
        activity.getMapMgr().showMap(false, false, false, false, false, true, false, false, false, false);
    }

    @Override
    protected void onClosed() {
        activity.getMapMgr().showMap(true, true, true, true, true, true, true, true, true, true);
    }
}
