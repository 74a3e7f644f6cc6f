/*
 * Shows one saved point's name, stored coordinates and remark in a panel, and focuses the map on
 * it.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_jxydxz.util.GCJ02Util;
import com.garralin.mobile.core.MapPos;

/**
 * 收藏点详情：名称、坐标、备注，地图定位到该点
 */
public class InterestPointMgr extends BaseLayoutMgr {

    public InterestPointMgr(MainActivity activity, LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "收藏点");
    }

    public void showInterestPoint(InterestBean.InterestPointBean bean) {
        // The panel is pushed before its title and hint are filled in.
        showLayout();
        tvTitle.setText(bean.getName());
        // Shows the stored WGS-84 values, not the shifted ones.
        setHint("经度：" + bean.getLon() + "\n纬度：" + bean.getLat()
                + (bean.getRemark() == null ? "" : "\n备注：" + bean.getRemark()));
        // On a GCJ-02 map the point is drawn shifted (refreshIntpointsOnMapLayer); the focus follows it.
        MapPos pos = ((SurveyApp) activity.getApplication()).is_gcj02
                ? GCJ02Util.gps84ToGcj02(bean.getLon(), bean.getLat()) : new MapPos(bean.getLon(), bean.getLat());
        // Degrees are scaled by 1e6 and cast to int, which truncates. For example, 116.1234567
        // becomes 116123456.
        activity.getMapMgr().focusArea((int) (pos.getX() * 1e6), (int) (pos.getY() * 1e6), 16);
    }
}
