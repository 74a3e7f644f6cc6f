/* Stand-in for the maker's Tianditu helper library (garralin.tdtlibrary), which cannot be had: a WGS-84
 * point in integer micro-degrees (degrees * 1e6), latitude first.
 */
package garralin.tdtlibrary.util;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
