/*
 * Robolectric tests for the data the map screen draws and counts: favourite points, chosen task
 * layers, message badges, the offline tip and broadcast receivers. Each test writes rows straight
 * into the app's local databases or preferences. It then makes the screen reload, by broadcast or
 * by pausing and resuming through the base class's controller, and checks map layers, panels and
 * toasts. Results that come back later, such as a delete reply or the badge counts, are checked
 * with waitFor.
 */
package com.garralin.cloudquery_jxydxz.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.TaskLayerChoseActivity;
import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_jxydxz.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_jxydxz.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_jxydxz.interestpoint.db.InterestPointDbManager;
import com.garralin.cloudquery_jxydxz.mgr.MapMgr;
import com.garralin.cloudquery_jxydxz.util.GCJ02Util;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.workmate.db.ChatDbManager;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.ui.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import stubserver.StubServer;

/**
 * 地图上的数据：收藏点图层与面板、任务图层与图斑详情、角标、离线提示、广播的注册与注销
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDataTest extends MainActivityTestBase {

    @Test
    public void favouritePointsShowOnTheMapAndOpenTheirDetail() {
        open();
        // The point goes straight into t_interest_point; nothing appears on the map until the
        // data_change broadcast below makes the layer reload.
        InterestPointDbManager.getInstance(app).getDb().execSQL("insert into t_interest_point (f_id, f_name, f_lon, f_lat, f_drawindex, f_time)"
                + " values (?, ?, ?, ?, ?, ?)", new Object[]{"ip-1", "观音桥界碑", 106.5311, 29.5788, Common.DrawInex_21, 1});
        app.sendBroadcast(new Intent("com.interest.data_change"));
        idle();
        VectorLayer layer = MapMgr.m_layerIntPoints;
        assertEquals(1, layer.getDataSource().getAll().size());
        layer.performElementClick(layer.getDataSource().getAll().get(0));
        waitFor(() -> activity.layoutMgr.getInterestPointMgr().isVisible());
        assertEquals("观音桥界碑", topPanelTitle());
        // On the default base map the focus lands on the stored longitude unchanged, 106.5311.
        assertEquals(106.5311, focus().getX(), 1e-5);
        activity.onBackPressed();
        // 谷歌街道（GCJ-02）上：焦点移到点画出的位置
        click(R.id.map_iv_layer);
        popup().findViewById(R.id.pop_map_google).performClick();
        layer.performElementClick(layer.getDataSource().getAll().get(0));
        waitFor(() -> activity.layoutMgr.getInterestPointMgr().isVisible());
        // On the Google street base map the same stored WGS-84 point is drawn and focused at its
        // GCJ-02 position, so both axes must match gps84ToGcj02.
        assertEquals(GCJ02Util.gps84ToGcj02(106.5311, 29.5788).getX(), focus().getX(), 1e-5);
        assertEquals(GCJ02Util.gps84ToGcj02(106.5311, 29.5788).getY(), focus().getY(), 1e-5);
        activity.onBackPressed();

        click(R.id.map_iv_layer);
        View panel = popup();
        // The layer panel's count reflects the single point inserted above.
        assertEquals("共1个收藏点", ((TextView) panel.findViewById(R.id.map_pop_layer_interestpoint_txtcount)).getText().toString());
        // 服务器拒绝删除而不给原因：提示删除失败，点还在
        stub.server.raw(StubServer.PACKAGE + "/interestPoint/deleteInterestPoint.action",
                ex -> StubServer.send(ex, 200, "application/json", "{\"status\":\"ERROR\"}".getBytes()));
        RecyclerView points = panel.findViewById(R.id.rv_intPointList);
        // RecyclerView creates no child rows until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        points.measure(0, 0);
        points.layout(0, 0, 500, 500);
        points.getChildAt(0).findViewById(R.id.btn_intpoint_delete).performClick();
        waitFor(() -> "删除失败！".equals(toast()));
        assertEquals(1, layer.getDataSource().getAll().size());
        panel.findViewById(R.id.map_pop_layer_interestpoint_layer).performClick();
        assertFalse(layer.isVisible());
        assertTrue(((TextView) panel.findViewById(R.id.tv_interest_layer_state)).getText().toString().endsWith("已关闭"));
        panel.findViewById(R.id.view_textLayer_more).performClick();
        assertEquals(TaskLayerChoseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.tv_interest_manage).performClick();
        assertEquals("收藏点管理", topPanelTitle());
        // The manage entry opens a top panel listing the same single point.
        assertEquals(1, ((ListView) topPanel().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void chosenTaskLayerIsDrawnAndATappedParcelOpensItsDetail() {
        open();
        GalleryDbManager.getInstance(app).getDb().execSQL("insert into t_taskbiz (f_id, f_name, f_type, f_order) values ('1', '举证图库', 1, 1)");
        GalleryDbManager.getInstance(app).getDb().execSQL("insert into t_gallery (f_id, f_bizid, f_prjid, f_name, f_shape, f_lon, f_lat, f_time)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"g-1", "1", "p-1", "图斑一",
                "POLYGON((106.5 29.5, 106.6 29.5, 106.6 29.6, 106.5 29.5))", 106.55, 29.55, 1});
        // 任务图层选择页存下所选业务，回到地图页时画出
        SharedPrefrencesUtil.saveBeen(app, "task_layer_filename", "task_layer_key",
                Collections.singletonList(new TaskNameBean(true, "举证图库", "1", 1)));
        // The layer count is taken before the resume, so the three layers added for the chosen
        // task can be counted against it.
        MapView map = activity.getMapView();
        int layers = map.getLayers().count();
        // Pausing and resuming is what makes the screen read task_layer_key and draw the saved
        // selection; the layers appear some time later.
        controller.pause().resume();
        waitFor(() -> map.getLayers().count() == layers + 3);
        // 图层面板一打开就列出任务图层，取消勾选即从地图移去
        click(R.id.map_iv_layer);
        RecyclerView list = popup().findViewById(R.id.view_recyclerView_layer);
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.cb_task_layer_show).performClick();
        // Unchecking removes all three task layers, which brings the count back to its earlier
        // value.
        assertEquals(layers, map.getLayers().count());
        list.getChildAt(0).findViewById(R.id.cb_task_layer_show).performClick();
        // After the box is checked again the task's layers return, and the last layer on the map
        // holds the parcel element whose click opens the detail.
        VectorLayer text = (VectorLayer) map.getLayers().get(map.getLayers().count() - 1);
        text.performElementClick(text.getDataSource().getAll().get(0));
        idle();
        assertTrue(activity.layoutMgr.getTaskTbDetailMgr().isVisible());
        activity.onBackPressed();
        assertFalse(activity.layoutMgr.getTaskTbDetailMgr().isVisible());

        // 配置任务库列出了任务却读不出任务信息（没有 t_taskgroup）：点中图斑不开详情，也不出错
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(SurveyApp.CONFIG_TASK_PATH, "t_hc.db"), null);
        // Only t_taskinfo is created, so the task is listed but lookups that need t_taskgroup find
        // no table.
        db.execSQL("create table t_taskinfo (f_id text, f_name text, f_tablename text, f_isnewmsg integer)");
        db.execSQL("insert into t_taskinfo values ('hc1', '核查', 't_hc', 0)");
        db.close();
        // Clears AllConfigTaskInfoHelper after the new database file exists and before the layer
        // is redrawn.
        AllConfigTaskInfoHelper.clear();
        // Moves the gallery parcel to task hc1, so it belongs to the new config task instead of
        // 举证图库.
        GalleryDbManager.getInstance(app).getDb().execSQL("update t_gallery set f_bizid = 'hc1'");
        // Unchecks the previous task layer first, so the count returns to the baseline before the
        // new selection adds three layers again.
        list.getChildAt(0).findViewById(R.id.cb_task_layer_show).performClick();
        SharedPrefrencesUtil.saveBeen(app, "task_layer_filename", "task_layer_key",
                Collections.singletonList(new TaskNameBean(true, "核查", "hc1", 9)));
        controller.pause().resume();
        waitFor(() -> map.getLayers().count() == layers + 3);
        text = (VectorLayer) map.getLayers().get(map.getLayers().count() - 1);
        text.performElementClick(text.getDataSource().getAll().get(0));
        idle();
        assertFalse(activity.layoutMgr.getConfigTaskDetailMgr().isVisible());
    }

    @Test
    public void badgesOfflineTipsAndReceiversFollowTheScreen() {
        open();
        // 两条待处理的同事申请
        waitFor(() -> "2".equals(((TextView) activity.findViewById(R.id.tv_msg_num)).getText().toString()));
        // The bottom work-circle badge is shown too.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_bottom_workcircle_num_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.offline_tips).getVisibility());
        app.setOnlineLogin(false);
        // The offline tip follows the login state only after a pause and resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_tips).getVisibility());

        // While the activity lives, at least one receiver is registered for the interest
        // data_change action.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.interest.data_change")).isEmpty());

        // 120 条未读聊天：两个角标都封顶为 99，不再加同事申请
        app.setOnlineLogin(true);
        // 120 unread t_chat rows, more than 99, test the cap.
        for (int i = 0; i < 120; i++) {
            ChatDbManager.getInstance(app).getDb().execSQL("insert into t_chat (f_id, f_read) values (?, 0)", new Object[]{"c" + i});
        }
        // The resume makes the screen count the unread chats again.
        controller.pause().resume();
        idle();
        assertEquals("99", ((TextView) activity.findViewById(R.id.tv_msg_num)).getText().toString());
        assertEquals("99", ((TextView) activity.findViewById(R.id.map_bottom_workcircle_num_tv)).getText().toString());
        // After pause, stop and destroy, none of these six actions still has a receiver.
        controller.pause().stop().destroy();
        for (String action : new String[]{"region.change", "com.interest.data_change", "offlienmap.change",
                "user.img.update", "new.msg.dczf", "new.msg.config"}) {
            assertTrue(action, shadowOf(app).getReceiversForIntent(new Intent(action)).isEmpty());
        }
    }
}
