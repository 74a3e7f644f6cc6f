/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: builds a PolygonStyle. */
package com.garralin.mobile.styles;

public class PolygonStyleBuilder extends StyleBuilder {

    public void setLineStyle(LineStyle lineStyle) {
    }

    public PolygonStyle buildStyle() {
        return new PolygonStyle();
    }
}
