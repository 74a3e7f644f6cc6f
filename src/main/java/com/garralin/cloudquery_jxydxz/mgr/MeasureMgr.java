/*
 * Measures a path picked on the map. It reuses the cloud-query point picking in multi-point mode
 * and hides the name field and the OK button. On every shape change it recomputes the great-circle
 * length of the picked points and, for type 2 with at least three points, the enclosed spherical
 * area, and shows both in the hint. Both calculators are static and read X as longitude and Y as
 * latitude, in degrees.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.view.View;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.mobile.core.MapPos;

import java.util.List;
import java.util.Locale;

/**
 * 测量：在地图上依次点选，显示折线长度与（类型 2）围成的面积
 */
public class MeasureMgr extends CloudQueryMgr {
    /**
     * Sphere radius in metres shared by both formulas; it equals the WGS-84 equatorial semi-axis,
     * and area scales with its square.
     */
    private static final double EARTH_RADIUS = 6378137;

    public MeasureMgr(MainActivity activity, LayoutMgr layoutMgr) {
        super(activity, layoutMgr, "测量");
        etName.setVisibility(View.GONE);
        tvOk.setVisibility(View.GONE);
    }

    @Override
    public void setData(int type, int flag) {
        super.setData(type, flag);
        tvTitle.setText("测量");
    }

    @Override
    protected boolean isSinglePoint() {
        return false;
    }

    @Override
    protected void onShapeChanged() {
        // Distance is always formatted; with a single point the loop in distance runs zero times,
        // so "0.0" is shown.
        String text = String.format(Locale.CHINA, "距离：%.1f 米", distance(points));
        // A ring needs three vertices before it encloses anything, so two points of type 2 still
        // show only the distance.
        if (type == 2 && points.size() >= 3) {
            text += String.format(Locale.CHINA, "\n面积：%.1f 平方米", area(points));
        }
        // An empty point list shows the picking instruction instead of "0.0 米".
        setHint(points.isEmpty() ? "请在地图上依次点选测量点" : text);
    }

    /**
     * 折线长度（米），点为 WGS-84 经纬度
     */
    public static double distance(List<MapPos> points) {
        double sum = 0;
        // Sums the haversine length of each consecutive pair; for n points there are n-1 segments,
        // and 0 or 1 point gives 0.
        for (int i = 1; i < points.size(); i++) {
            MapPos a = points.get(i - 1);
            MapPos b = points.get(i);
            double lat1 = Math.toRadians(a.getY());
            double lat2 = Math.toRadians(b.getY());
            double dLat = lat2 - lat1;
            double dLon = Math.toRadians(b.getX() - a.getX());
            // h is the haversine of the central angle between a and b; 2·R·asin(√h) turns it into
            // metres along the sphere.
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            sum += 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
        }
        return sum;
    }

    /**
     * 多边形面积（平方米，球面），点为 WGS-84 经纬度
     */
    public static double area(List<MapPos> points) {
        double total = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            MapPos a = points.get(i);
            // The modulo wraps the last vertex back to the first, so the ring is closed without
            // the caller repeating the start point.
            MapPos b = points.get((i + 1) % n);
            // Each edge adds its longitude span (radians) times (2 + sin lat_a + sin lat_b); half
            // the sum times R² gives the spherical area. Vertex order only flips the sign, which
            // Math.abs removes. With 0 points the loop never runs and with 1 point dLon is 0, so
            // both return 0.
            total += Math.toRadians(b.getX() - a.getX())
                    * (2 + Math.sin(Math.toRadians(a.getY())) + Math.sin(Math.toRadians(b.getY())));
        }
        return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS / 2);
    }
}
