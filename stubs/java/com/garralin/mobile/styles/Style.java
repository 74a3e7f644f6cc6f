/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the base of the built styles. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class Style {
    private final Color color;

    Style(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
