/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: a marker at a map position (its style and rotation only matter to drawing and are not kept). */
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.styles.MarkerStyle;

public class Marker extends VectorElement {
    private MapPos pos;

    public Marker(MapPos pos, MarkerStyle style) {
        this.pos = pos;
    }

    public MapPos getPos() {
        return pos;
    }

    public void setPos(MapPos pos) {
        this.pos = pos;
    }

    public void setStyle(MarkerStyle style) {
    }

    public void setRotation(float rotation) {
    }
}
