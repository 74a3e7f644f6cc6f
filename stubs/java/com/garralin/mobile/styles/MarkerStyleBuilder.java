/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: builds a MarkerStyle from the values set. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Bitmap;

public class MarkerStyleBuilder extends StyleBuilder {
    private Bitmap bitmap;
    private float size = 20;
    private float anchorPointY;
    private boolean scaleWithDPI = true;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setAnchorPointY(float anchorPointY) {
        this.anchorPointY = anchorPointY;
    }

    public void setScaleWithDPI(boolean scaleWithDPI) {
        this.scaleWithDPI = scaleWithDPI;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(color, bitmap, size, anchorPointY, scaleWithDPI);
    }
}
