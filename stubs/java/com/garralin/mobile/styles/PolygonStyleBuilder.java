/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: builds a PolygonStyle from the values set. */
package com.garralin.mobile.styles;

public class PolygonStyleBuilder extends StyleBuilder {
    private LineStyle lineStyle;

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public PolygonStyle buildStyle() {
        return new PolygonStyle(color, lineStyle);
    }
}
