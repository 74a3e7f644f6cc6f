/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the base of vector data sources. */
package com.garralin.mobile.datasources;

import com.garralin.mobile.vectorelements.VectorElement;

import java.util.List;

public abstract class VectorDataSource {
    public abstract List<VectorElement> getAll();
}
