/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the map view's options. The base
 * projection is Web Mercator (EPSG:3857); the zoom range bounds MapView.setZoom.
 */
package com.garralin.mobile.ui;

import com.garralin.mobile.core.MapRange;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.Projection;

public class Options {
    private final Projection baseProjection = new EPSG3857();
    private MapRange zoomRange = new MapRange(0, 24);
    private boolean rotatable = true;
    private int tileThreadPoolSize = 1;
    private boolean zoomViewEnabled = true;
    private boolean locationEnabled = true;
    private int scaleBarAlignX;
    private int scaleBarAlignY;
    private ScreenPos scaleBarPadding = new ScreenPos(0, 0);

    public Projection getBaseProjection() {
        return baseProjection;
    }

    public MapRange getZoomRange() {
        return zoomRange;
    }

    public void setZoomRange(MapRange zoomRange) {
        this.zoomRange = zoomRange;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public int getTileThreadPoolSize() {
        return tileThreadPoolSize;
    }

    public void setTileThreadPoolSize(int tileThreadPoolSize) {
        this.tileThreadPoolSize = tileThreadPoolSize;
    }

    public boolean isZoomViewEnble() {
        return zoomViewEnabled;
    }

    public void setZoomViewEnble(boolean enabled) {
        this.zoomViewEnabled = enabled;
    }

    public boolean isLocationEnble() {
        return locationEnabled;
    }

    public void setLocationEnble(boolean enabled) {
        this.locationEnabled = enabled;
    }

    public void setScaleBarAlignment(int alignX, int alignY) {
        this.scaleBarAlignX = alignX;
        this.scaleBarAlignY = alignY;
    }

    public int getScaleBarAlignX() {
        return scaleBarAlignX;
    }

    public int getScaleBarAlignY() {
        return scaleBarAlignY;
    }

    public ScreenPos getScaleBarPadding() {
        return scaleBarPadding;
    }

    public void setScaleBarPadding(ScreenPos padding) {
        this.scaleBarPadding = padding;
    }
}
