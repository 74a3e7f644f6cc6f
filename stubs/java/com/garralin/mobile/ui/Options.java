/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the map view's options. The base
 * projection is Web Mercator (EPSG:3857); the zoom range bounds MapView.setZoom. The other settings only
 * matter to the real renderer and are not kept.
 */
package com.garralin.mobile.ui;

import com.garralin.mobile.core.MapRange;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.Projection;

public class Options {
    private final Projection baseProjection = new EPSG3857();
    private MapRange zoomRange = new MapRange(0, 24);

    public Projection getBaseProjection() {
        return baseProjection;
    }

    public MapRange getZoomRange() {
        return zoomRange;
    }

    public void setZoomRange(MapRange zoomRange) {
        this.zoomRange = zoomRange;
    }

    public void setRotatable(boolean rotatable) {
    }

    public void setTileThreadPoolSize(int tileThreadPoolSize) {
    }

    public void setZoomViewEnble(boolean enabled) {
    }

    public void setLocationEnble(boolean enabled) {
    }

    public void setScaleBarAlignment(int alignX, int alignY) {
    }

    public void setScaleBarPadding(ScreenPos padding) {
    }
}
