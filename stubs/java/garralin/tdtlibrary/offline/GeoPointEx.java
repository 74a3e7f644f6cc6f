/* Stand-in for the maker's Tianditu helper library (garralin.tdtlibrary), which cannot be had: GeoPoint conversions. */
package garralin.tdtlibrary.offline;

import garralin.tdtlibrary.util.GeoPoint;

public class GeoPointEx {
    /** Degrees (longitude, latitude) to a GeoPoint in micro-degrees (cut toward zero). */
    public static GeoPoint Double2GeoPoint(double lon, double lat) {
        return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
    }
}
