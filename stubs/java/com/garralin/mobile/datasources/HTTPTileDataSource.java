/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: an online tile source. It fetches
 * nothing, so its address template, zoom range, cache folder and request headers are not kept.
 */
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.StringMap;
import com.garralin.mobile.projections.Projection;

public class HTTPTileDataSource extends TileDataSource {

    public HTTPTileDataSource(int minZoom, int maxZoom, String baseURL, Projection projection) {
    }

    public void setCachePath(boolean flag, String cachePath) {
    }

    public void setHTTPHeaders(StringMap headers) {
    }
}
