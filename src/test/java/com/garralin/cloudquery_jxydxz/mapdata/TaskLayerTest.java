/*
 * Exercises the task-layer path end to end under Robolectric. Business and parcel rows are seeded
 * into the gallery database, and the chooser activity stores the picked business in preferences as
 * JSON. LayerTaskUtil.transform then turns those names into map layers, and zoom switching,
 * element clicks and open/close are checked on the layers it built. Both tests depend on setUp
 * seeding two overlapping parcels of business "6" and on tearDown resetting the database manager.
 */
package com.garralin.cloudquery_jxydxz.mapdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_jxydxz.TaskLayerChoseActivity;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_jxydxz.entity.TaskLayerBean;
import com.garralin.cloudquery_jxydxz.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_jxydxz.util.LayerTaskUtil;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.ui.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务图层：选择业务存入偏好，图斑变成图层，按缩放切换，点中的图斑交给监听，面板开关图层
 */
@RunWith(RobolectricTestRunner.class)
public class TaskLayerTest {
    private SurveyApp app;

    @Before
    public void setUp() {
        app = (SurveyApp) RuntimeEnvironment.getApplication();
        // Stores user id 1001 and resets the database manager before any row is inserted.
        SharedPrefrencesUtil.saveData(app, "user", "userId", "1001");
        app.clearDbManager();
        // Business "1" gets order 1 and "6" gets order 2. The chooser test taps position 1 and
        // expects "6", the second of the two.
        biz("1", "举证图库", 1);
        biz("6", "督察执法", 2);
        // The squares overlap: g1 spans 106.50–106.51 by 29.50–29.51 and g2 starts at 106.505 and
        // 29.505. The area from 106.505 to 106.51 and from 29.505 to 29.51 lies in both, which the
        // overlapping-click step relies on.
        parcel("g1", "6", "p1", "DC-0001", "POLYGON((106.50 29.50, 106.51 29.50, 106.51 29.51, 106.50 29.51, 106.50 29.50))");
        parcel("g2", "6", "p2", "DC-0002", "POLYGON((106.505 29.505, 106.52 29.505, 106.52 29.52, 106.505 29.52, 106.505 29.505))");
    }

    @After
    public void tearDown() {
        app.clearDbManager();
    }

    /**
     * Inserts one t_taskbiz row through the shared GalleryDbManager, always with f_type 1. It is
     * static so TaskTbDetailTest can seed with it as well.
     */
    static void biz(String id, String name, int order) {
        ContentValues v = new ContentValues();
        v.put("f_id", id);
        v.put("f_name", name);
        v.put("f_type", 1);
        v.put("f_order", order);
        GalleryDbManager.getInstance(RuntimeEnvironment.getApplication()).getDb().insert("t_taskbiz", null, v);
    }

    /**
     * Inserts one t_gallery parcel. The shape is WKT text and may be null, and prjId is null for
     * the business "1" gallery parcel.
     */
    static void parcel(String id, String bizId, String prjId, String name, String shape) {
        ContentValues v = new ContentValues();
        v.put("f_id", id);
        v.put("f_bizid", bizId);
        v.put("f_prjid", prjId);
        v.put("f_name", name);
        v.put("f_shape", shape);
        GalleryDbManager.getInstance(RuntimeEnvironment.getApplication()).getDb().insert("t_gallery", null, v);
    }

