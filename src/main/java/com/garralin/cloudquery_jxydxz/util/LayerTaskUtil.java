/*
 * Builds and manages the map layers for the chosen tasks. transform reads each task's gallery
 * records from GalleryDbManager and parses their WKT geometry. For every task it fills three local
 * vector sources: fill polygons, outline polygons and name labels. All three share a map from
 * element back to TaskLayerJsonBean, which click listeners use to report hits. setLayerOpen adds
 * layers to or removes them from the MapView, then calls swithShowLayer. swithShowLayer decides,
 * from the current zoom, whether outlines or fills and labels are visible. One instance is shared,
 * and it keeps the last non-null MapView, which every method except getInstance dereferences.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.entity.TaskLayerBean;
import com.garralin.cloudquery_jxydxz.gallery.bean.Gallery;
import com.garralin.cloudquery_jxydxz.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.utils.BitmapUtils;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务图层：把所选业务的图斑（本地库中 WKT 形式的 shape / shape1，WGS84）变成地图上的面、注记、轮廓线图层，
 * 按缩放级别切换显示；点中图斑时交给 onTbClickListener
 */
public class LayerTaskUtil {
    private static LayerTaskUtil instance;
    private Context context;
    private MapView mapView;
    /**
     * Bound to the main looper, so a polygon click can defer listener.onClick until the current
     * click dispatch has finished.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface onTbClickListener {
        /** 点中的图斑已放入 transform 的 clickOut 列表 */
        void onClick();

