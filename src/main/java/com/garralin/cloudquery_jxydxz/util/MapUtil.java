/*
 * Map helpers: a check for whether a package is installed, and a single static county imagery tile
 * layer that showWp replaces and hideWp removes.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;
import com.garralin.mobile.datasources.HTTPTileDataSource;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.ui.MapView;

public class MapUtil {
    /**
     * Shared by every caller, so only one imagery layer exists at a time, whichever MapView it was
     * added to.
     */
    private static RasterTileLayer wpLayer;   // 县级卫片图层

    /**
     * 手机上是否安装了该应用
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 显示区县卫片图层（服务器按区县编码提供瓦片）
     */
    public static boolean showWp(String countyCode, MapView mapView, SurveyApp app, StringBuffer err) {
        if (countyCode == null || countyCode.isEmpty()) {
            // Clears err before writing, so it holds only this message.
            err.setLength(0);
            err.append("未获取到区县编码，无法加载卫片！");
            return false;
        }
        // Removes any previous imagery layer first, so a county switch replaces it instead of
        // stacking.
        hideWp(mapView, err);
        String url = SurveyLogic.getUrlPrefix() + "/wp/tile.action?county=" + countyCode + "&x={x}&y={y}&z={z}";
        // The data source fills the {x}, {y}, {z} placeholders and requests zoom levels 1 to 18 in
        // the map's base projection.
        wpLayer = new RasterTileLayer(new HTTPTileDataSource(1, 18, url, mapView.getOptions().getBaseProjection()));
        mapView.getLayers().add(wpLayer);
        return true;
    }

    /**
     * 移除卫片图层
     */
    public static boolean hideWp(MapView mapView, StringBuffer err) {
        if (wpLayer != null) {
            // Removes the layer only from the given MapView; the static reference is cleared
            // either way.
            mapView.getLayers().remove(wpLayer);
            wpLayer = null;
        }
        return true;
    }
}
