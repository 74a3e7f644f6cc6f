/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the style of a line or outline. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class LineStyle extends Style {
    private final float width;

    LineStyle(Color color, float width) {
        super(color);
        this.width = width;
    }

    public float getWidth() {
        return width;
    }
}
