/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the layer of an offline Tianditu tile source. */
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.CustomOfflineTdtTileDataSource;

public class CustomOfflineTdtTileLayer extends TileLayer {
    public CustomOfflineTdtTileLayer(CustomOfflineTdtTileDataSource dataSource) {
        super(dataSource);
    }
}
