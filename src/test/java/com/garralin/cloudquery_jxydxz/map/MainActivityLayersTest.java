/*
 * Robolectric tests for the base-map popup on the map screen: choosing a base map, the county
 * satellite overlay, and typing degree-minute-second coordinates to move the map. Choices are read
 * back from the map_type preference and the app's is_gcj02 flag. Moves are checked through the
 * focus position. The popup's views are found through popup() after each click on the layer
 * button.
 */
package com.garralin.cloudquery_jxydxz.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.layers.CustomOfflineTdtTileLayer;
import com.garralin.mobile.layers.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 底图切换、县级卫片、坐标定位
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLayersTest extends MainActivityTestBase {

    private int mapType() {
        // map_type is stored in the user preferences, and 0 is returned when nothing has been
        // saved yet.
        return (int) SharedPrefrencesUtil.getData(app, "user", "map_type", 0);
    }

    @Test
    public void baseMapChoicePersistsAndGoogleMovesTheFocus() {
        open();
        // The focus is set in WGS-84 through the projection, so the Google switch has a known
        // point to shift.
        activity.getMapView().setFocusPos(proj().fromWgs84(new MapPos(106.55, 29.56)), 0);
        click(R.id.map_iv_layer);
        View full = popup();
        assertNotNull(full.findViewById(R.id.btn_coord));
        full.findViewById(R.id.pop_map_google).performClick();
        // Choosing Google both saves GOOGLE_STREET and turns on GCJ-02 coordinates for the app.
        assertEquals(MapTypes.GOOGLE_STREET, mapType());
        assertTrue(app.is_gcj02);
        // 进入谷歌：焦点移到 GCJ-02 下的同一地点（重庆约东移 0.004°、南移 0.002°）
        assertEquals(106.554, focus().getX(), 0.002);
        assertEquals(29.557, focus().getY(), 0.002);

        click(R.id.map_iv_layer);
        popup().findViewById(R.id.pop_map_paused).performClick();
        assertEquals("该功能暂停使用！", toast());
        // The paused option only toasts and leaves the saved base map unchanged.
        assertEquals(MapTypes.GOOGLE_STREET, mapType());
        popup().findViewById(R.id.pop_map_vec).performClick();
        assertEquals(2, mapType());
        assertFalse(app.is_gcj02);
        // Switching to a non-Google map turns GCJ-02 off and returns the focus to the original
        // WGS-84 point within 1e-5.
        assertEquals(106.55, focus().getX(), 1e-5);
        assertEquals(29.56, focus().getY(), 1e-5);

        click(R.id.map_iv_layer);
        popup().findViewById(R.id.pop_map_tiandimap).performClick();
        assertEquals(4, mapType());
        // 县级卫片开、关
        int layers = activity.getMapView().getLayers().count();
        click(R.id.map_iv_layer);
        popup().findViewById(R.id.iv_satellite).performClick();
        // The satellite option adds exactly one layer, and a second click on it removes that
        // layer.
        assertEquals(layers + 1, activity.getMapView().getLayers().count());
        popup().findViewById(R.id.iv_satellite).performClick();
        assertEquals(layers, activity.getMapView().getLayers().count());
        // 再次进入地图页时沿用所选底图
        reopen();
        click(R.id.map_iv_layer);
        assertTrue(popup().findViewById(R.id.pop_map_tiandimap).isSelected());
        // After reopening, only the saved tiandimap choice is marked selected.
        assertFalse(popup().findViewById(R.id.pop_map_img).isSelected());
        // 离线底图（影像、标注）照常显示
        int offline = 0;
        for (int i = 0; i < activity.getMapView().getLayers().count(); i++) {
            Layer layer = activity.getMapView().getLayers().get(i);
            offline += layer instanceof CustomOfflineTdtTileLayer && layer.isVisible() ? 1 : 0;
        }
        assertEquals(2, offline);
    }

    private void type(View panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    @Test
    public void coordinatesMoveTheMapWithinTheirLimits() {
        open();
        click(R.id.map_iv_layer);
        View panel = popup();
        type(panel, R.id.edit_lon01, "106");
        type(panel, R.id.edit_lon02, "30");
        type(panel, R.id.edit_lon03, "36");
        type(panel, R.id.edit_lat01, "29");
        type(panel, R.id.edit_lat02, "45");
        panel.findViewById(R.id.btn_coord).performClick();
        // 106°30′36″ gives 106 + 30/60 + 36/3600 = 106.51, and 29°45′ with no seconds typed gives
        // 29.75.
        assertEquals(106.51, focus().getX(), 1e-6);
        assertEquals(29.75, focus().getY(), 1e-6);

        // 超限：纬度 > 90、分 > 60 时去掉最后两位并提示
        type(panel, R.id.edit_lat01, "95");
        assertEquals("", ((EditText) panel.findViewById(R.id.edit_lat01)).getText().toString());
        assertEquals("输入数值超过最大值！", toast());
        type(panel, R.id.edit_lon02, "75");
        assertEquals("", ((EditText) panel.findViewById(R.id.edit_lon02)).getText().toString());
        type(panel, R.id.edit_lon01, "181");
        // For 181 the last two characters are dropped, which leaves "1" instead of an empty field.
        assertEquals("1", ((EditText) panel.findViewById(R.id.edit_lon01)).getText().toString());

        // 纬度为空：提示，地图不动
        type(panel, R.id.edit_lat02, "");
        type(panel, R.id.edit_lat03, "");
        panel.findViewById(R.id.btn_coord).performClick();
        assertEquals("请输入纬度！", toast());
        // The focus stays at 29.75 from the earlier move, which shows the click did nothing.
        assertEquals(29.75, focus().getY(), 1e-6);
    }
}
