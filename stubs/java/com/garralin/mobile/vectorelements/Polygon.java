/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a polygon: outer ring and holes. */
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.styles.PolygonStyle;

public class Polygon extends VectorElement {
    private final MapPosVector poses;
    private final MapPosVectorVector holes;
    private final PolygonStyle style;

    public Polygon(MapPosVector poses, PolygonStyle style) {
        this(poses, new MapPosVectorVector(), style);
    }

    public Polygon(MapPosVector poses, MapPosVectorVector holes, PolygonStyle style) {
        this.poses = poses;
        this.holes = holes;
        this.style = style;
    }

    public MapPosVector getPoses() {
        return poses;
    }

    public MapPosVectorVector getHoles() {
        return holes;
    }

    public PolygonStyle getStyle() {
        return style;
    }
}
