/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the base of tile data sources. */
package com.garralin.mobile.datasources;

public abstract class TileDataSource {
}
