/*
 * Checks that locations reported by LocationManager reach the location overlay, and the warning
 * codes that LocateHelper.checkLocation gives. The overlay is wired the way the map page does it:
 * the service gets a DeviceSensor, and the overlay is initialised, enabled and registered on the
 * app. Simulated fixes then go through LocationManager, and after idling the main looper the
 * overlay's point, the app's network location and the marker in the vector source are inspected. A
 * second test checks the GCJ-02 conversion on its own.
 */
package com.garralin.cloudquery_jxydxz.mapdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.location.DeviceSensor;
import com.garralin.cloudquery_jxydxz.location.LocateHelper;
import com.garralin.cloudquery_jxydxz.location.LocationOverlay;
import com.garralin.cloudquery_jxydxz.location.LocationService;
import com.garralin.cloudquery_jxydxz.util.GCJ02Util;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * 定位：LocationManager 的位置进入定位图层，定位检查的警告码，GCJ-02 转换
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Backdates the wall-clock time by age milliseconds but sets elapsed realtime to now, so only
     * getTime() shows the age of the fix.
     */
    private static Location fix(String provider, double lon, double lat, long age, float accuracy) {
        Location location = new Location(provider);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis() - age);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void fixFromLocationManagerReachesOverlayAndWarnCodes() {
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        // The overlay puts its marker into this KD-tree source, which is read back below to find
        // the marker's position.
        LocalVectorDataSource source = new LocalVectorDataSource(mapView.getOptions().getBaseProjection(), LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);

        // 如 MapMgr / MapHelper.addLocationOverlay
        LocationService service = app.getLocationService();
        // The sensor is set before the overlay is built, and the overlay is initialised, enabled
        // and registered on the app, so getMyLocationOverlay() returns it.
        service.setSensor(new DeviceSensor(activity, 3, service));
        LocationOverlay overlay = new LocationOverlay(activity, mapView, service, source);
        overlay.init();
        overlay.enableMyLocation();
        overlay.enableCompass();
        app.setMyLocationOverlay(overlay);

        // Starts at -1 so each check has to overwrite it.
        AtomicInteger warn = new AtomicInteger(-1);
        // Maximum age 60 seconds and accuracy limit 200. With no fix yet the code is WARN_NO_FIX.
        LocateHelper.checkLocation(app.getMyLocationOverlay(), true, app.getGaodeLocation(), 60 * 1000, app.getGaodedLocationTime(), 200, warn);
        assertEquals(LocateHelper.WARN_NO_FIX, warn.get());

        // 卫星定位过旧：没有可用的网络定位时警告 1
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 106.5516, 29.5630, 120 * 1000, 10));
        ShadowLooper.idleMainLooper();
        // The overlay takes the 120-second-old GPS fix anyway: latitude 29.5630 × 1e6 = 29563000.
        assertEquals(29563000, overlay.getGeoPoint().getLatitudeE6());
        Location coarse = fix(LocationManager.NETWORK_PROVIDER, 106.60, 29.60, 0, 500);
        // The network fix is fresh but its accuracy of 500 is over the limit of 200, so the check
        // fails with WARN_STALE.
        assertFalse(LocateHelper.checkLocation(overlay, true, coarse, 60 * 1000, System.currentTimeMillis(), 200, warn));
        assertEquals(LocateHelper.WARN_STALE, warn.get());
        Location cell = fix(LocationManager.NETWORK_PROVIDER, 106.60, 29.60, 0, 150);
        // Accuracy 150 is within the limit, but with the flag false the network fix is not used,
        // so the check still gives WARN_STALE.
        assertFalse(LocateHelper.checkLocation(overlay, false, cell, 60 * 1000, System.currentTimeMillis(), 200, warn));
        assertEquals(LocateHelper.WARN_STALE, warn.get());
        // 允许基站定位：改用新近的网络定位，之后的通知不把它换回旧的卫星定位
        shadowOf(lm).simulateLocation(cell);
        ShadowLooper.idleMainLooper();
        // The simulated network fix becomes the app's network location, and with the flag true it
        // passes with WARN_NONE.
        assertEquals(29.60, app.getGaodeLocation().getLatitude(), 1e-9);
        assertTrue(LocateHelper.checkLocation(overlay, true, app.getGaodeLocation(), 60 * 1000, app.getGaodedLocationTime(), 200, warn));
        assertEquals(LocateHelper.WARN_NONE, warn.get());
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 106.61, 29.61, 0, 150));
        ShadowLooper.idleMainLooper();
        // After the newer network fix at 29.61, the overlay still reports 29.60 (29600000), not
        // the stale GPS latitude.
        assertEquals(29600000, overlay.getGeoPoint().getLatitudeE6());

        // 新的卫星定位：标注在其经纬度上，谷歌地图时偏移到 GCJ-02
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The main looper is first advanced by two seconds, then a fresh GPS fix arrives.
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 106.5516, 29.5630, 0, 10));
        ShadowLooper.idleMainLooper();
        // With a fresh GPS fix the check passes even with no network location and a time of 0.
        assertTrue(LocateHelper.checkLocation(overlay, true, null, 60 * 1000, 0, 200, warn));
        assertEquals(LocateHelper.WARN_NONE, warn.get());
        // The first element of the source is the location marker. Its position goes back to
        // longitude 106.5516.
        Marker marker = (Marker) source.getAll().get(0);
        MapPos wgs = mapView.getOptions().getBaseProjection().toWgs84(marker.getPos());
        assertEquals(106.5516, wgs.getX(), 1e-6);
        // With is_gcj02 set, refresh() moves the marker to the GCJ-02 position. The flag is set
        // back to false and the service is stopped before the test ends.
        app.is_gcj02 = true;
        overlay.refresh();
        MapPos shifted = mapView.getOptions().getBaseProjection().toWgs84(((Marker) source.getAll().get(0)).getPos());
        assertEquals(GCJ02Util.gps84ToGcj02(106.5516, 29.5630).getX(), shifted.getX(), 1e-6);
        app.is_gcj02 = false;
        service.stop();
    }

    @Test
    public void gcj02ShiftsInsideChinaOnly() {
        // Inside China the shift is more than 1e-4 but less than 0.01 degrees, and longitude stays
        // in x.
        MapPos p = GCJ02Util.gps84ToGcj02(106.5516, 29.5630);
        // 重庆的偏移为几百米：经度仍在 x，纬度仍在 y
        assertNotEquals(106.5516, p.getX(), 1e-4);
        assertEquals(106.5516, p.getX(), 0.01);
        assertEquals(29.5630, p.getY(), 0.01);
        // Converting back returns the start point to within 1e-5 degrees.
        MapPos back = GCJ02Util.gcj02ToGps84(p);
        assertEquals(106.5516, back.getX(), 1e-5);
        assertEquals(29.5630, back.getY(), 1e-5);
        // GeoPoint takes E6 values with latitude first, and gives the same x as the double
        // overload.
        MapPos fromGeo = GCJ02Util.gps84ToGcj02(new GeoPoint(29563000, 106551600));
        assertEquals(p.getX(), fromGeo.getX(), 1e-9);
        assertEquals(p.getY(), GCJ02Util.gps84ToGcj02(new MapPos(106.5516, 29.5630)).getY(), 1e-9);
        // Outside China the point comes back unchanged: the delta of 0 demands exact equality.
        MapPos paris = GCJ02Util.gps84ToGcj02(2.3522, 48.8566);
        assertEquals(2.3522, paris.getX(), 0);
        assertEquals(48.8566, paris.getY(), 0);
    }
}
