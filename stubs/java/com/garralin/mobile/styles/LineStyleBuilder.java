/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: builds a LineStyle from the values set. */
package com.garralin.mobile.styles;

public class LineStyleBuilder extends StyleBuilder {
    private float width = 1;

    public void setWidth(float width) {
        this.width = width;
    }

    public LineStyle buildStyle() {
        return new LineStyle(color, width);
    }
}
