/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the style of a Marker. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Bitmap;
import com.garralin.mobile.graphics.Color;

public class MarkerStyle extends Style {
    private final Bitmap bitmap;
    private final float size;
    private final float anchorPointY;
    private final boolean scaleWithDPI;

    MarkerStyle(Color color, Bitmap bitmap, float size, float anchorPointY, boolean scaleWithDPI) {
        super(color);
        this.bitmap = bitmap;
        this.size = size;
        this.anchorPointY = anchorPointY;
        this.scaleWithDPI = scaleWithDPI;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getSize() {
        return size;
    }

    public float getAnchorPointY() {
        return anchorPointY;
    }

    public boolean isScaleWithDPI() {
        return scaleWithDPI;
    }
}
