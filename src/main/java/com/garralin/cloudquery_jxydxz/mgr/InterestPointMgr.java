package com.garralin.cloudquery_jxydxz.mgr;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.interestpoint.bean.InterestBean;

/**
 * 收藏点详情：名称、坐标、备注，地图定位到该点
 */
public class InterestPointMgr extends BaseLayoutMgr {

    public InterestPointMgr(MainActivity activity, LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "收藏点");
    }

    public void showInterestPoint(InterestBean.InterestPointBean bean) {
        showLayout();
        tvTitle.setText(bean.getName());
        setHint("经度：" + bean.getLon() + "\n纬度：" + bean.getLat()
                + (bean.getRemark() == null ? "" : "\n备注：" + bean.getRemark()));
        activity.getMapMgr().focusArea((int) (bean.getLon() * 1e6), (int) (bean.getLat() * 1e6), 16);
    }
}
