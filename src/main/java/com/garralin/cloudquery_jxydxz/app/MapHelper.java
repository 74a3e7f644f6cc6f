/*
 * Builds six HTTP raster tile layers on a MapView and switches which of them show. The layers come
 * in pairs: satellite imagery plus labels, street map plus labels, and Google-hosted satellite and
 * street tiles; all share one disk cache folder and one Referer header. Each show method records
 * the map type, sets the app-wide is_gcj02 flag (true only for the two Google layers), toggles
 * visibility and saves the type to preferences. addLocationOverlay reads that flag to choose
 * coordinate conversion when it centres the map. The getPolygonFromShape overloads turn WKB bytes
 * into styled, projected map polygons.
 */
package com.garralin.cloudquery_jxydxz.app;

import android.app.Activity;
import android.content.Context;

import com.garralin.cloudquery_jxydxz.mgr.MapMgr;
import com.garralin.cloudquery_jxydxz.location.LocationOverlay;
import com.garralin.cloudquery_jxydxz.map.MapTypes;
import com.garralin.cloudquery_jxydxz.util.GCJ02Util;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.core.StringMap;
import com.garralin.mobile.datasources.HTTPTileDataSource;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileLayer;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;

import java.io.File;
import java.util.Random;

/**
 * Owns every tile layer it adds, so removeAllLayer can take them all off the same MapView again; a
 * MapView must be supplied because the constructor reads its context and base projection at once.
 */
public class MapHelper {

    /**
     * Tile sources, one per layer; each fetches zoom levels 1 to 18 from its URL template.
     */
    private HTTPTileDataSource m_SatelliteDataSource = null;
    private HTTPTileDataSource m_SatelliteLabelDataSource = null;
    private HTTPTileDataSource m_StreetDataSource = null;
    private HTTPTileDataSource m_StreetLabelDataSource = null;

    // 谷歌地图
    private HTTPTileDataSource m_GoogleDataSource = null;

    // 谷歌地图，街道图层
    private HTTPTileDataSource m_GoogleStreetDataSource = null;

    /**
     * Layers wrapping the matching data sources; exactly one pair or single layer is visible at a
     * time, or none in the offline state.
     */
    private TileLayer m_layerSatellite = null;
    private TileLayer m_layerSatelliteLabel = null;
    private TileLayer m_layerStreet = null;
    private TileLayer m_layerStreetLabel = null;

    // 谷歌地图
    private TileLayer m_layerGoogle = null;

    // 谷歌地图，街道图层
    private TileLayer m_layerGoogleStreet = null;

    /**
     * URL templates with {x}, {y} and {z} tile placeholders, fixed once in the constructor.
     */
    private String m_strUrlSatellite;
    private String m_strUrlSatelliteLabel;
    private String m_strUrlStreet;
    private String m_strUrlStreetLable;
    private String m_strGoogle;
    private String m_strGoogleStreet;

    private Context mContext = null;

    private MapView mMapView = null;
    /**
     * Base projection of the map view, used for every WGS84-to-map conversion in this class.
     */
    private Projection mProj = null;

    /**
     * Shared application object whose is_gcj02 flag is written by every visibility method.
     */
    private SurveyApp mApp = null;
    private MapMgr mMapMgr = null;

    /**
     * Created lazily by addLocationOverlay; stays null until that call, which removeAllLayer and
     * enableLocLayerClickListener check.
     */
    private VectorLayer mLocationLayer = null;
    private LocationOverlay mMyLocationOverlay = null;

    /**
     * Set to 1, 2, 6, MapTypes.GOOGLE_STREET or 4 by the show and hide methods, or to any other
     * value passed through setMapType.
     */
    private int mMapType; // 1-卫星，2-标准

