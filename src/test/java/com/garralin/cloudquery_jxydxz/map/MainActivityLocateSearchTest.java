/*
 * Robolectric tests for finding places on the map screen: locating the device, jumping to the
 * account's area and searching for places. Location fixes are fed through the app's location
 * overlay, and search results come back from the stub server. Each case is checked through the
 * map's zoom and focus, dialogs, toasts and the search result panel. poiLayer() finds the result
 * markers by their metadata, so the tests need not know which layer index holds them.
 */
package com.garralin.cloudquery_jxydxz.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.mgr.PoiResultMgr;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.view.ConfirmDialog;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.vectorelements.VectorElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 定位、我的辖区、地点搜索与搜索结果
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLocateSearchTest extends MainActivityTestBase {

    @Test
    public void locateAsksForPermissionWhenNotGranted() {
        // With the fine location permission passed to open(), clicking the locate button leaves a
        // ConfirmDialog showing.
        open(Manifest.permission.ACCESS_FINE_LOCATION);
        click(R.id.map_iv_locate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFixMovesTheMapAndNoFixOffersIndoorLocation() {
        open();
        Location fix = new Location("gps");
        fix.setLongitude(106.5);
        fix.setLatitude(29.5);
        fix.setTime(System.currentTimeMillis());
        app.getMyLocationOverlay().setLocation(fix);
        click(R.id.map_iv_locate);
        // A current fix moves the map to its coordinates at zoom 16.
        assertEquals(16, activity.getMapView().getZoom(), 0);
        assertEquals(106.5, focus().getX(), 1e-6);
        assertEquals(29.5, focus().getY(), 1e-6);

        app.getMyLocationOverlay().setLocation(null);
        click(R.id.map_iv_locate);
        assertEquals("暂未定位到您的位置,请在开阔处重新定位或打开室内定位模式！", toast());
        // 不弹提示时（isToast 非 0）改为提供室内定位对话框，确认后开启基站定位
        assertFalse(activity.getMapMgr().setLocate(1));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming stores isLocByCell as true in the user preferences.
        assertTrue((boolean) SharedPrefrencesUtil.getData(app, "user", "isLocByCell", false));
    }

    @Test
    public void myAreaMovesToTheAccountCentreOrToasts() {
        open();
        click(R.id.map_iv_locate_myarea);
        // The account centre comes from the user's dCenterLon and dCenterLat, shown at zoom 12.
        assertEquals(12, activity.getMapView().getZoom(), 0);
        assertEquals(user.getDoubleValue("dCenterLon"), focus().getX(), 1e-5);
        assertEquals(user.getDoubleValue("dCenterLat"), focus().getY(), 1e-5);
        // focusArea takes coordinates multiplied by a million: 105000000 becomes longitude 105,
        // and this call ends at zoom 11.
        activity.getMapMgr().focusArea(105000000, 30000000, 0);
        assertEquals(11, activity.getMapView().getZoom(), 0);
        assertEquals(105, focus().getX(), 1e-5);

        // An empty stored latitude means there is no area centre, so the button toasts instead.
        SharedPrefrencesUtil.saveData(app, "user", "dCenterLat", "");
        click(R.id.map_iv_locate_myarea);
        assertEquals("抱歉，未获取到您的辖区位置！", toast());
    }

    /**
     * Returns the first vector layer that holds an element whose position metadata is set and is
     * not the text "null", or null when no layer does.
     */
    private VectorLayer poiLayer() {
        for (int i = 0; i < activity.getMapView().getLayers().count(); i++) {
            Layer layer = activity.getMapView().getLayers().get(i);
            if (layer instanceof VectorLayer) {
                for (VectorElement element : ((VectorLayer) layer).getDataSource().getAll()) {
                    Variant position = element.getMetaDataElement("position");
                    if (position != null && !"null".equals(position.toString())) {
                        return (VectorLayer) layer;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void searchShowsNumberedResultsThatFocusTheMap() {
        open();
        click(R.id.top_toolbar_searchkey);
        assertEquals("地点搜索", topPanelTitle());
        ((EditText) topPanel().findViewById(R.id.panel_name)).setText("重庆");
        topPanel().findViewById(R.id.panel_ok).performClick();
        final PoiResultMgr result = activity.layoutMgr.getPoiResultMgr();
        waitFor(result::isVisible);
        ListView list = topPanel().findViewById(R.id.listView);
        assertEquals(10, list.getAdapter().getCount());
        // 十个编号标注加一个选中标注
        VectorLayer layer = poiLayer();
        assertNotNull(layer);
        assertEquals(11, layer.getDataSource().getAll().size());

        // 列表点选：地图定位到该点，列表收起；点地图重新打开列表
        list.performItemClick(list, 2, 2);
        idle();
        assertFalse(result.isListShown());
        assertTrue(list.getAdapter().getItem(2).toString().startsWith("★ 3."));
        tapMap(106.0, 29.0);
        waitFor(result::isListShown);

        // 点编号标注：定位到该结果
        VectorElement marker = layer.getDataSource().getAll().get(4);
        layer.performElementClick(marker);
        idle();
        assertTrue(list.getAdapter().getItem(4).toString().startsWith("★ 5."));

        // 有搜索结果时顶部图层按钮打开简版弹窗
        click(R.id.top_toolbar_layer);
        // While results are showing, the popup has no coordinate input but still offers the
        // imagery base map.
        assertNull(popup().findViewById(R.id.btn_coord));
        assertNotNull(popup().findViewById(R.id.pop_map_img));

        result.backBtnClick();
        assertEquals("地点搜索", topPanelTitle());
        // Going back from the results returns to the search panel and empties the marker layer.
        assertEquals(0, layer.getDataSource().getAll().size());
    }
}
