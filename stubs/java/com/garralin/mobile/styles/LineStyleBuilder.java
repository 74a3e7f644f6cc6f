/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: builds a LineStyle. */
package com.garralin.mobile.styles;

public class LineStyleBuilder extends StyleBuilder {

    public void setWidth(float width) {
    }

    public LineStyle buildStyle() {
        return new LineStyle();
    }
}
