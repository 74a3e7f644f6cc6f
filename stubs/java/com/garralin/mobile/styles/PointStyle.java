/* Stand-in for the maker's map SDK (com.garralin.mobile), which cannot be had: the style of a Point. */
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Bitmap;
import com.garralin.mobile.graphics.Color;

public class PointStyle extends Style {
    private final Bitmap bitmap;
    private final float size;

    PointStyle(Color color, Bitmap bitmap, float size) {
        super(color);
        this.bitmap = bitmap;
        this.size = size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getSize() {
        return size;
    }
}
