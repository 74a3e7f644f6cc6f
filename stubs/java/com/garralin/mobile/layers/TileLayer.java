/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a layer over a tile data source (draws no tiles). */
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.TileDataSource;

public abstract class TileLayer extends Layer {
    private final TileDataSource dataSource;
    private boolean preloading;

    protected TileLayer(TileDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TileDataSource getDataSource() {
        return dataSource;
    }

    public boolean isPreloading() {
        return preloading;
    }

    public void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }
}
