/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the base of tile data sources. */
package com.garralin.mobile.datasources;

import com.garralin.mobile.projections.Projection;

public abstract class TileDataSource {
    private final int minZoom;
    private final int maxZoom;
    private final Projection projection;

    protected TileDataSource(int minZoom, int maxZoom, Projection projection) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.projection = projection;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public Projection getProjection() {
        return projection;
    }
}