        void onClick(String bizId, String prjId, String galleryId);
    }

    /**
     * 点中的图斑：举证图库的图斑 bizId 为 null
     */
    public static class TaskLayerJsonBean {
        private final String bizId;
        private final String prjId;
        private final String galleryId;
        private final String name;

        public TaskLayerJsonBean(String bizId, String prjId, String galleryId, String name) {
            this.bizId = bizId;
            this.prjId = prjId;
            this.galleryId = galleryId;
            this.name = name;
        }

        public String getBizId() {
            return bizId;
        }

        public String getPrjId() {
            return prjId;
        }

        public String getGalleryId() {
            return galleryId;
        }

        public String getName() {
            return name;
        }
    }

    private LayerTaskUtil(Context context) {
        // Holding the application context keeps the singleton from pinning an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * mapView 为 null 时沿用上次的地图
     */
    public static synchronized LayerTaskUtil getInstance(Context context, MapView mapView) {
        if (instance == null) {
            instance = new LayerTaskUtil(context);
        }
        // The context is refreshed on every call, but a MapView must have been passed at least
        // once before transform or setLayerOpen is used, or mapView is null.
        instance.context = context.getApplicationContext();
        if (mapView != null) {
            instance.mapView = mapView;
        }
        return instance;
    }

    /**
     * 用所选业务重建任务图层：out 原有的图层先从地图移去，再填入新图层（打开的加到地图上）
     */
    public boolean transform(List<TaskLayerBean> out, List<TaskNameBean> names, List<TaskLayerJsonBean> clickOut, onTbClickListener listener) {
        // Closing the previous layers first takes them off the map, so rebuilt layers are never
        // stacked on stale ones.
        for (TaskLayerBean old : out) {
            setLayerOpen(old, false);
        }
        out.clear();
        Projection proj = mapView.getOptions().getBaseProjection();
        // The application context must be the SurveyApp, or this cast throws. When the flag is
        // set, every coordinate is shifted to GCJ-02 before projection.
        boolean gcj02 = ((SurveyApp) context).is_gcj02;
        StringBuffer err = new StringBuffer();
        WKTReader reader = new WKTReader();
        for (TaskNameBean name : names) {
            List<Gallery> galleries = new ArrayList<>();
            // The first failed read stops the rebuild and returns false. out then holds only the
            // layers built for earlier names, and the caller gets no message.
            if (!GalleryDbManager.getInstance(context).getGalleryList(name.getId(), galleries, err)) {
                return false;
            }
            LocalVectorDataSource vds = new LocalVectorDataSource(proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
            LocalVectorDataSource textVds = new LocalVectorDataSource(proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
            LocalVectorDataSource lineVds = new LocalVectorDataSource(proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
            final Map<VectorElement, TaskLayerJsonBean> tbs = new HashMap<>();
            // Both styles share the opaque orange border. The fill colour has partial alpha, and
            // the outline style has zero alpha, so only its border shows.
            PolygonStyle fillStyle = polygonStyle(0x55FF8C00);
            PolygonStyle lineStyle = polygonStyle(0x00000000);
            for (Gallery gallery : galleries) {
                // shape is preferred and shape1 is used only when shape is empty. Records with
                // neither, or with WKT that does not parse, are skipped silently.
                String shape = TextUtils.isEmpty(gallery.getShape()) ? gallery.getShape1() : gallery.getShape();
                if (TextUtils.isEmpty(shape)) {
                    continue;
                }
                Geometry geometry;
                try {
                    geometry = reader.read(shape);
                } catch (Exception e) {
                    continue;
                }
                // The task id "1" marks records whose bizId is stored as null.
                TaskLayerJsonBean tb = new TaskLayerJsonBean("1".equals(name.getId()) ? null : name.getId(),
                        gallery.getPrjid(), gallery.getId(), gallery.getName());
                // Only polygon parts are drawn, one pair of elements per part of a multi-polygon,
                // and only exterior rings are used, so holes are filled in. Non-polygon geometry
                // draws nothing but still gets a label.
                for (int i = 0; i < geometry.getNumGeometries(); i++) {
                    if (!(geometry.getGeometryN(i) instanceof com.vividsolutions.jts.geom.Polygon)) {
                        continue;
                    }
                    MapPosVector poses = new MapPosVector();
                    for (Coordinate c : ((com.vividsolutions.jts.geom.Polygon) geometry.getGeometryN(i)).getExteriorRing().getCoordinates()) {
                        poses.add(toMap(proj, gcj02, c.x, c.y));
                    }
                    Polygon polygon = new Polygon(poses, fillStyle);
                    // The fill and the outline both map to the same bean, so a hit on either
                    // reports the same record.
                    tbs.put(polygon, tb);
                    vds.add(polygon);
                    Polygon outline = new Polygon(poses, lineStyle);
                    tbs.put(outline, tb);
                    lineVds.add(outline);
                }
                // The label sits at the centroid of the whole geometry, which can fall outside a
                // concave or multi-part shape.
                Point center = geometry.getCentroid();
                Marker label = new Marker(toMap(proj, gcj02, center.getX(), center.getY()), labelStyle(gallery.getName()));
                tbs.put(label, tb);
                textVds.add(label);
            }
            VectorElementEventListener tbClick = new VectorElementEventListener() {
                @Override
                public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                    TaskLayerJsonBean tb = tbs.get(clickInfo.getVectorElement());
                    if (tb == null) {
                        return false;
                    }
                    for (TaskLayerJsonBean picked : clickOut) {
                        // The check is by gallery id, so a fill, an outline or several parts of
                        // one record hit in the same click are collected once.
                        if (picked.getGalleryId().equals(tb.getGalleryId())) {
                            return true;
                        }
                    }
                    clickOut.add(tb);
                    // 同一次点击可能点中几个图斑，都收齐后再交给监听
                    if (clickOut.size() == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onClick();
                            }
                        });
                    }
                    return true;
                }
            };
            TaskLayerBean bean = new TaskLayerBean();
            bean.setTaskLayerName(name.getName());
            bean.setVectorLayer(new VectorLayer(vds));
            bean.setLineLayer(new VectorLayer(lineVds));
            bean.setTextLayer(new VectorLayer(textVds));
            bean.getVectorLayer().setVectorElementEventListener(tbClick);
            bean.getLineLayer().setVectorElementEventListener(tbClick);
            // 点中注记即是该图斑
            bean.getTextLayer().setVectorElementEventListener(new VectorElementEventListener() {
                @Override
                public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                    TaskLayerJsonBean tb = tbs.get(clickInfo.getVectorElement());
                    if (tb != null) {
                        // A label hit goes straight to the three-argument callback on the calling
                        // thread, bypassing clickOut and the handler.
                        listener.onClick(tb.getBizId(), tb.getPrjId(), tb.getGalleryId());
                    }
                    return tb != null;
                }
            });
            // New layers start closed, so setLayerOpen adds them to the map only if the task is
            // marked open.
            setLayerOpen(bean, name.isOpen());
            out.add(bean);
        }
        return true;
    }

    /**
     * 打开（加到地图上并按缩放级别显示）或关闭（从地图移去）一个任务图层
     */
    public void setLayerOpen(TaskLayerBean bean, boolean open) {
        // Acts only on a change of state, so repeated opens never add duplicate layers. Layers are
        // added as line, fill, text so labels draw on top, and they are removed in reverse.
        if (open && !bean.isOpen()) {
            mapView.getLayers().add(bean.getLineLayer());
            mapView.getLayers().add(bean.getVectorLayer());
            mapView.getLayers().add(bean.getTextLayer());
        } else if (!open && bean.isOpen()) {
            mapView.getLayers().remove(bean.getTextLayer());
            mapView.getLayers().remove(bean.getVectorLayer());
            mapView.getLayers().remove(bean.getLineLayer());
        }
        bean.setOpen(open);
        List<TaskLayerBean> one = new ArrayList<>();
        one.add(bean);
        // Visibility is refreshed for this one bean so that a newly opened layer matches the
        // current zoom.
        swithShowLayer(one, true);
    }

    /**
     * 按缩放级别切换：低于 swithLevel 只显示轮廓线，否则显示面和注记；关闭的或 isShow 为 false 时都隐藏
     */
    public void swithShowLayer(List<TaskLayerBean> beans, boolean isShow) {
        if (beans == null) {
            return;
        }
        for (TaskLayerBean bean : beans) {
            // isShow false or a closed bean hides all three layers. For example, at zoom 12 with
            // swithLevel 14, lineOnly is true, so only outlines are visible.
            boolean show = isShow && bean.isOpen();
            boolean lineOnly = mapView.getZoom() < bean.swithLevel;
            bean.getLineLayer().setVisible(show && lineOnly);
            bean.getVectorLayer().setVisible(show && !lineOnly);
            bean.getTextLayer().setVisible(show && !lineOnly);
        }
    }

    private static MapPos toMap(Projection proj, boolean gcj02, double lon, double lat) {
        // Converts to GCJ-02 first when the app flag is set, then projects into the map's base
        // projection.
        return proj.fromWgs84(gcj02 ? GCJ02Util.gps84ToGcj02(lon, lat) : new MapPos(lon, lat));
    }

    private static PolygonStyle polygonStyle(long fillColor) {
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setColor(new Color(0xFFFF8C00));
        PolygonStyleBuilder builder = new PolygonStyleBuilder();
        builder.setLineStyle(lineStyleBuilder.buildStyle());
        builder.setColor(new Color(fillColor));
        return builder.buildStyle();
    }

    private com.garralin.mobile.styles.MarkerStyle labelStyle(String text) {
        if (text == null) {
            text = "";
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.dip2px(context, 12));
        paint.setColor(0xFF333333);
        // The bitmap is the text width plus 8 by the text size plus 8. For example, 12dp at
        // density 2 is 24px text in a bitmap 32 high.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 8, (int) paint.getTextSize() + 8, Bitmap.Config.ARGB_8888);
        // Drawn from x 4 with the baseline at the text size, which leaves a 4px left margin and
        // room below the baseline for descenders.
        new Canvas(bitmap).drawText(text, 4, paint.getTextSize(), paint);
        MarkerStyleBuilder builder = new MarkerStyleBuilder();
        builder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap));
        // The marker size is set to the bitmap height, so labels keep the same on-screen height at
        // every zoom.
        builder.setSize(bitmap.getHeight());
        return builder.buildStyle();
    }
}
