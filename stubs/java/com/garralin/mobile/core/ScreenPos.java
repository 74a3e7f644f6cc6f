/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a position on the screen in pixels (only the scale bar's padding, which is not drawn). */
package com.garralin.mobile.core;

public class ScreenPos {

    public ScreenPos(float x, float y) {
    }
}
