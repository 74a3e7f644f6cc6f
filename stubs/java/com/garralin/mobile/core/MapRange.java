/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a range [min, max], e.g. of zoom levels. */
package com.garralin.mobile.core;

public class MapRange {
    private final float min;
    private final float max;

    public MapRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
