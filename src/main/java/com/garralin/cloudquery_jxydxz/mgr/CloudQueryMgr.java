/*
 * Collects a query shape on the map and submits it as a map query. While the panel shows, map
 * clicks go to addPoint, which stores each click in WGS-84 in points. redraw shows markers and,
 * from three points on, a polygon on a layer created at first show. submit checks the points and
 * name, builds WKT and calls addMapQuery on a background thread. On the UI thread it then closes
 * the panel and opens the result list. Closing clears the shape and hands map clicks back to the
 * map manager.
 */
package com.garralin.cloudquery_jxydxz.mgr;

import android.content.Intent;
import android.view.View;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.query.ui.CycleResultActivity;
import com.garralin.cloudquery_jxydxz.util.GCJ02Util;
import com.garralin.cloudquery_jxydxz.util.StringUtil;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 地图云查询：在地图上点选查询点（类型 1）或范围（类型 2），以 WKT 提交为一次地图查询，
 * 提交后打开查询结果列表
 */
public class CloudQueryMgr extends BaseLayoutMgr {
    protected final SurveyApp app;
    /**
     * 1 means a single point; any other value is treated as a polygon.
     */
    protected int type = 1;
    /**
     * Stored without the GCJ-02 shift; fromWgs84 applies the display conversion.
     */
    protected final List<MapPos> points = new ArrayList<>();   // WGS-84
    /**
     * Null until the first showLayout, and redraw is a no-op before then.
     */
    private LocalVectorDataSource dataSource;

    public CloudQueryMgr(MainActivity activity, LayoutMgr layoutMgr) {
        this(activity, layoutMgr, "云查询");
    }