    @Test
    public void chosenBusinessBecomesLayerAndParcelClicksReachListener() {
        // 业务 "1" 没有图斑：MapMgr 会略过它；选择页列出全部
        List<TaskBiz> bizs = new ArrayList<>();
        // Business "1" has no parcels and "6" has two, so the counts read back at indexes 0 and 1
        // are 0 and 2.
        assertTrue(GalleryDbManager.getInstance(app).getTaskBizList(bizs, new StringBuffer()));
        assertEquals(0, bizs.get(0).getNumAll());
        assertEquals(2, bizs.get(1).getNumAll());

        ActivityController<TaskLayerChoseActivity> controller = Robolectric.buildActivity(TaskLayerChoseActivity.class).setup();
        ListView listView = controller.get().findViewById(com.garralin.cloudquery_jxydxz.R.id.listView);
        // Tapping position 1 picks business "6". The activity then finishes and leaves the choice
        // as a JSON list under task_layer_key, with the first entry open.
        listView.performItemClick(null, 1, 1);
        assertTrue(controller.get().isFinishing());
        String json = SharedPrefrencesUtil.getJsonBeen(app, "task_layer_filename", "task_layer_key", "");
        List<TaskNameBean> names = JSON.parseArray(json, TaskNameBean.class);
        assertEquals("6", names.get(0).getId());
        assertTrue(names.get(0).isOpen());

        // 如 MapMgr.refreshTaskLayer
        MapView mapView = new MapView(app);
        // At zoom 12 only the outline layer is expected to be visible, and the fill layer stays
        // hidden.
        mapView.setZoom(12, 0);
        List<TaskLayerBean> layers = new ArrayList<>();
        final List<LayerTaskUtil.TaskLayerJsonBean> clicked = new ArrayList<>();
        final int[] onClick = {0};
        final String[] detail = new String[3];
        LayerTaskUtil.onTbClickListener listener = new LayerTaskUtil.onTbClickListener() {
            @Override
            public void onClick() {
                onClick[0]++;
            }

            @Override
            public void onClick(String bizId, String prjId, String galleryId) {
                detail[0] = bizId;
                detail[1] = prjId;
                detail[2] = galleryId;
            }
        };
        // transform fills layers from names and adds the open layer's parts to the map, three in
        // this case. It routes clicks into clicked and to listener.
        assertTrue(LayerTaskUtil.getInstance(app, mapView).transform(layers, names, clicked, listener));
        TaskLayerBean layer = layers.get(0);
        assertEquals("督察执法", layer.getTaskLayerName());
        assertEquals(3, mapView.getLayers().count());
        assertTrue(layer.getLineLayer().isVisible());
        assertFalse(layer.getVectorLayer().isVisible());

        mapView.setZoom(16, 0);
        // swithShowLayer is what applies the new zoom: at 16 the outline hides while the fill and
        // label layers show.
        LayerTaskUtil.getInstance(app, mapView).swithShowLayer(layers, true);
        assertFalse(layer.getLineLayer().isVisible());
        assertTrue(layer.getVectorLayer().isVisible());
        assertTrue(layer.getTextLayer().isVisible());

        // 一次点中两个重叠的图斑：都收下，监听只叫一次
        VectorLayer vectorLayer = layer.getVectorLayer();
        // Both clicks hit the fill layer. Running the main looper lets posted work finish before
        // the asserts, which expect both parcels collected, p1 first, and the no-argument callback
        // run only once.
        vectorLayer.performElementClick(vectorLayer.getDataSource().getAll().get(0));
        vectorLayer.performElementClick(vectorLayer.getDataSource().getAll().get(1));
        ShadowLooper.idleMainLooper();
        assertEquals(2, clicked.size());
        assertEquals("6", clicked.get(0).getBizId());
        assertEquals("p1", clicked.get(0).getPrjId());
        assertEquals(1, onClick[0]);
        VectorLayer textLayer = layer.getTextLayer();
        // A click on the label layer reaches the three-argument callback instead, here carrying
        // gallery id g2.
        textLayer.performElementClick(textLayer.getDataSource().getAll().get(1));
        assertEquals("g2", detail[2]);

        // 面板里关掉：图层离开地图
        LayerTaskUtil.getInstance(app, null).setLayerOpen(layer, false);
        assertEquals(0, mapView.getLayers().count());
        // Once the layer is closed, swithShowLayer at zoom 16 must keep both outline and fill
        // hidden.
        LayerTaskUtil.getInstance(app, mapView).swithShowLayer(layers, true);
        assertFalse(layer.getLineLayer().isVisible() || layer.getVectorLayer().isVisible());
    }

    @Test
    public void galleryParcelsCarryNoBusiness() {
        parcel("g9", "1", null, "图库 9", "MULTIPOLYGON(((106.5 29.5, 106.6 29.5, 106.6 29.6, 106.5 29.5)))");
        List<TaskNameBean> names = new ArrayList<>();
        // The first argument, false, makes this layer start closed, so transform puts nothing on
        // the map.
        names.add(new TaskNameBean(false, "举证图库", "1", 1));
        List<TaskLayerBean> layers = new ArrayList<>();
        List<LayerTaskUtil.TaskLayerJsonBean> clicked = new ArrayList<>();
        MapView mapView = new MapView(app);
        assertTrue(LayerTaskUtil.getInstance(app, mapView).transform(layers, names, clicked, null));
        // 关闭的图层不在地图上，点不中
        assertEquals(0, mapView.getLayers().count());
        VectorLayer vectorLayer = layers.get(0).getLineLayer();
        // While the layer is closed, the click is not handled and returns false.
        assertFalse(vectorLayer.performElementClick(vectorLayer.getDataSource().getAll().get(0)));
        LayerTaskUtil.getInstance(app, null).setLayerOpen(layers.get(0), true);
        // After setLayerOpen, the same click is collected with a null business id and the parcel's
        // gallery id.
        vectorLayer.performElementClick(vectorLayer.getDataSource().getAll().get(0));
        assertNull(clicked.get(0).getBizId());
        assertEquals("g9", clicked.get(0).getGalleryId());
    }
}
