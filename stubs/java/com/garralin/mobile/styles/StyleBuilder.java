/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the base of the style builders. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class StyleBuilder {
    protected Color color = new Color(0xFFFFFFFFL);

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