    /**
     * Builds the sources and layers, adds them to the map in a fixed order and then applies the
     * requested map type, which also sets is_gcj02 before any overlay is added.
     */
    public MapHelper(SurveyApp app, MapMgr mapMgr, MapView mpView, int mapType) {
        mApp = app;
        mMapMgr = mapMgr;
        mMapView = mpView;
        mContext = mMapView.getContext();
        mProj = mMapView.getOptions().getBaseProjection();

        mMapType = mapType;

        m_strUrlSatellite = Common.Url_Satellite_Mercator;
        m_strUrlSatelliteLabel = Common.Url_Satellite_Label_Mercator;
        m_strUrlStreet = Common.Url_Street_Mercator;
        m_strUrlStreetLable = Common.Url_Street_Lable_Mercator;

        // 谷歌地图，随机选取一个服务器
        String google[] = {"http://mt0.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}",
                "http://mt1.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}",
                "http://mt2.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}",
                "http://mt3.google.cn/vt/lyrs=y@126&hl=zh-CN&gl=cn&src=app&s=G&x={x}&y={y}&z={z}"};
        // Picks one of the four host mirrors at random per instance, spreading tile requests
        // across them; nextInt(4) already yields 0 to 3, so an index of 2 stays 2 after the
        // modulo.
        Random rnd = new Random();
        int random = rnd.nextInt(4);
        m_strGoogle = google[random % 4];

        String googleStreet[] = {"http://mt0.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile",
                "http://mt1.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile",
                "http://mt2.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile",
                "http://mt3.google.cn/vt/lyrs=m@207000000&hl=zh-CN&gl=CN&src=app&x={x}&y={y}&z={z}&s=Galile"};
        // Independent random choice for the street layer, so the two Google layers may use
        // different mirrors.
        Random rnd_google = new Random();
        int random_google = rnd_google.nextInt(4);
        m_strGoogleStreet = googleStreet[random_google % 4];

        // The same projection is passed to each source so tile coordinates match the map view.
        m_SatelliteDataSource = new HTTPTileDataSource(1, 18, m_strUrlSatellite, mProj);
        m_SatelliteLabelDataSource = new HTTPTileDataSource(1, 18, m_strUrlSatelliteLabel, mProj);
        m_StreetDataSource = new HTTPTileDataSource(1, 18, m_strUrlStreet, mProj);
        m_StreetLabelDataSource = new HTTPTileDataSource(1, 18, m_strUrlStreetLable, mProj);
        m_GoogleDataSource = new HTTPTileDataSource(1, 18, m_strGoogle, mProj);
        m_GoogleStreetDataSource = new HTTPTileDataSource(1, 18, m_strGoogleStreet, mProj);

        // 设置网络源的缓存路径
        File fp = new File(PubDef.GWMAP_CACHEPATH);
        // mkdirs may fail, so the cache path is applied only if the folder exists afterwards;
        // without it the sources fetch with no disk cache.
        if (!fp.exists()) {
            fp.mkdirs();
        }
        if (fp.exists()) {
            m_SatelliteDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
            m_SatelliteLabelDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
            m_StreetDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
            m_StreetLabelDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
            m_GoogleDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
            m_GoogleStreetDataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
        }

        // 设置请求头
        StringMap httpHeaders = new StringMap();

        // One header map, shared by all six sources, carrying the Referer derived from
        // SurveyLogic.
        httpHeaders.set("Referer", SurveyLogic.getUrlPrefixWithoutPackage());

        m_SatelliteDataSource.setHTTPHeaders(httpHeaders);
        m_SatelliteLabelDataSource.setHTTPHeaders(httpHeaders);
        m_StreetDataSource.setHTTPHeaders(httpHeaders);
        m_StreetLabelDataSource.setHTTPHeaders(httpHeaders);
        m_GoogleDataSource.setHTTPHeaders(httpHeaders);
        m_GoogleStreetDataSource.setHTTPHeaders(httpHeaders);

        m_layerSatellite = new RasterTileLayer(m_SatelliteDataSource);
        m_layerSatelliteLabel = new RasterTileLayer(m_SatelliteLabelDataSource);
        m_layerStreet = new RasterTileLayer(m_StreetDataSource);
        m_layerStreetLabel = new RasterTileLayer(m_StreetLabelDataSource);

        // 谷歌地图
        m_layerGoogle = new RasterTileLayer(m_GoogleDataSource);

        // 谷歌街道
        m_layerGoogleStreet = new RasterTileLayer(m_GoogleStreetDataSource);

        // 取消图层预加载，避免重复加载
        // Avoid duplicated download.
        m_layerSatellite.setPreloading(false);
        // Preloading stays off on every layer so tiles outside the view are not requested as well.
        m_layerSatelliteLabel.setPreloading(false);
        m_layerStreet.setPreloading(false);
        m_layerStreetLabel.setPreloading(false);
        m_layerGoogle.setPreloading(false);
        m_layerGoogleStreet.setPreloading(false);

        // Add base layer to map
        mMapView.getLayers().add(m_layerSatellite);
        // Layers added later draw on top, so labels sit above their imagery within each pair.
        mMapView.getLayers().add(m_layerSatelliteLabel);
        mMapView.getLayers().add(m_layerStreet);
        mMapView.getLayers().add(m_layerStreetLabel);
        mMapView.getLayers().add(m_layerGoogle);
        mMapView.getLayers().add(m_layerGoogleStreet);
        // Type 1 shows satellite, 2 street, 6 Google satellite, GOOGLE_STREET the Google street
        // map; any other value hides all tile layers and saves 4 as the stored type.
        if (mMapType == 1){
            showSatellite();
        } else if (mMapType == 2){
            showStreet();
        }  else if (mMapType == 6){
            showGoogle();
        } else if (mMapType == MapTypes.GOOGLE_STREET){
            showGoogleStreet();
        } else {
            hideSatelliteStreet();
        }

    }

