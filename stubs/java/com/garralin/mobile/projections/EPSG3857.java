/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the spherical Web Mercator
 * projection (EPSG:3857) on the WGS-84 semi-major axis, in metres.
 */
package com.garralin.mobile.projections;

import com.garralin.mobile.core.MapPos;

public class EPSG3857 extends Projection {
    private static final double R = 6378137.0;

    @Override
    public MapPos fromWgs84(MapPos wgsPos) {
        double x = Math.toRadians(wgsPos.getX()) * R;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(wgsPos.getY()) / 2)) * R;
        return new MapPos(x, y);
    }

    @Override
    public MapPos toWgs84(MapPos mapPos) {
        double lon = Math.toDegrees(mapPos.getX() / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(mapPos.getY() / R)) - Math.PI / 2);
        return new MapPos(lon, lat);
    }
}
