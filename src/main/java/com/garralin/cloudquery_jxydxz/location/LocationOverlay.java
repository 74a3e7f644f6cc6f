/*
 * Draws one marker for the current location on a vector data source. GPS fixes come from
 * LocationService, and other fixes arrive through setLocation. init must run first because it
 * builds the marker style and seeds the location. refresh replaces the old marker, moves it to
 * GCJ-02 when is_gcj02 is set, and rotates it by the negated heading once enableCompass has been
 * called. enableMyLocation hooks the service listener and starts the service.
 */
package com.garralin.cloudquery_jxydxz.location;

import android.app.Activity;
import android.location.Location;

import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.util.GCJ02Util;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.styles.MarkerStyle;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Marker;

import garralin.tdtlibrary.offline.GeoPointEx;
import garralin.tdtlibrary.util.GeoPoint;

/**
 * 定位图层：在地图上标出当前位置（谷歌地图时偏移到 GCJ-02），开启罗盘时标注随设备朝向旋转
 */
public class LocationOverlay {
    private final Activity activity;
    private final MapView mapView;
    private final LocationService locationService;
    private final LocalVectorDataSource dataSource;
    private MarkerStyle markerStyle;
    private Marker marker;
    /**
     * The location currently shown, from either GPS or the network.
     */
    private Location location;
    /**
     * The last GPS Location object seen. A new object is told apart by reference, so a network fix
     * set between GPS fixes stays shown until a different GPS object arrives.
     */
    private Location lastGpsLocation;
    private boolean compass;

    public LocationOverlay(Activity activity, MapView mapView, LocationService locationService, LocalVectorDataSource dataSource) {
        this.activity = activity;
        this.mapView = mapView;
        this.locationService = locationService;
        this.dataSource = dataSource;
    }

    public void init() {
        MarkerStyleBuilder builder = new MarkerStyleBuilder();
        builder.setBitmap(PubDef.resIdToGwBitmap(activity, R.drawable.map_my_location));
        builder.setSize(20);
        markerStyle = builder.buildStyle();
        // This may be null before the first fix, and refresh then draws nothing.
        lastGpsLocation = locationService.getLocation();
        location = lastGpsLocation;
    }

    public void enableMyLocation() {
        // Replaces whatever listener the service held, since it keeps only one. The service also
        // calls this on heading changes, so the marker rotation is redrawn too.
        locationService.setOnLocationChangeListener(new LocationService.OnLocationChangeListener() {
            @Override
            public void onLocationChange() {
                // 只在有新的卫星定位时采用它，不覆盖其间采用的网络定位
                if (locationService.getLocation() != lastGpsLocation) {
                    lastGpsLocation = locationService.getLocation();
                    location = lastGpsLocation;
                }
                refresh();
            }
        });
        // start returns early when the service is already started, so a second call does not
        // request updates twice.
        locationService.start();
    }

    public void enableCompass() {
        // The flag is never cleared. The sensor starts only if one was set on the service before
        // this call.
        compass = true;
        if (locationService.getSensor() != null) {
            locationService.getSensor().start();
        }
    }

    /**
     * 采用另一来源的位置（如网络定位）
     */
    public void setLocation(Location location) {
        this.location = location;
        refresh();
    }

    public Location getLocation() {
        return location;
    }

    public GeoPoint getGeoPoint() {
        return location == null ? null : GeoPointEx.Double2GeoPoint(location.getLongitude(), location.getLatitude());
    }

    /**
     * 按当前位置与地图类型重画位置标注
     */
    public void refresh() {
        // Removing first keeps at most one marker. If location or style is null, the map is left
        // with no marker.
        if (marker != null) {
            dataSource.remove(marker);
            marker = null;
        }
        if (location == null || markerStyle == null) {
            return;
        }
        MapPos pos = ((SurveyApp) activity.getApplication()).is_gcj02
                ? GCJ02Util.gps84ToGcj02(location) : PubDef.GeoPointToMapPos84(location);
        // The WGS-84 position, or its GCJ-02-shifted form, is turned into base-projection
        // coordinates.
        marker = new Marker(mapView.getOptions().getBaseProjection().fromWgs84(pos), markerStyle);
        // The rotation uses the heading at the moment refresh runs. Without the compass flag the
        // marker is unrotated.
        marker.setRotation(compass ? -locationService.getHeading() : 0);
        dataSource.add(marker);
    }
}
