/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the offline Tianditu tile source
 * over downloaded map files. It checks that each file can be read and keeps the files, tile size and the
 * kind of data (image or label); it draws nothing.
 */
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.StringVector;
import com.garralin.mobile.projections.Projection;

import java.io.File;
import java.io.IOException;

public class CustomOfflineTdtTileDataSource extends TileDataSource {
    private final StringVector filePaths = new StringVector();
    private int tileSize = 256;
    private boolean label;

    public CustomOfflineTdtTileDataSource(int minZoom, int maxZoom, StringVector filePaths, Projection projection)
            throws IOException {
        super(minZoom, maxZoom, projection);
        for (String path : filePaths) {
            if (!new File(path).canRead()) {
                throw new IOException("cannot read offline map file " + path);
            }
        }
        this.filePaths.addAll(filePaths);
    }

    public StringVector getFilePaths() {
        return filePaths;
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    public int getTileSize() {
        return tileSize;
    }

    public void dataForImage() {
        label = false;
    }

    public void dataForLabel() {
        label = true;
    }

    public boolean isLabel() {
        return label;
    }
}
