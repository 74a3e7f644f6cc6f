/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a position on the screen in pixels. */
package com.garralin.mobile.core;

public class ScreenPos {
    private final float x;
    private final float y;

    public ScreenPos(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
