/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a layer over a tile data source (draws no tiles). */
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.TileDataSource;

public abstract class TileLayer extends Layer {

    protected TileLayer(TileDataSource dataSource) {
    }

    public void setPreloading(boolean preloading) {
    }
}
