/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a colour (nothing is drawn, so it keeps no value). */
package com.garralin.mobile.graphics;

public class Color {

    public Color(long argb) {
    }
}
