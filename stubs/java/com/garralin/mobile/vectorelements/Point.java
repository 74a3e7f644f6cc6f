/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a point at a map position. */
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.styles.PointStyle;

public class Point extends VectorElement {
    private MapPos pos;
    private PointStyle style;

    public Point(MapPos pos, PointStyle style) {
        this.pos = pos;
        this.style = style;
    }

    public MapPos getPos() {
        return pos;
    }

    public PointStyle getStyle() {
        return style;
    }
}