    public int getMapType() {
        return mMapType;
    }

    /**
     * Creates the location layer and overlay on the first call only; later calls return the same
     * overlay without moving the map.
     */
    public LocationOverlay addLocationOverlay(Activity ac) {

        // Reads the application through the map view's context, so that context must be an
        // Activity whose application is a SurveyApp.
        SurveyApp surveyApp = (SurveyApp) ((Activity) mContext).getApplication();

        if (mMyLocationOverlay == null) {
            // Vector layer to display vector elements
            LocalVectorDataSource vectorSource = new LocalVectorDataSource(mProj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
            // KD-tree index over the location layer's elements; the overlay draws into this same
            // data source.
            mLocationLayer = new VectorLayer(vectorSource);
            // The listener returns false, so clicks on location elements are left to other
            // handlers.
            mLocationLayer.setVectorElementEventListener(new ElementClickListener());
            mMapView.getLayers().add(mLocationLayer);

            // 设置传感器
            surveyApp.getLocationService().setSensor(mMapMgr.getSensor());

            // init, enableMyLocation and enableCompass run in that order right after construction.
            mMyLocationOverlay = new LocationOverlay(ac, mMapView, surveyApp.getLocationService(), vectorSource);
            mMyLocationOverlay.init();
            mMyLocationOverlay.enableMyLocation();
            mMyLocationOverlay.enableCompass();

            // With no fix yet, the map centres on the account's centre point when both coordinates
            // are positive, or else on the fixed Beijing Mercator position.
            if (mMyLocationOverlay.getLocation() == null) {

                // 无定位时，使用账号的中心点
                if (surveyApp != null && surveyApp.getMyAccount() != null && surveyApp.getMyAccount().dCenterLat > 0 && surveyApp.getMyAccount().dCenterLon > 0) {
                    // GeoPoint takes integer micro-degrees, so a latitude of 30.5 becomes
                    // 30500000; the cast truncates anything past six decimals.
                    GeoPoint pt = new GeoPoint((int) (surveyApp.getMyAccount().dCenterLat * 1e6), (int) (surveyApp.getMyAccount().dCenterLon * 1e6));
                    // When a non-GCJ-02 layer is shown the WGS84 point is projected as it is;
                    // otherwise it is first shifted into GCJ-02 so it lines up with the Google
                    // tiles.
                    if (!surveyApp.is_gcj02) {

                        mMapView.setFocusPos(mProj.fromWgs84(PubDef.GeoPointToMapPos84(pt)), 0.5f);
                    } else {

                        mMapView.setFocusPos(mProj.fromWgs84(GCJ02Util.gps84ToGcj02(pt)), 0.5f);
                    }
                } else {
                    if (!surveyApp.is_gcj02) {
                        mMapView.setFocusPos(Common.bjMapPos_Mercator, 0.5f);
                    } else {
                        // The default position is stored in map coordinates, so it is turned back
                        // into WGS84 and a GeoPoint before the GCJ-02 shift and reprojection.
                        GeoPoint pt = PubDef.MapPos84ToGeoPoint(mProj.toWgs84(Common.bjMapPos_Mercator));
                        mMapView.setFocusPos(mProj.fromWgs84(GCJ02Util.gps84ToGcj02(pt)), 0.5f);
                    }
                }

            } else {

                // A current fix is treated as WGS84 and is shifted to GCJ-02 only when a Google
                // layer is active.
                if (surveyApp.is_gcj02)
                    mMapView.setFocusPos(mProj.fromWgs84(GCJ02Util.gps84ToGcj02(mMyLocationOverlay.getLocation())), 0.5f);
                else
                    mMapView.setFocusPos(mProj.fromWgs84(PubDef.GeoPointToMapPos84(mMyLocationOverlay.getLocation())), 0.5f);
            }
        }
        return mMyLocationOverlay;
    }


    /**
     * Click handler for the location layer; returning false marks the event as not consumed.
     */
    private class ElementClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
            return false;
        }
    }

    /**
     * Routes to the matching show method, each of which sets mMapType and saves the type itself;
     * other values are kept in mMapType and all tile layers are hidden.
     */
    public void setMapType(int nMapType) {
        if (nMapType == 1){
            showSatellite();
        } else if (nMapType == 2){
            showStreet();
        }   else if (nMapType == 6){
            showGoogle();
        } else if (nMapType == MapTypes.GOOGLE_STREET){
            showGoogleStreet();
        }  else {
            mMapType = nMapType;
            hideSatelliteStreet();
        }
    }

    /**
     * Shows the satellite image and label pair and saves type 1 under "map_type" in the "user"
     * preferences.
     */
    public void showSatellite() {
        mMapType = 1;
        // Satellite and street tiles are drawn in plain WGS84, so no GCJ-02 shift is applied to
        // positions.
        mApp.is_gcj02 = false;
        m_layerSatellite.setVisible(true);
        m_layerSatelliteLabel.setVisible(true);
        m_layerStreet.setVisible(false);
        m_layerStreetLabel.setVisible(false);
        m_layerGoogle.setVisible(false);
        m_layerGoogleStreet.setVisible(false);
        SharedPrefrencesUtil.saveData(mContext, "user", "map_type", 1);
    }

    /**
     * Shows the street map and label pair, clears the GCJ-02 flag and saves type 2.
     */
    public void showStreet() {
        mMapType = 2;
        mApp.is_gcj02 = false;
        m_layerSatellite.setVisible(false);
        m_layerSatelliteLabel.setVisible(false);
        m_layerStreet.setVisible(true);
        m_layerStreetLabel.setVisible(true);
        m_layerGoogle.setVisible(false);
        m_layerGoogleStreet.setVisible(false);
        SharedPrefrencesUtil.saveData(mContext, "user", "map_type", 2);
    }


    // 显示谷歌卫星地图
    public void showGoogle() {
        // Shows only the Google satellite layer and saves type 6.
        mMapType = 6;
        // Google tiles use GCJ-02, so location and focus positions must be shifted to match them.
        mApp.is_gcj02 = true;
        m_layerSatellite.setVisible(false);
        m_layerSatelliteLabel.setVisible(false);
        m_layerStreet.setVisible(false);
        m_layerStreetLabel.setVisible(false);

        m_layerGoogle.setVisible(true);
        m_layerGoogleStreet.setVisible(false);
        SharedPrefrencesUtil.saveData(mContext, "user", "map_type", 6);
    }

    // 显示谷歌电子街道地图
    public void showGoogleStreet() {
        // Shows only the Google street layer and saves GOOGLE_STREET as the type.
        mMapType = MapTypes.GOOGLE_STREET;
        mApp.is_gcj02 = true;
        m_layerSatellite.setVisible(false);
        m_layerSatelliteLabel.setVisible(false);
        m_layerStreet.setVisible(false);
        m_layerStreetLabel.setVisible(false);
        m_layerGoogle.setVisible(false);
        m_layerGoogleStreet.setVisible(true);
        SharedPrefrencesUtil.saveData(mContext, "user", "map_type", MapTypes.GOOGLE_STREET);
    }

    /**
     * Offline mode hides every tile layer and leaves the map to whatever other layers are present.
     */
    public void showOffline() {
        mMapType = 4;
        hideSatelliteStreet();
    }

    /**
     * Hides all six tile layers and clears the GCJ-02 flag; the saved preference is always 4,
     * whatever mMapType holds.
     */
    public void hideSatelliteStreet() {
        mApp.is_gcj02 = false;

        m_layerSatellite.setVisible(false);
        m_layerSatelliteLabel.setVisible(false);
        m_layerStreet.setVisible(false);
        m_layerStreetLabel.setVisible(false);

        m_layerGoogle.setVisible(false);
        m_layerGoogleStreet.setVisible(false);

        SharedPrefrencesUtil.saveData(mContext, "user", "map_type", 4);
    }

    /**
     * Removes every layer this helper added, including the location layer if it was created;
     * mLocationLayer and mMyLocationOverlay keep their references afterwards, so a later
     * addLocationOverlay does not re-add the layer.
     */
    public void removeAllLayer() {
        if (m_layerSatellite != null) {
            mMapView.getLayers().remove(m_layerSatellite);
        }
        if (m_layerSatelliteLabel != null) {
            mMapView.getLayers().remove(m_layerSatelliteLabel);
        }
        if (m_layerStreet != null) {
            mMapView.getLayers().remove(m_layerStreet);
        }
        if (m_layerStreetLabel != null) {
            mMapView.getLayers().remove(m_layerStreetLabel);
        }
        if (mLocationLayer != null) {
            mMapView.getLayers().remove(mLocationLayer);
        }

        // 谷歌地图
        if (m_layerGoogle != null) {
            mMapView.getLayers().remove(m_layerGoogle);
        }

        // 谷歌街道
        if (m_layerGoogleStreet != null) {
            mMapView.getLayers().remove(m_layerGoogleStreet);
        }
    }

    // 是否启用定位图层的点击监听
    public void enableLocLayerClickListener(boolean enable) {
        // Does nothing before addLocationOverlay has created the layer; passing false clears the
        // listener by setting it to null.
        if (mLocationLayer != null) {
            if (enable) {
                mLocationLayer.setVectorElementEventListener(new ElementClickListener());
            } else {
                mLocationLayer.setVectorElementEventListener(null);
            }
        }
    }

    /**
     * Parses WKB bytes into a map polygon drawn with a 3-pixel outline in nColor; returns null for
     * null bytes, a missing projection, a null or unparseable geometry.
     */
    public Polygon getPolygonFromShape(byte[] bShape, PubDef.AreaEntity bound, int mBaseCoord, int nColor) {

        if (bShape != null && mProj != null) {
            MapPosVector coords = new MapPosVector();
            MapPosVectorVector coordHoles = new MapPosVectorVector();
            MapPosVector coordsElement = null;
            PubDef.GwPoint pt = null;
            // The bytes are parsed as WKB, so the stored shape's X is longitude and Y is latitude.
            WKBReader wkbReader = new WKBReader();
            try {
                Geometry geom = wkbReader.read(bShape);
                if (geom == null)
                    return null;

                com.vividsolutions.jts.geom.Polygon polygon;
                MultiPolygon multiPolygon;
                LineString lineString;
                int i = 0;

                // 判断几何要素类型，并处理数据，目前做两种形式类型
                switch (geom.getGeometryType()) {
                    // For a single polygon the exterior ring becomes the outline and each interior
                    // ring becomes a separate hole.
                    case "Polygon":
                        polygon = (com.vividsolutions.jts.geom.Polygon) geom;
                        lineString = polygon.getExteriorRing();
                        Coordinate[] coordinates = lineString.getCoordinates();
                        for (i = 0; i < coordinates.length; i++) {
                            pt = new PubDef.GwPoint();
                            pt.dLat = coordinates[i].y;
                            pt.dLon = coordinates[i].x;

                            // Each point is corrected against the area bound before projection;
                            // the last argument is true for every base-coordinate value other than
                            // 1.
                            pt = PubDef.correctXY(pt, bound, mBaseCoord != 1);
                            // MapPos takes longitude first, then latitude, and fromWgs84 projects
                            // the corrected point into map coordinates.
                            coords.add(mProj.fromWgs84(new MapPos(pt.dLon, pt.dLat)));
                        }
                        for (i = 0; i < polygon.getNumInteriorRing(); i++) {
                            coordsElement = new MapPosVector();
                            lineString = polygon.getInteriorRingN(i);
                            coordinates = lineString.getCoordinates();
                            for (int j = 0; j < coordinates.length; j++) {
                                pt = new PubDef.GwPoint();
                                pt.dLat = coordinates[j].y;
                                pt.dLon = coordinates[j].x;

                                pt = PubDef.correctXY(pt, bound, mBaseCoord != 1);
                                coordsElement.add(mProj.fromWgs84(new MapPos(pt.dLon, pt.dLat)));
                            }

                            // Each hole is kept as its own vertex list so the map polygon renders
                            // it as a cut-out.
                            coordHoles.add(coordsElement);
                        }
                        break;
                    // For a multipolygon every coordinate of each member, holes included, is
                    // appended in order to the one outline list, and no holes are recorded.
                    case "MultiPolygon":
                        multiPolygon = (MultiPolygon) geom;
                        int geoCount = multiPolygon.getNumGeometries();
                        for (i = 0; i < geoCount; i++) {
                            polygon = (com.vividsolutions.jts.geom.Polygon) multiPolygon.getGeometryN(i);
                            // Any other geometry type, such as a point or a line, matches no case
                            // and leaves the lists empty before the polygon is built.
                            coordinates = polygon.getCoordinates();
                            for (int j = 0; j < coordinates.length; j++) {
                                pt = new PubDef.GwPoint();
                                pt.dLat = coordinates[j].y;
                                pt.dLon = coordinates[j].x;

                                pt = PubDef.correctXY(pt, bound, mBaseCoord != 1);
                                coords.add(mProj.fromWgs84(new MapPos(pt.dLon, pt.dLat)));
                            }
                        }
                        break;
                }

            } catch (ParseException ex) {
                // A parse failure is logged and reported to the caller as null, the same as an
                // absent shape.
                ex.printStackTrace();
                return null;
            }
            // The integer is handed to Color as it stands, so its channel packing is whatever the
            // graphics library defines for that constructor.
            Color color = new Color(nColor);

            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
            lineStyleBuilder.setWidth(3);
            lineStyleBuilder.setColor(color);
            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
            // Built with only a line style, so the fill keeps the style builder's default colour.
            Polygon poly = new Polygon(coords, coordHoles, polygonStyleBuilder.buildStyle());
            // Automatic change notification is turned off on the finished element, so later
            // changes to it do not notify the map on their own.
            poly.autoNotifyElementChanged(false);

            return poly;
        }
        return null;
    }

    /**
     * Same parsing and projection as the overload above, with nFillColor added as the polygon fill
     * and nColor kept for the 3-pixel outline.
     */
    public Polygon getPolygonFromShape(byte[] bShape, PubDef.AreaEntity bound, int mBaseCoord, int nFillColor, int nColor) {

        if (bShape != null && mProj != null) {
            MapPosVector coords = new MapPosVector();
            MapPosVectorVector coordHoles = new MapPosVectorVector();
            MapPosVector coordsElement = null;
            PubDef.GwPoint pt = null;
            WKBReader wkbReader = new WKBReader();
            try {
                Geometry geom = wkbReader.read(bShape);
                if (geom == null)
                    return null;

                com.vividsolutions.jts.geom.Polygon polygon;
                MultiPolygon multiPolygon;
                LineString lineString;
                int i = 0;

                // 判断几何要素类型，并处理数据，目前做两种形式类型
                switch (geom.getGeometryType()) {
                    case "Polygon":
                        polygon = (com.vividsolutions.jts.geom.Polygon) geom;
                        lineString = polygon.getExteriorRing();
                        Coordinate[] coordinates = lineString.getCoordinates();
                        for (i = 0; i < coordinates.length; i++) {
                            pt = new PubDef.GwPoint();
                            pt.dLat = coordinates[i].y;
                            pt.dLon = coordinates[i].x;

                            pt = PubDef.correctXY(pt, bound, mBaseCoord != 1);
                            coords.add(mProj.fromWgs84(new MapPos(pt.dLon, pt.dLat)));
                        }
                        for (i = 0; i < polygon.getNumInteriorRing(); i++) {
                            coordsElement = new MapPosVector();
                            lineString = polygon.getInteriorRingN(i);
                            coordinates = lineString.getCoordinates();
                            for (int j = 0; j < coordinates.length; j++) {
                                pt = new PubDef.GwPoint();
                                pt.dLat = coordinates[j].y;
                                pt.dLon = coordinates[j].x;

                                pt = PubDef.correctXY(pt, bound, mBaseCoord != 1);
                                coordsElement.add(mProj.fromWgs84(new MapPos(pt.dLon, pt.dLat)));
                            }

                            coordHoles.add(coordsElement);
                        }
                        break;
                    case "MultiPolygon":
                        multiPolygon = (MultiPolygon) geom;
                        int geoCount = multiPolygon.getNumGeometries();
                        for (i = 0; i < geoCount; i++) {
                            polygon = (com.vividsolutions.jts.geom.Polygon) multiPolygon.getGeometryN(i);
                            coordinates = polygon.getCoordinates();
                            for (int j = 0; j < coordinates.length; j++) {
                                pt = new PubDef.GwPoint();
                                pt.dLat = coordinates[j].y;
                                pt.dLon = coordinates[j].x;

                                pt = PubDef.correctXY(pt, bound, mBaseCoord != 1);
                                coords.add(mProj.fromWgs84(new MapPos(pt.dLon, pt.dLat)));
                            }
                        }
                        break;
                }

            } catch (ParseException ex) {
                ex.printStackTrace();
                return null;
            }
            // Both integers are turned into colours the same way as in the single-colour overload.
            Color nFillColors = new Color(nFillColor);
            Color nColors = new Color(nColor);

            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
            // Sets the fill colour that the other overload leaves at its default.
            polygonStyleBuilder.setColor(nFillColors);
            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
            lineStyleBuilder.setWidth(3);
            lineStyleBuilder.setColor(nColors);
            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
            // Outline and holes come from the same lists built above, so an unknown geometry type
            // still yields a polygon with no vertices.
            Polygon poly = new Polygon(coords, coordHoles, polygonStyleBuilder.buildStyle());
            poly.autoNotifyElementChanged(false);

            return poly;
        }
        return null;
    }


}
