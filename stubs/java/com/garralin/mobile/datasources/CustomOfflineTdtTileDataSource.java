/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the offline Tianditu tile source
 * over downloaded map files. It checks that each file can be read; it draws nothing, so the tile size and the
 * kind of data (image or label) are not kept.
 */
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.StringVector;
import com.garralin.mobile.projections.Projection;

import java.io.File;
import java.io.IOException;

public class CustomOfflineTdtTileDataSource extends TileDataSource {

    public CustomOfflineTdtTileDataSource(int minZoom, int maxZoom, StringVector filePaths, Projection projection)
            throws IOException {
        for (String path : filePaths) {
            if (!new File(path).canRead()) {
                throw new IOException("cannot read offline map file " + path);
            }
        }
    }

    public void setTileSize(int tileSize) {
    }

    public void dataForImage() {
    }

    public void dataForLabel() {
    }
}
