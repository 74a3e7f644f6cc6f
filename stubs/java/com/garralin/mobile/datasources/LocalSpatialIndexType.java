/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the spatial index kinds of a LocalVectorDataSource. */
package com.garralin.mobile.datasources;

public enum LocalSpatialIndexType {
    LOCAL_SPATIAL_INDEX_TYPE_KDTREE
}
