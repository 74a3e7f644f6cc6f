/*
 * Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a map position
 * (x, y[, z]) in the projection's units (for WGS-84: x longitude, y latitude).
 */
package com.garralin.mobile.core;

public class MapPos {
    private final double x;
    private final double y;
    private final double z;

    public MapPos(double x, double y) {
        this(x, y, 0);
    }

    public MapPos(double x, double y, double z) {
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

    @Override
    public String toString() {
        return "MapPos [x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