    protected CloudQueryMgr(MainActivity activity, LayoutMgr layoutMgr, String title) {
        super(activity, layoutMgr, title);
        app = (SurveyApp) activity.getApplication();
        toolRow.setVisibility(View.VISIBLE);
        etName.setVisibility(View.VISIBLE);
        etName.setHint("请输入查询名称");
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setText("查询");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.findViewById(R.id.panel_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In point mode this empties the list.
                if (!points.isEmpty()) {
                    points.remove(points.size() - 1);
                    redraw();
                }
            }
        });
        root.findViewById(R.id.panel_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                points.clear();
                redraw();
            }
        });
    }

    @Override
    public void showLayout() {
        super.showLayout();
        if (dataSource == null) {
            // Created once and kept. The layer stays on the map after closing, and onClosed
            // empties it.
            dataSource = new LocalVectorDataSource(proj(), LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
            activity.getMapView().getLayers().add(new VectorLayer(dataSource));
        }
        // 面板打开期间地图点击用于取点
        activity.getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                addPoint(mapClickInfo.getClickPos());
            }
        });
    }

    /**
     * @param type 1 点查询，2 面查询
     */
    public void setData(int type, int flag) {
        this.type = type;
        // Drops any previous shape. The default name is a prefix followed by the current time
        // formatted as yyyyMMddHHmm, which is 12 digits.
        points.clear();
        redraw();
        tvTitle.setText(type == 1 ? "点查询" : "面查询");
        etName.setText("地图查询" + new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date()));
    }

    public void setData(String type, int flag) {
        setData(StringUtil.getInt(type, 1), flag);
    }

    /**
     * 载入一个 WKT 图形（点或面）作为查询范围
     */
    public void loadWkt(String wkt) {
        try {
            Geometry geometry = new WKTReader().read(wkt);
            // Any geometry other than Point, such as a line or polygon, becomes type 2. setData
            // also clears the points and resets the name.
            setData("Point".equals(geometry.getGeometryType()) ? 1 : 2, 1);
            Coordinate[] coordinates = geometry.getCoordinates();
            int n = coordinates.length;
            // A closed ring repeats its first coordinate at the end. Dropping it keeps points as
            // an open vertex list, since getWkt closes the ring itself. For example, a square with
            // 5 coordinates gives 4 points.
            if (n > 1 && coordinates[0].equals2D(coordinates[n - 1])) {
                n--;
            }
            for (int i = 0; i < n; i++) {
                // Coordinates are taken as WGS-84, with x as longitude, and are not converted.
                points.add(new MapPos(coordinates[i].x, coordinates[i].y));
            }
            redraw();
            if (!points.isEmpty()) {
                activity.getMapView().setFocusPos(fromWgs84(points.get(0)), 0.5f);
            }
        } catch (Exception e) {
            // Any parse or other error only shows a toast, and setData may already have cleared
            // the previous shape.
            ToastUtil.showMsg(activity, "图形解析失败！" + e.getMessage());
        }
    }

    protected boolean isSinglePoint() {
        return type == 1;
    }

    /**
     * 地图上点击的位置（投影坐标）加入取点
     */
    public void addPoint(MapPos mapPos) {
        // The click is in the base projection of the displayed map. On a GCJ-02 map the shift is
        // undone so the stored point is WGS-84.
        MapPos pos84 = proj().toWgs84(mapPos);
        if (app.is_gcj02) {
            pos84 = GCJ02Util.gcj02ToGps84(pos84);
        }
        if (isSinglePoint()) {
            // Point mode keeps only the latest click.
            points.clear();
        }
        points.add(pos84);
        redraw();
    }

    protected void redraw() {
        if (dataSource == null) {
            return;
        }
        // Rebuilds everything on each call: all elements are cleared, then one marker is added per
        // point.
        dataSource.clear();
        MapPosVector poses = new MapPosVector();
        for (MapPos pos : points) {
            MarkerStyleBuilder builder = new MarkerStyleBuilder();
            builder.setBitmap(PubDef.resIdToGwBitmap(activity, R.drawable.poi_marker_sel_1));
            builder.setSize(16);
            dataSource.add(new Marker(fromWgs84(pos), builder.buildStyle()));
            poses.add(fromWgs84(pos));
        }
        if (points.size() >= 3) {
            LineStyleBuilder lineBuilder = new LineStyleBuilder();
            lineBuilder.setWidth(2);
            // ARGB colours with the same blue: the outline is fully opaque and the fill has alpha
            // 0x55.
            lineBuilder.setColor(new Color(0xFF2F86FA));
            PolygonStyleBuilder polygonBuilder = new PolygonStyleBuilder();
            polygonBuilder.setLineStyle(lineBuilder.buildStyle());
            polygonBuilder.setColor(new Color(0x552F86FA));
            dataSource.add(new Polygon(poses, polygonBuilder.buildStyle()));
        }
        onShapeChanged();
    }

    protected void onShapeChanged() {
        // The vertex count in the hint is refreshed on every redraw.
        setHint(type == 1 ? "请在地图上点选查询位置" : "请在地图上依次点选查询范围的顶点，已选" + points.size() + "个");
    }

    /**
     * 查询图形的 WKT（WGS-84，经度在前，保留 7 位小数）
     */
    public String getWkt() {
        if (type == 1) {
            // Needs at least one point, and submit checks this before calling.
            return "POINT(" + coord(points.get(0)) + ")";
        }
        StringBuilder wkt = new StringBuilder("POLYGON((");
        for (MapPos pos : points) {
            wkt.append(coord(pos)).append(", ");
        }
        // Repeats the first vertex to close the ring. For example, points A, B, C give POLYGON((A,
        // B, C, A)).
        return wkt.append(coord(points.get(0))).append("))").toString();
    }

    private static String coord(MapPos pos) {
        // Rounds each value to 7 decimals with longitude first. For example, 116.12345678 becomes
        // 116.1234568.
        return Math.round(pos.getX() * 1e7) / 1e7 + " " + Math.round(pos.getY() * 1e7) / 1e7;
    }

    protected void submit() {
        final String name = etName.getText().toString().trim();
        if (type == 1 && points.isEmpty()) {
            ToastUtil.showMsg(activity, "请在地图上点选查询位置！");
            return;
        }
        if (type != 1 && points.size() < 3) {
            ToastUtil.showMsg(activity, "请在地图上至少点选3个点！");
            return;
        }
        // Only checked after the shape is valid, so a missing shape is reported first.
        if (name.isEmpty()) {
            ToastUtil.showMsg(activity, "请输入查询名称！");
            return;
        }
        // The WKT is built on the UI thread, so the background task never reads points.
        final String wkt = getWkt();
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final StringBuffer err = new StringBuffer();
                final boolean ok = app.getSurveyLogic().addMapQuery(name, wkt, "FALSE", err);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            // err holds whatever addMapQuery appended.
                            ToastUtil.showMsg(activity, "查询失败！" + err);
                            return;
                        }
                        ToastUtil.showMsg(activity, "查询已提交");
                        // Closing before opening the results runs onClosed, which clears the shape
                        // and restores map clicks.
                        backBtnClick();
                        activity.startActivity(new Intent(activity, CycleResultActivity.class));
                    }
                });
            }
        });
    }

    @Override
    protected void onClosed() {
        points.clear();
        redraw();
        // 地图点击交还地图管理
        activity.getMapMgr().setStateShow(0);
    }

    protected Projection proj() {
        return activity.getMapView().getOptions().getBaseProjection();
    }

    protected MapPos fromWgs84(MapPos pos84) {
        // Applies the GCJ-02 shift before projecting, the reverse of addPoint.
        return proj().fromWgs84(app.is_gcj02 ? GCJ02Util.gps84ToGcj02(pos84) : pos84);
    }
}
