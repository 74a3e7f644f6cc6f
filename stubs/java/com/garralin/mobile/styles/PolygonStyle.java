/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the style of a Polygon (fill colour and outline). */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class PolygonStyle extends Style {
    private final LineStyle lineStyle;

    PolygonStyle(Color color, LineStyle lineStyle) {
        super(color);
        this.lineStyle = lineStyle;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }
}
