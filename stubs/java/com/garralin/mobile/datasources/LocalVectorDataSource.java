/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: vector elements kept in memory,
 * in the order added (no spatial index is built).
 */
package com.garralin.mobile.datasources;

import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.VectorElement;

import java.util.ArrayList;
import java.util.List;

public class LocalVectorDataSource extends VectorDataSource {
    private final List<VectorElement> elements = new ArrayList<>();

    public LocalVectorDataSource(Projection projection, LocalSpatialIndexType spatialIndexType) {
    }

    public void add(VectorElement element) {
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    public boolean remove(VectorElement element) {
        return elements.remove(element);
    }

    public void clear() {
        elements.clear();
    }

    @Override
    public List<VectorElement> getAll() {
        return new ArrayList<>(elements);
    }
}
