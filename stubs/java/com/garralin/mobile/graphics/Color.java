/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a colour as 32-bit ARGB. */
package com.garralin.mobile.graphics;

public class Color {
    private final int argb;

    public Color(long argb) {
        this.argb = (int) argb;
    }

    public int getARGB() {
        return argb;
    }
}
