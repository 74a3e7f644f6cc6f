/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a vector in map units (a pan offset; z is not used). */
package com.garralin.mobile.core;

public class MapVec {
    private final double x;
    private final double y;

    public MapVec(double x, double y, double z) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
