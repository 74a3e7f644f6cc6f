/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a vector in map units (a pan offset). */
package com.garralin.mobile.core;

public class MapVec {
    private final double x;
    private final double y;
    private final double z;

    public MapVec(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
