/*
 * Shifts WGS84 longitude/latitude into GCJ-02 and back. Every public overload unpacks its input
 * into plain degrees and calls gps84ToGcj02(lon, lat). That method returns points outside the
 * bounding box unchanged, and otherwise adds the offset computed by delta. delta evaluates two
 * trigonometric polynomials around a fixed origin and scales them to degrees for the point's
 * latitude. The reverse conversion reuses the forward one, so both directions share the same
 * formulas.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.location.Location;

import com.garralin.mobile.core.MapPos;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * WGS84 与 GCJ-02（国测局坐标，谷歌地图在国内所用）互转；MapPos 一律 x 经度、y 纬度；国外的点不偏移
 */
public class GCJ02Util {
    private static final double PI = Math.PI;
    /**
     * A and EE are used only in delta, where they turn the polynomial results into degree offsets.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static MapPos gps84ToGcj02(double lon, double lat) {
        if (outOfChina(lon, lat)) {
            return new MapPos(lon, lat);
        }
        double[] d = delta(lon, lat);
        return new MapPos(lon + d[0], lat + d[1]);
    }

    public static MapPos gps84ToGcj02(MapPos pos) {
        return gps84ToGcj02(pos.getX(), pos.getY());
    }

    public static MapPos gps84ToGcj02(GeoPoint pt) {
        // GeoPoint stores microdegrees, so dividing by 1e6 restores degrees. For example,
        // 116407400 becomes 116.4074.
        return gps84ToGcj02(pt.getLongitudeE6() / 1e6, pt.getLatitudeE6() / 1e6);
    }

    public static MapPos gps84ToGcj02(Location location) {
        return gps84ToGcj02(location.getLongitude(), location.getLatitude());
    }

    /**
     * 反算：减去在该点处算得的偏移（误差在米级以内）
     */
    public static MapPos gcj02ToGps84(MapPos pos) {
        MapPos shifted = gps84ToGcj02(pos);
        // Treats the offset at pos as if it were the offset at the unknown original point: result
        // = pos - (shifted - pos). For example, if pos is (120.0, 30.0) and shifted is (120.005,
        // 29.998), the result is (119.995, 30.002).
        return new MapPos(2 * pos.getX() - shifted.getX(), 2 * pos.getY() - shifted.getY());
    }

    private static boolean outOfChina(double lon, double lat) {
        // Points outside this longitude/latitude box are returned without any offset.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] delta(double lon, double lat) {
        // Both polynomials take coordinates relative to longitude 105 and latitude 35.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 - EE·sin²(lat). Together with its square root, it gives the
        // latitude-dependent lengths that turn each polynomial result into degrees.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        // Returned in {dLon, dLat} order, which matches MapPos x/y.
        return new double[]{dLon, dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
