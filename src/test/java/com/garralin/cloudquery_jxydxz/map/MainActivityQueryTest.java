/*
 * Exercises the map page's cloud query panels, measuring tool, launch extras and assets entry
 * through MainActivityTestBase, which opens MainActivity and drives it with clicks and map taps.
 * Most tests open a panel with a toolbar click and tap WGS-84 points onto the map. They then read
 * the visible panel's title and hint, the latest toast or the next started activity. The polygon
 * test also counts the saved query records before and after submitting, so it can check that
 * exactly one new record is stored with the expected WKT.
 */
package com.garralin.cloudquery_jxydxz.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_jxydxz.MainActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleRecord;
import com.garralin.cloudquery_jxydxz.query.ui.AssetsActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleFilterActivity;
import com.garralin.cloudquery_jxydxz.query.ui.CycleResultActivity;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.view.CycleTypeDialog;
import com.garralin.cloudquery_jxydxz.workmate.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图云查询（点、面、合并）、测量、生命周期与资产权益入口
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityQueryTest extends MainActivityTestBase {

    /**
     * Reads the hint line of the visible panel, where the measuring tool writes its distance and
     * area text.
     */
    private String hint() {
        return ((TextView) topPanel().findViewById(R.id.panel_hint)).getText().toString();
    }

    /**
     * Loads the stored query records through the survey logic and fails the test if the call
     * reports failure, so a size comparison never runs on a list left empty by an error.
     */
    private List<CycleRecord> records() {
        List<CycleRecord> records = new ArrayList<>();
        assertTrue(app.getSurveyLogic().getUserList(records, "", 0, new StringBuffer()));
        return records;
    }

    @Test
    public void polygonTappedOnTheMapIsSentAsAMapQuery() {
        open();
        // Taking the count first lets the test require exactly before + 1 records afterwards,
        // whatever earlier tests left behind.
        int before = records().size();
        click(R.id.map_add_cloud_query_polygon);
        assertEquals("面查询", topPanelTitle());
        tapMap(106.50, 29.50);
        tapMap(106.60, 29.50);
        // With only two points, OK is refused with a toast and the panel stays open, so the third
        // tap still lands in the same panel.
        topPanel().findViewById(R.id.panel_ok).performClick();
        assertEquals("请在地图上至少点选3个点！", toast());
        tapMap(106.60, 29.60);
        topPanel().findViewById(R.id.panel_ok).performClick();
        // The query result activity starts only after the asynchronous request completes, so the
        // test polls instead of asserting right away.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CycleResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(topPanel());
        List<CycleRecord> records = records();
        assertEquals(before + 1, records.size());
        boolean found = false;
        for (CycleRecord record : records) {
            // Three taps give a closed ring of four coordinates with the first point repeated
            // last, and 106.50 is written as 106.5, so the test compares against that exact text.
            found |= "POLYGON((106.5 29.5, 106.6 29.5, 106.6 29.6, 106.5 29.5))".equals(record.mapGeometry);
        }
        assertTrue(found);
        // 面板关闭后地图点击交还地图管理（不再取点）
        tapMap(106.7, 29.7);
        assertNull(topPanel());
    }

    @Test
    public void pointQueryKeepsOnePointAndMergeActsLikePolygon() {
        open();
        click(R.id.map_add_cloud_query_point);
        // In point mode the second tap replaces the first, so the WKT holds only the last tap,
        // 106.51 29.52.
        tapMap(106.5, 29.5);
        tapMap(106.51, 29.52);
        assertEquals("POINT(106.51 29.52)", activity.layoutMgr.getCloudQueryMgr().getWkt());
        // Back closes the point panel before the merge button is tried; the merge button then
        // opens the same panel as the polygon query, titled 面查询.
        topPanel().findViewById(R.id.panel_back).performClick();
        click(R.id.map_add_cloud_query_merge);
        assertEquals("面查询", topPanelTitle());
        // The VIP button opens no panel and only shows the map_vip_tip toast.
        click(R.id.map_add_cloud_query_vip);
        assertEquals(activity.getString(R.string.map_vip_tip), toast());
    }

    @Test
    public void queriesNeedAnOnlineLoginAndANetwork() {
        open();
        // With an offline login, both the point query and the scan button show the same offline
        // toast, and no panel opens.
        app.setOnlineLogin(false);
        click(R.id.map_add_cloud_query_point);
        assertEquals("离线登录状态，不支持使用该功能!", toast());
        assertNull(topPanel());
        click(R.id.top_toolbar_saoyisao);
        assertEquals("离线登录状态，不支持使用该功能!", toast());
        app.setOnlineLogin(true);
        // Online login is restored and the active network is removed, so the polygon query now
        // fails on the network check instead.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.map_add_cloud_query_polygon);
        assertEquals("当前网络连接不可用，请打开网络后再重试！", toast());
        assertNull(topPanel());
    }

    @Test
    public void measureShowsDistanceAndArea() {
        open();
        click(R.id.map_measure);
        assertEquals("测量", topPanelTitle());
        tapMap(106.0, 29.0);
        tapMap(106.01, 29.0);
        // 0.01 degrees of longitude at latitude 29 is 0.01 × 111320 × cos 29° ≈ 1113.2 × 0.8746 ≈
        // 973.6 metres, so two points give only a distance.
        assertTrue(hint(), hint().startsWith("距离：973.6"));
        tapMap(106.01, 29.01);
        tapMap(106.0, 29.01);
        // 约 973.6 米 × 1113.2 米
        assertTrue(hint(), hint().contains("面积：108"));
        // The square is about 973.6 × 1113.2 ≈ 1083800 m², hence the prefix 108. Undoing the
        // fourth point leaves the triangle, half of that at about 541900, hence 5418. A second
        // undo leaves two points, and no area is shown.
        topPanel().findViewById(R.id.panel_undo).performClick();
        assertTrue(hint(), hint().contains("面积：5418"));
        topPanel().findViewById(R.id.panel_undo).performClick();
        assertFalse(hint(), hint().contains("面积"));
    }

    @Test
    public void extrasHandedInByTheAppChoiceOpenAQueryAndTheWorkmates() {
        open();
        // A fresh activity is built with both extras, replacing the one from open(), whose intent
        // carried a null cloud_shape_wkt.
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("cloud_shape_wkt", "POLYGON((106.5 29.5, 106.6 29.5, 106.6 29.6, 106.5 29.5))");
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", "新消息");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 消息通知带进来的：打开同事页
        assertEquals(ContactsActivity.FLAG_WORKMATE, shadowOf(activity).getNextStartedActivity().getIntExtra("FLAG_LAYOUT", 0));
        // The cloud_shape_wkt extra opens the polygon panel already holding that WKT, and the map
        // focus is moved so that its longitude is 106.5.
        assertEquals("面查询", topPanelTitle());
        assertEquals("POLYGON((106.5 29.5, 106.6 29.5, 106.6 29.6, 106.5 29.5))", activity.layoutMgr.getCloudQueryMgr().getWkt());
        assertEquals(106.5, focus().getX(), 1e-6);
    }

    @Test
    public void assetsButtonFollowsTheAppChoiceMode() {
        open();
        // open() never stores show_zcqy_smzq, so the assets button starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.map_assets).getVisibility());
        SharedPrefrencesUtil.saveData(app, "user", "show_zcqy_smzq", "smzq");
        // Pausing and resuming makes the activity read the stored mode again, which shows the
        // button in smzq mode.
        controller.pause().resume();
        click(R.id.map_assets);
        // In smzq mode the button opens a CycleTypeDialog. Each of its three options (filter,
        // result, query) is checked after a fresh click on map_assets.
        CycleTypeDialog dialog = (CycleTypeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cycle_type_filter).performClick();
        assertEquals(CycleFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.map_assets);
        ((CycleTypeDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.cycle_type_result).performClick();
        assertEquals(CycleResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.map_assets);
        ((CycleTypeDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.cycle_type_query).performClick();
        assertEquals("生命周期查询", topPanelTitle());

        // In zcqy mode the same button starts AssetsActivity directly, with no dialog.
        SharedPrefrencesUtil.saveData(app, "user", "show_zcqy_smzq", "zcqy");
        controller.pause().resume();
        click(R.id.map_assets);
        assertEquals(AssetsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
