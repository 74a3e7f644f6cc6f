/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a raster tile layer. */
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.TileDataSource;

public class RasterTileLayer extends TileLayer {
    public RasterTileLayer(TileDataSource dataSource) {
        super(dataSource);
    }
}
