/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a point at a map position (nothing is drawn, so it keeps no position). */
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.styles.PointStyle;

public class Point extends VectorElement {

    public Point(MapPos pos, PointStyle style) {
    }
}
