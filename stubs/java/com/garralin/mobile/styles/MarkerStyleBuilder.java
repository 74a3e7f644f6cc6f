/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: builds a MarkerStyle. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Bitmap;

public class MarkerStyleBuilder extends StyleBuilder {

    public void setBitmap(Bitmap bitmap) {
    }

    public void setSize(float size) {
    }

    public void setAnchorPointY(float anchorPointY) {
    }

    public void setScaleWithDPI(boolean scaleWithDPI) {
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle();
    }
}
