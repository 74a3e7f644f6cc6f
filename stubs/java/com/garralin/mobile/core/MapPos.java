/*
 * Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a map position
 * (x, y) in the projection's units (for WGS-84: x longitude, y latitude).
 */
package com.garralin.mobile.core;

public class MapPos {
    private final double x;
    private final double y;

    public MapPos(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "MapPos [x=" + x + ", y=" + y + "]";
    }
}
