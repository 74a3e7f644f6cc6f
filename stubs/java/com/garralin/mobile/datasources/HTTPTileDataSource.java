/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: an online tile source: it keeps
 * its address template ({x}, {y}, {z}), zoom range, cache folder and request headers, and fetches nothing.
 */
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.StringMap;
import com.garralin.mobile.projections.Projection;

public class HTTPTileDataSource extends TileDataSource {
    private final String baseURL;
    private String cachePath;
    private final StringMap httpHeaders = new StringMap();

    public HTTPTileDataSource(int minZoom, int maxZoom, String baseURL, Projection projection) {
        super(minZoom, maxZoom, projection);
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setCachePath(boolean flag, String cachePath) {
        this.cachePath = cachePath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setHTTPHeaders(StringMap headers) {
        httpHeaders.clear();
        httpHeaders.putAll(headers);
    }

    public StringMap getHTTPHeaders() {
        return httpHeaders;
    }
}
