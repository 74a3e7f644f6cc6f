/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a polygon (outer ring and holes; nothing is drawn, so it keeps no shape). */
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.styles.PolygonStyle;

public class Polygon extends VectorElement {

    public Polygon(MapPosVector poses, PolygonStyle style) {
    }

    public Polygon(MapPosVector poses, MapPosVectorVector holes, PolygonStyle style) {
    }
}
